/*
 * Connects a Unity game to the QuickSDK channel SDK and to JPush push registration on Android.
 * Unity calls the public request methods. Several of these pack their arguments into a Message for
 * mHandler, and handleMessage then makes the SDK call through runOnUiThread. Others call the SDK
 * or AppConfig directly and return a value. SDK results arrive on the inner notifier classes,
 * which build JSON strings and send them to the Unity object named by gameObjectName. onCreate
 * must run first, because it sets the static mStaticActivity that nearly every method uses and it
 * queues SDK init. quickLoginState records the outcome of init and login, and requestLogout checks
 * it before queuing a logout.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.ShareInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler, built from this instance, sends every queued
 * message to handleMessage. The field initializer runs on the thread that creates the activity,
 * which is the main thread, so messages are handled there.
 */
public class QuickUnityProxyActivity extends UnityPlayerActivity implements Handler.Callback {
    // 信息输出TAG
    private static final String TAG = "QuickSDKProxy";

    /**
     * Outcome codes for init that are stored in quickLoginState; the login outcomes 2 and 3 are
     * written as bare literals in the login notifier instead.
     */
    private static final int INIT_FAILED = -1;
    private static final int INIT_DEFAULT = 0;
    private static final int INIT_SUCCESS = 1;

    // 请求码
    private static final int MSG_LOGIN = 101;
    /**
     * Each value only has to be distinct from the others, because handleMessage switches on
     * msg.what.
     */
    private static final int MSG_LOGOUT = 102;
    private static final int MSG_PAY = 103;
    private static final int MSG_EXIT = 104;
    private static final int MSG_ROLEINFO = 105;
    private static final int MSG_EXTEND_FUNC = 106;
    private static final int MSG_EXTEND_CALLPLUGIN = 107;
    private static final int MSG_INIT = 120;
    private static final int MSG_EXTEND_FUNC_SHARE = 108;
    private static final int MSG_EXTEND_FUNC_WITH_PARAMS = 901;
    private static final int MSG_EXTEND_FUNC_GOODSINFO = 111;
    private static final int MSG_EXTEND_FUNC_GET_DEVICE_ID = 112;
    /**
     * Static reference set in onCreate. Lifecycle forwarders, handler cases and notifiers all call
     * the SDK through it, so it always points at the most recently created instance.
     */
    private static QuickUnityProxyActivity mStaticActivity;
    /**
     * Name of the Unity GameObject that receives every callback; each function name passed to
     * callUnityFunc must exist as a method on that object.
     */
    private static String gameObjectName = "QuickSDKManager";
    /**
     * Static, so the notifiers are registered with QuickSDK only on the first MSG_INIT in the
     * process. A recreated activity keeps the notifier objects registered the first time.
     */
    private static boolean setInitCallback = false;
    /**
     * Holds the last raw goods-info string returned by the code 111 callback.
     */
    private static String goodsInfos;
    /**
     * Request code for the record-permission settings screen.
     */
    private final int REQUEST_RECORD_PERMISSION_SETTING = 999;
    /**
     * Stays empty until init fails, then holds the first reason string passed to the init failure
     * callback.
     */
    private String mInitMsg = "";
    /**
     * Values set in this class: INIT_DEFAULT before init, INIT_SUCCESS after init success,
     * INIT_FAILED after init failure, 2 after login failure or cancel, 3 after login success.
     * Logout and account switch leave it unchanged.
     */
    public int quickLoginState = INIT_DEFAULT;
    /**
     * Bound to the main looper because it is created during construction; a message posted from
     * any thread is handled on the main thread.
     */
    Handler mHandler = new Handler(this);
    /**
     * Read only once, when the notifiers are registered during the first MSG_INIT; changing it
     * afterwards has no effect on the SDK.
     */
    boolean isLandScape = true;//设置横屏

    /**
     * One notifier per SDK event, created with the activity and handed to QuickSDK in the MSG_INIT
     * case.
     */
    private QuickUnityInitNotify initNotify = new QuickUnityInitNotify();
    private QuickUnityLoginNotify loginNotify = new QuickUnityLoginNotify();
    private QuickUnitySwitchAccountNotify switchAccountNotify = new QuickUnitySwitchAccountNotify();
    private QuickUnityLogoutNotify logoutNotify = new QuickUnityLogoutNotify();
    private QuickUnityPayNotify payNotify = new QuickUnityPayNotify();
    private QuickUnityExitNotify exitNotify = new QuickUnityExitNotify();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Unity player is set up before the SDK sees this
        // activity.
        super.onCreate(savedInstanceState);
        // Must be set before Sdk.onCreate and requestInit, because both paths use the static
        // reference rather than this.
        mStaticActivity = this;
        Log.e(TAG, "onCreate");
        try {
            Sdk.getInstance().onCreate(mStaticActivity);
            // requestInit only posts MSG_INIT, so SDK init runs on a later pass of the main loop,
            // after onCreate has returned. If Sdk.onCreate throws, the catch skips the init
            // request and quickLoginState stays INIT_DEFAULT.
            requestInit();
        } catch (Exception e) {
            Log.e(TAG, "requestInit.Exception: " + e.toString());
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lifecycle callbacks already run on the UI thread, so runOnUiThread executes the runnable
        // at once. The SDK therefore sees each event right after the Unity player has handled it,
        // in the same order. The same pattern repeats for each forwarder below.
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onRestart(mStaticActivity);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onStart(mStaticActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onResume(mStaticActivity);
            }

        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the intent is forwarded here; unlike the other forwarders, no activity is
                // passed.
                Sdk.getInstance().onNewIntent(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every request and result code is passed on unfiltered, so the SDK can pick out
                // the results of the screens it launched itself.
                Sdk.getInstance().onActivityResult(mStaticActivity, requestCode, resultCode, data);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onPause(mStaticActivity);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onStop(mStaticActivity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the SDK is told, so Unity has torn down its player by the
        // time Sdk.onDestroy is called.
        super.onDestroy();
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onDestroy(mStaticActivity);
            }
        });
    }
    /**
     * init jpush
     */
    private void initJPush() {
        // Debug mode is switched on before init, so JPush starts with debug logging.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(mStaticActivity);
    }
    /**
     * get jpush id
     **/
    public String getJPushRegistrationId() {
        // Returns the id to the caller and also sends it to Unity as {"registrationId": id}
        // through onGetJPushRegistrationId. The login success notifier calls this after the device
        // info and login ping steps.
        String id = JPushInterface.getRegistrationID(mStaticActivity);
        Log.e(TAG, "JPushRegistrationId:" + id);
        JSONObject json = new JSONObject();
        try {
            json.put("registrationId", id);
            callUnityFunc("onGetJPushRegistrationId", json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "callFuncWithResult:" + e.getMessage());
        }
        return id;
    }

    ///////////////////////////////////////////////Login///////////////////////////////////////////////

    public void requestInit() {
        Log.d(TAG, "requestInit");
        // Posts MSG_INIT only; notifier registration and Sdk.init happen in handleMessage.
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    public void requestLogin() {
        mHandler.sendEmptyMessage(MSG_LOGIN);
    }

    public void requestLogout() {
        // The logout is queued only after a successful login (state 3). In any other state the
        // call does nothing and Unity gets no callback. Logout success does not reset the state,
        // so later calls still pass this check.
        if (quickLoginState == 3) {
            mHandler.sendEmptyMessage(MSG_LOGOUT);
        }
    }

    /**
     * Skips the handler and goes straight to the UI thread. The activity passed in is given to the
     * SDK as is, so it need not be this one.
     */
    public void showPrivace(final Activity act, final BaseCallBack baseCallBack) {
        mStaticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().showPrivace(act, baseCallBack);
            }
        });
    }
    ///////////////////////////////////////////////Pay///////////////////////////////////////////////

    /**
     * request to pay
     */
    public void requestPay(String goodsID, String goodsName, String goodsDesc, String quantifier, String cpOrderID,
                           String callbackUrl, String extrasParams, String price, String amount, String count,
                           String serverName, String serverID, String gameRoleName, String gameRoleID,
                           String gameBalance, String vipLevel, String gameUserLevel, String partyName, String roleCreateTime) {
        // price and amount are parsed with Double.valueOf and count with Integer.valueOf on the
        // caller's thread. For example, "6.00" becomes 6.0 and "1" becomes 1, but a count of
        // "1.0", an empty string or null throws here before any message is posted.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsName(goodsName);
        orderInfo.setGoodsID(goodsID);
        orderInfo.setGoodsDesc(goodsDesc);
        orderInfo.setQuantifier(quantifier);
        orderInfo.setCpOrderID(cpOrderID);
        orderInfo.setCallbackUrl(callbackUrl);
        orderInfo.setExtrasParams(extrasParams);
        orderInfo.setPrice(Double.valueOf(price));
        orderInfo.setAmount(Double.valueOf(amount));
        orderInfo.setCount(Integer.valueOf(count));
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverID);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleID(gameRoleID);
        gameRoleInfo.setGameRoleName(gameRoleName);
        gameRoleInfo.setGameUserLevel(gameUserLevel);
        gameRoleInfo.setGameBalance(gameBalance);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setPartyName(partyName);
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        // 组装数据
        Message msg = mHandler.obtainMessage(MSG_PAY);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderInfo", orderInfo);
        map.put("roleInfo", gameRoleInfo);
        msg.obj = map;
        msg.sendToTarget();
    }

    public void requestExit() {
        mHandler.sendEmptyMessage(MSG_EXIT);
    }

    /**
     * request to share
     */
    public void requestCallSDKShare(String title, String content, String imgPath, String imgUrl, String url, String type, String shareTo, String extenal) {
        // The ShareInfo is passed whole through msg.obj; the share case always calls extend
        // function 108 with it.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setImgPath(imgPath);
        shareInfo.setImgUrl(imgUrl);
        shareInfo.setUrl(url);
        shareInfo.setType(type);
        shareInfo.setShareTo(shareTo);
        shareInfo.setExtenal(extenal);
        // 组装数据
        Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC_SHARE);
        msg.obj = shareInfo;
        msg.sendToTarget();
    }

    /**
     * request to call custom plugin
     */
    public void requestCallCustomPlugin(String pluginType, String funcType, String jsonStr, String quantifier) {
        // Runs directly on the caller's thread, without the handler, with the fixed code 109 and
        // the four strings as given.
        Extend.getInstance().callPlugin(this, 109, pluginType, funcType, jsonStr, quantifier);
    }

    ///////////////////////////////////////////////Extend///////////////////////////////////////////////
    public String getUserId_2() {
        // Returns null when the SDK holds no user info, for example before the first login; the
        // UID is read fresh on each call.
        String userId = null;
        UserInfo user = User.getInstance().getUserInfo();
        if (user != null) {
            userId = user.getUID();
            Log.e(TAG, "getUserId->" + userId);
        } else {
            Log.e(TAG, "user is null");
        }
        return userId;
    }

    public String getUserName() {
        // Same lookup as getUserId_2 but reads the user name; null when no user info is held.
        String userName = null;
        UserInfo user = User.getInstance().getUserInfo();
        if (user != null) {
            userName = user.getUserName();
            Log.e(TAG, "getUserName->" + userName);
        } else {
            Log.e(TAG, "user is null");
        }
        return userName;
    }

    public String getDeviceID() {
        // Called by the init and login notifiers to tag each ping, and by the 112 branch of
        // MSG_EXTEND_FUNC.
        String deviceID = Extend.getInstance().getDeviceID(mStaticActivity);
        Log.d(TAG, "getDeviceID->" + deviceID);
        return deviceID;
    }

    public void requestUpdateRole(String serverID, String serverName, String gameRoleName,
                                  String gameRoleID, String gameBalance, String vipLevel, String gameUserLevel, String partyName, String roleCreateTime,
                                  String gameRoleGender, String gameRolePower, String partyId, String professionId, String profession, String partyId2, String partyRoleName, String friendlist, String isCreateRole) {
        // 构建数据
        GameRoleInfo info = new GameRoleInfo();
        info.setServerID(serverID);
        info.setServerName(serverName);
        info.setGameBalance(gameBalance);
        info.setGameRoleID(gameRoleID);
        info.setGameRoleName(gameRoleName);
        info.setVipLevel(vipLevel);
        info.setGameUserLevel(gameUserLevel);
        info.setPartyName(partyName);
        info.setRoleCreateTime(roleCreateTime);
        info.setGameRoleGender(gameRoleGender);
        info.setGameRolePower(gameRolePower);
        info.setPartyId(partyId);
        info.setProfessionId(professionId);
        info.setProfession(profession);
        // partyId2 is the party role id, beside partyRoleName.
        info.setPartyRoleId(partyId2);
        info.setPartyRoleName(partyRoleName);
        info.setFriendlist(friendlist);
        // Only a case-insensitive "true" gives true; "TRUE" does, while null, "", "1", "yes" and
        // "true " with a trailing space all give false. The empty and "false" checks do not change
        // the result.
        boolean isCreate = (!TextUtils.isEmpty(isCreateRole) && !"false".equalsIgnoreCase(isCreateRole) && "true".equalsIgnoreCase(isCreateRole));
        Log.e(TAG, "isCreateRole->" + isCreateRole + "," + isCreate);
        // 封装数据
        Message msg = mHandler.obtainMessage(MSG_ROLEINFO);
        // Message has no boolean slot, so the flag travels as arg1, 1 or 0, and MSG_ROLEINFO turns
        // it back with 1 == arg1.
        if (isCreate) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        msg.obj = info;
        msg.sendToTarget();
    }

    public void verifyRealName() {
        // arg1 105 selects the callback branch of MSG_EXTEND_FUNC, whose results reach Unity as
        // onRealNameSuccess or onRealNameFail.
        Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC);
        msg.arg1 = 105;
        msg.sendToTarget();
    }

    /**
     * Runs synchronously on the caller's thread and returns the SDK's result string, or "0" when
     * the function is not supported. Nothing is sent to Unity. The init success notifier calls it
     * with 0 and discards the result.
     */
    public String callFunc(int funcType) {
        Log.d(TAG, "called" + ":" + "FuncType: " + funcType + ",isFuncSupport: " + isFuncSupport(funcType));
        String result = "";
        boolean isSupport = Extend.getInstance().isFunctionSupported(funcType);
        Log.d(TAG, "callFunc: isSupport:" + isSupport);
        if (isSupport) {
            result = Extend.getInstance().callFunction(mStaticActivity, funcType);
            Log.d(TAG, "callFunc: resultcode == " + result);
        } else {
            result = "0";
        }
        return result;
    }

    public String callFuncWithResult(int funcType) {
        // Like callFunc(int), but on support it also sends {"FunctionType": n, "msg": result} to
        // Unity as onSuccess before returning result. When the function is unsupported it returns
        // "0" and Unity hears nothing.
        if (isFuncSupport(funcType)) {
            String result = Extend.getInstance().callFunction(mStaticActivity, funcType);
            JSONObject json = new JSONObject();
            try {
                json.put("FunctionType", funcType);
                json.put("msg", result);
                callUnityFunc("onSuccess", json.toString());
            } catch (JSONException e) {
                Log.e(TAG, "callFuncWithResult:" + e.getMessage());
            }
            return result;
        } else {
            return "0";
        }
    }

    /**
     * Returns 1 when the request was queued and 0 when funcType is unsupported. The goods case
     * ignores arg1 and always queries code 111, so funcType only decides whether val is queued.
     */
    public int callFunc(int funcType, String val) {
        Log.d(TAG, "is called" + ":" + val);
        int result = 0;
        boolean isSupport = isFuncSupport(funcType);
        Log.d(TAG, "is isFuncSupport" + ":" + isSupport);
        if (isSupport) {
            result = 1;
            Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC_GOODSINFO);
            msg.arg1 = funcType;
            msg.obj = val;
            msg.sendToTarget();
        }
        return result;
    }

    /**
     * Returns 1 once the call is queued and 0 otherwise. The String val reaches the SDK unchanged
     * as the params object of callFunctionWithParams.
     */
    public int callFunctionWithParams(int funcType, String val) {
        Log.d(TAG, "callFunctionWithParams : functype == " + funcType + "\t params == " + val);
        int result = 0;
        boolean isSupport = isFuncSupport(funcType);
        Log.d(TAG, "is isFuncSupport" + ":" + isSupport);
        if (isSupport) {
            result = 1;
            Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC_WITH_PARAMS);
            msg.arg1 = funcType;
            msg.obj = val;
            msg.sendToTarget();
        }
        return result;
    }

    ///////////////////////////////////////////////Util///////////////////////////////////////////////

    /**
     * show message
     *
     * @param msg message val
     */
    public void showMsg(String msg) {
        Log.d(TAG, msg);
    }

    ///////////////////////////////////////////////Unity///////////////////////////////////////////////

    /**
     * judge whether extend function it is supported
     *
     * @param funcType code defined by doc
     * @return isFuncSupport
     */
    public boolean isFuncSupport(int funcType) {
        // Every support check in this class goes through this SDK query, except the direct one in
        // callFunc(int).
        return Extend.getInstance().isFunctionSupported(funcType);

    }

    /**
     * get the channel name defined with multi channel
     *
     * @return quicksdk_channel_name
     */
    public String getChannelName() {
        return AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
    }

    public String getOaid() {
        // Reads the "channel_oaid" entry from the SDK config and logs it.
        String oaid = AppConfig.getInstance().getConfigValue("channel_oaid");
        Log.d(TAG,"oaid == " + oaid);
        return oaid;
    }

    /**
     * get the channel sdk version
     *
     * @return getChannelVersion
     */
    public String getChannelVersion() {
        return AppConfig.getInstance().getChannelSdkVersion();
    }

    /**
     * get the channel type
     *
     * @return getChannelType
     */
    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    /**
     * get the QuickSDK version
     *
     * @return getSDKVersion
     */
    public String getSDKVersion() {
        return AppConfig.getInstance().getSdkVersion();
    }

    /**
     * according defined key to get config value
     *
     * @return getConfigValue
     */
    public String getConfigValue(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    /**
     * check whether channel has exit dialog
     *
     * @return hasExitDialog
     */
    public boolean isChannelHasExitDialog() {
        // Reports whether the channel itself shows an exit dialog; the value is logged and
        // returned to the caller.
        boolean hasExitDialog = QuickSDK.getInstance().isShowExitDialog();
        Log.d(TAG, "hasExitDialog " + hasExitDialog);
        return hasExitDialog;
    }

    public String getExtendChannelType() {
        // Both channel type getters return the SDK's int as a decimal string, for example 0
        // becomes "0".
        int extendChannelType = Extend.getInstance().getChannelType();
        Log.d(TAG, "getExtendChannelType " + extendChannelType);
        return String.valueOf(extendChannelType);
    }

    public String getParentChannelType() {
        int parentChannelType = Extend.getInstance().getParentChannelType();
        Log.d(TAG, "ParentChannelType " + parentChannelType);
        return String.valueOf(parentChannelType);
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
        // finish() only schedules teardown, and System.exit(0) then ends the process at once, so
        // lifecycle callbacks that finish would trigger may never arrive.
        finish();
        System.exit(0);
    }

    public String getProductCode() {
        String productId = AppConfig.getInstance().getProductCode();
        Log.d(TAG, "getProductCode:" + productId);
        return productId;
    }


    public String getProductKey() {
        String productKey = AppConfig.getInstance().getProductKey();
        // Only the call is logged; the key itself is never written to the log.
        Log.d(TAG, "getProductKey");
        return productKey;
    }

    public static Activity GetActivity(){
        Activity act = null;
        try {
            // Reads the static currentActivity field of UnityPlayer by reflection. The object
            // argument to field.get is ignored for a static field. If the class or field is
            // missing, or access fails, the error is logged and null is returned.
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = classtype.getDeclaredField("currentActivity");
            act = (Activity) field.get(classtype);
        }
        catch (Exception e){
            Log.e(TAG, "GetActivityError:" + e.toString());
        }
        return act;
    }

    public void callUnityFunc(String funcName, String msg) {
        // Every result sent to Unity goes through here and is logged with its payload first.
        Log.d(TAG, "callUnityFunc:" + funcName + "," + msg);
        sendMessage(funcName, msg);
    }

    public static void sendMessage(String funcName, String params) {
        // Static, so it works without an instance. UnitySendMessage delivers the string to a
        // one-string method named funcName on gameObjectName.
        UnityPlayer.UnitySendMessage(gameObjectName, funcName, params);
    }

    public void InitDevice() {
        // Uses another activity's static instance, which must already be set when login succeeds,
        // because the login notifier calls this.
        MobaGameUnityActivity.mStaticActivity.InitDeviceInfo();
    }

    public void RestartActivity()
    {
        Log.d(TAG, "RestartActivity1:" + Build.VERSION.SDK_INT);
        try {
            // requestExit only queues MSG_EXIT, so Sdk.exit runs on a later loop pass, after
            // AndroidUtile.ReStart has already been called. Exceptions from either call are logged
            // and not rethrown.
            requestExit();
            AndroidUtile.ReStart(mStaticActivity, 0);
        }
        catch (Exception e){
            Log.e(TAG, "RestartActivityError:" + e.toString());
        }
    }

    public int callTest(Object obj){
        // Always returns 1 and ignores obj.
        return 1;
    }

    /**
     * listen to init callback
     */
    private class QuickUnityInitNotify implements InitNotifier {

        public void onSuccess() {
            Log.d(TAG, "InitSuccess");
            // gameObjectName is never empty in the shown code, so this branch always runs. The
            // state is set first, then Unity gets onInitSuccess with "{}", then JPush starts, then
            // function 0 is called and its result is discarded.
            if (!TextUtils.isEmpty(gameObjectName)) {
                quickLoginState = INIT_SUCCESS;
                callUnityFunc("onInitSuccess", new JSONObject().toString());
                initJPush();
                callFunc(0);
            }
        }

        /**
         * Unity receives the first reason string as "msg", which is also kept in mInitMsg; both
         * strings go to the ping, which is sent even if the guard fails.
         */
        public void onFailed(String paramString1, String paramString2) {
            if (!TextUtils.isEmpty(gameObjectName)) {
                Log.d(TAG, "InitFailed:" + paramString1 + "," + paramString2);
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", paramString1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mInitMsg = paramString1;
                quickLoginState = INIT_FAILED;
                callUnityFunc("onInitFailed", json.toString());
            }
            // The two strings are joined with no separator, so reasons "1001" and "timeout" give
            // the ping text "1001timeout".
            SDKLogUtil.SendPingInit(getDeviceID(), SDKLogUtil.SDKState.Failed, paramString1 + paramString2);
        }
    }

    /**
     * listen to the login result
     */
    private class QuickUnityLoginNotify implements LoginNotifier {

        @Override
        public void onSuccess(UserInfo userInfo) {

            JSONObject json = new JSONObject();
            try {

                // A null user name, UID or token is replaced with "". A null channel token is
                // passed to put as is, and org.json drops a key whose value is null, so Unity sees
                // no channelToken field in that case.
                json.put("userName", userInfo.getUserName() == null ? "" : userInfo.getUserName());
                json.put("userId", userInfo.getUID() == null ? "" : userInfo.getUID());
                json.put("userToken", userInfo.getToken() == null ? "" : userInfo.getToken());
                json.put("channelToken", userInfo.getChannelToken());
                json.put("msg", "success");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // the JSON carries the login tokens, so only the user id is logged
            Log.d(TAG, "LoginNotifierSuccess:" + userInfo.getUID());
            // Set before Unity is told, so a logout requested from Unity's onLoginSuccess handler
            // already passes the state-3 check. Unity gets onLoginSuccess before the device info,
            // ping and onGetJPushRegistrationId steps.
            quickLoginState = 3;
            callUnityFunc("onLoginSuccess", json.toString());
            InitDevice();
            SDKLogUtil.SendPingLogin(getDeviceID(), SDKLogUtil.SDKState.Succeed, "Success");
            getJPushRegistrationId();
        }

        @Override
        public void onFailed(String code, String msg) {
            JSONObject json = new JSONObject();
            try {
                // Unity receives only the code as "msg"; the message text goes into the ping,
                // joined to the code.
                json.put("msg", code);
            } catch (Exception e) {
            }

            Log.d(TAG, "LoginNotifier.onFailed");
            quickLoginState = 2;
            callUnityFunc("onLoginFailed", json.toString());
            SDKLogUtil.SendPingLogin(getDeviceID(), SDKLogUtil.SDKState.Failed, code + msg);
        }

        @Override
        public void onCancel() {
            JSONObject json = new JSONObject();
            try {
                // Cancel reuses onLoginFailed, so Unity can tell it from a failure only because
                // "msg" is "cancel".
                json.put("msg", "cancel");
            } catch (Exception e) {
            }
            Log.d(TAG, "LoginNotifier.Cancel");
            quickLoginState = 2;
            callUnityFunc("onLoginFailed", json.toString());
            SDKLogUtil.SendPingLogin(getDeviceID(), SDKLogUtil.SDKState.Cancel, "Cancel'");
        }

    }

    /**
     * listen to the switch account result
     */
    private class QuickUnitySwitchAccountNotify implements SwitchAccountNotifier {

        public void onSuccess(UserInfo userInfo) {
            Log.d(TAG, "SwitchAccount.Success");

            JSONObject json = new JSONObject();
            try {

                // Builds the same JSON shape as login success, with the same null handling, but
                // leaves quickLoginState unchanged.
                json.put("userName", userInfo.getUserName() == null ? "" : userInfo.getUserName());
                json.put("userId", userInfo.getUID() == null ? "" : userInfo.getUID());
                json.put("userToken", userInfo.getToken() == null ? "" : userInfo.getToken());
                json.put("channelToken", userInfo.getChannelToken());
                json.put("msg", "success");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // the JSON carries the login tokens, so only the user id is logged
            Log.d(TAG, "SwitchAccountSuccess:" + userInfo.getUID());
            callUnityFunc("onSwitchAccountSuccess", json.toString());

            // The Handler is created on the thread that delivers this callback, so that thread
            // needs a looper. RestartActivity runs 100 ms later, not inside the callback.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RestartActivity();
                }
            }, 100);
        }

        /**
         * Switch failure and cancel send nothing to Unity.
         */
        public void onFailed(String code, String msg) {

        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * listen to the logout result
     */
    private class QuickUnityLogoutNotify implements LogoutNotifier {

        public void onSuccess() {
            Log.d(TAG, "LogoutNotifier.Success");
            // Sends the plain string "success", not JSON. quickLoginState stays 3, so another
            // logout can still be queued.
            callUnityFunc("onLogoutSuccess", "success");
        }

        public void onFailed(String code, String msg) {
            // A failed logout is only logged; Unity gets no callback.
            Log.d(TAG, "LogoutNotifierFail");
        }
    }

    /**
     * listen to the pay result
     */
    private class QuickUnityPayNotify implements PayNotifier {

        @Override
        public void onSuccess(String orderId, String cpOrderId, String extrasParams) {

            JSONObject json = new JSONObject();
            try {

                // A null orderId, cpOrderId or extrasParams is dropped from the JSON by org.json
                // instead of being sent as null.
                json.put("orderId", orderId);
                json.put("cpOrderId", cpOrderId);
                json.put("extraParam", extrasParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onPaySuccess:" + json.toString());
            callUnityFunc("onPaySuccess", json.toString());
        }

        @Override
        public void onFailed(String cpOrderId, String extraParam, String msg) {

            JSONObject json = new JSONObject();
            try {

                // orderId is always "" on failure. The SDK's msg is not included, so Unity sees
                // only the order ids and extra params.
                json.put("orderId", "");
                json.put("cpOrderId", cpOrderId);
                json.put("extraParam", extraParam);

            } catch (Exception e) {
            }
            Log.d(TAG, "pay.onFailed:" + json.toString());
            callUnityFunc("onPayFailed", json.toString());
        }

        @Override
        public void onCancel(String cpOrderId) {

            JSONObject json = new JSONObject();
            try {
                // The cancel callback carries only cpOrderId, so orderId and extraParam are sent
                // as empty strings.
                json.put("orderId", "");
                json.put("cpOrderId", cpOrderId);
                json.put("extraParam", "");
            } catch (Exception e) {
            }

            Log.d(TAG, "pay.onCancel:" + json.toString());
            callUnityFunc("onPayCancel", json.toString());
        }
    }

    /**
     * QuickUnityExitNotify
     */
    private class QuickUnityExitNotify implements ExitNotifier {

        @Override
        public void onSuccess() {
            Log.d(TAG, "ExitNotifier.Success");
            // Unity is told first; then both other activities end their task stacks through their
            // static instances, which must both be set.
            callUnityFunc("onExitSuccess", "success");
            MobaGameUnityActivity.mStaticActivity.finishAffinity();
            MobaGameMainActivity.mStaticActivity.finishAffinity();
        }

        @Override
        public void onFailed(String paramString1, String paramString2) {
            Log.d(TAG, "ExitNotifier.onFailed" + ":" + paramString1 + "," + paramString2);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returns true for every code, including unknown ones, so the message counts as handled.
        // Since the handler runs on the main thread, each runOnUiThread below executes its
        // runnable at once.
        switch (msg.what) {

            case MSG_LOGIN:
            {
                Log.e(TAG, "login");

                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        User.getInstance().login(mStaticActivity);
                    }
                });

                break;
            }
            case MSG_LOGOUT:
            {
                Log.e(TAG, "logout");
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        User.getInstance().logout(mStaticActivity);
                    }
                });

                break;
            }
            case MSG_PAY:
            {
                Log.e(TAG, "pay");
                // The cast and the key lookups depend on the map built in requestPay.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                final OrderInfo orderInfo = (OrderInfo) map.get("orderInfo");
                final GameRoleInfo gameRoleInfo = (GameRoleInfo) map.get("roleInfo");
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Payment.getInstance().pay(mStaticActivity, orderInfo, gameRoleInfo);
                    }
                });
                break;
            }
            case MSG_EXIT:
            {
                Log.e(TAG, "exit");
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "sdk.exit");
                        Sdk.getInstance().exit(mStaticActivity);
                    }
                });

                break;
            }
            case MSG_ROLEINFO:
            {
                Log.d(TAG, "update role info");
                final GameRoleInfo info = (GameRoleInfo) msg.obj;
                final boolean isCreate = (1 == msg.arg1);
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "setGameRoleInfo->" + isCreate);
                        User.getInstance().setGameRoleInfo(mStaticActivity, info, isCreate);
                    }
                });
                break;
            }
            case MSG_INIT:
            {
                Log.e(TAG, "requestInit.start");
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The flag is checked on the UI thread. Registration happens once per
                        // process, while Sdk.init runs on every MSG_INIT.
                        if (!setInitCallback) {
                            setInitCallback = true;
                            QuickSDK.getInstance().setInitNotifier(initNotify) //初始化
                                    .setLoginNotifier(loginNotify) //登录
                                    .setLogoutNotifier(logoutNotify) //注销
                                    .setPayNotifier(payNotify) //支付
                                    .setExitNotifier(exitNotify) //退出
                                    .setIsLandScape(isLandScape) //设置横屏，false 设置为竖屏
                                    .setSwitchAccountNotifier(switchAccountNotify);
                        }
                        // The product code and key are read from the SDK config each time init
                        // runs.
                        Sdk.getInstance().init(mStaticActivity, getProductCode(), getProductKey());
                    }
                });
                break;
            }
            case MSG_EXTEND_FUNC:
            {
                // In this class only verifyRealName posts MSG_EXTEND_FUNC, and always with 105.
                // The 112 and generic branches run only when a message with those arg1 values is
                // posted.
                final int funcType = msg.arg1;
                if (funcType == 112) {
                    // The device id is sent as a bare string, not wrapped in JSON like the other
                    // onSuccess payloads.
                    callUnityFunc("onSuccess", getDeviceID());
                } else if (funcType == 105) {
                    // 实名认证
                    Log.d(TAG, "CallrealName:callFunctionWithParamsCallBack");
                    mStaticActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Extend.getInstance().callFunctionWithParamsCallBack(mStaticActivity, funcType, new BaseCallBack() {

                                public void  onSuccess(Object... args) {                           //  防沉迷回调
                                    Log.d(TAG, "CallrealName:callFunctionWithParamsCallBack:" + args[0].toString());
                                    if (args != null && args.length > 0) {
                                        JSONObject json = (JSONObject) args[0];
                                        Log.d(TAG, "json===" + json.toString());
                                        try {
                                            // reading the fields makes a result missing any of them go to the catch
                                            json.getString("uid");
                                            json.getInt("age");
                                            json.getBoolean("realName");
                                            json.getBoolean("resumeGame");
                                            json.getString("other");
                                            // The SDK's JSON is forwarded unchanged once every
                                            // expected field has been read.
                                            callUnityFunc("onRealNameSuccess", json.toString());
                                        } catch (JSONException e) {
                                            Log.e(TAG, e.getMessage());
                                        }
                                    }
                                }

                                public void  onFailed(Object... args) {
                                    // The first argument is taken as the error text and wrapped as
                                    // {"FunctionType": 105, "msg": text} for Unity.
                                    String errorMessage = (String) args[0];
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("FunctionType", 105);
                                        json.put("msg", errorMessage);
                                        callUnityFunc("onRealNameFail", json.toString());
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.getMessage());
                                    }

                                }
                            });
                        }
                    });
                } else {
                    mStaticActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Unlike callFuncWithResult, this branch calls the function without
                            // checking support first, then reports the result as onSuccess.
                            String resultcode = Extend.getInstance().callFunction(mStaticActivity, funcType);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("FunctionType", funcType);
                                json.put("msg", resultcode);
                                callUnityFunc("onSuccess", json.toString());
                            }
                            catch (JSONException e){
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
                break;
            }
            case MSG_EXTEND_FUNC_SHARE:
            {
                Log.e(TAG, "call channel share");
                final ShareInfo shareInfo = (ShareInfo) msg.obj;
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Uses the fixed share code 108; requestCallSDKShare is the poster that
                        // puts a ShareInfo in msg.obj.
                        Extend.getInstance().callFunctionWithParams(mStaticActivity, 108, shareInfo);
                    }
                });
                break;
            }
            case MSG_EXTEND_FUNC_WITH_PARAMS: {
                // The try covers only reading the message and posting the runnable; an exception
                // thrown inside run() is not caught here.
                try {
                    Log.d(TAG, "call MSG_EXTEND_FUNC_WITH_PARAMS");
                    final int funcType = msg.arg1;
                    final Object info = msg.obj;
                    mStaticActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Extend.getInstance().callFunctionWithParams(mStaticActivity, funcType, info);
                        }
                    });
                }catch (Exception e){
                    Log.e(TAG, "MSG_EXTEND_FUNC_WITH_PARAMS ERROR " + e.toString());
                }
                break;
            }
            case MSG_EXTEND_FUNC_GOODSINFO:
            {
                Log.e(TAG, "call getGoodsInfo");
                final List<String> goodsList = new ArrayList<>();
                final String str = (String) msg.obj;
                Log.e(TAG, "gids" + str);
                // split drops trailing empty strings. "1001,1002" gives two ids and "1001," gives
                // one. A plain "" gives one empty id, so a query is still started. ",," gives no
                // ids, so Unity gets onFail with ",,".
                final String[] goods = str.split(",");
                mStaticActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(goods != null)
                        {
                            for (int i = 0; i < goods.length; i++) {
                                goodsList.add(goods[i]);
                            }
                            Log.e(TAG, "goodsList:" + String.valueOf(goodsList));
                            if (goodsList.size() > 0) {
                                Extend.getInstance().callFunctionWithParamsCallBack(mStaticActivity, 111, new BaseCallBack() {
                                    public void onSuccess(Object... args) { //  商品信息回调
                                        // The raw result string is stored in goodsInfos and also
                                        // forwarded unchanged to Unity as onGoodsInfo.
                                        goodsInfos = (String) args[0];
                                        Log.e(TAG, "goods info+ goodsInfos");
                                        callUnityFunc("onGoodsInfo", goodsInfos);
                                    }

                                    public void onFailed(Object... args) {   //商品信息拉取失败
                                        String errorMessage = (String) args[0];
                                        // Concatenating with "" turns a null error message into
                                        // the text "null" rather than passing null to Unity.
                                        callUnityFunc("onFail", ""+errorMessage);
                                    }
                                }, goodsList);
                            }
                        }
                        // Unity receives onFail with the raw id string only when no goods query
                        // was started; a started query answers through its callback.
                        if (goodsList.isEmpty()) {
                            callUnityFunc("onFail", str);
                        }
                    }
                });
                break;
            }
            case MSG_EXTEND_FUNC_GET_DEVICE_ID:
            {
                break;
            }
            default:
            {
                break;
            }

        }
        return true;
    }
}
