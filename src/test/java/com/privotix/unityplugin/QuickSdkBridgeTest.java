/*
 * Robolectric tests that call MobaGameUnityActivity's request and query methods the way Unity's C#
 * would, then check the answers. Answers are read back per Unity method name through unity(name),
 * which the assertions show is null when nothing was sent. SDK activity and reports are read
 * through the QuickSDK and UnityClass2 log tags. A request is usually followed by idle(), so the
 * main looper runs before its answer is checked.
 */
package com.privotix.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Payment;
import com.quicksdk.utility.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Jobs 13 to 24: Unity's C# to QuickSDK through the running Unity activity. */
public class QuickSdkBridgeTest extends UnityHarness
{
    /**
     * The device id the tests expect back as the user id, after "player_" in the user name, and
     * from getDeviceID.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";

    /**
     * Launches the game and signs in, running the main looper so the login answer has been sent
     * before the caller checks it.
     */
    private MobaGameUnityActivity login()
    {
        MobaGameUnityActivity game = launch();
        game.requestLogin();
        idle();
        return game;
    }

    /**
     * Orders gem_60 with the given price in both price arguments and returns what unity reports
     * for onPayFailed.
     */
    private static String pay(MobaGameUnityActivity game, String price)
    {
        game.requestPay("gem_60", "60 Gems", "a pack", "gems", "cp-17", "https://pay.invalid/cb", "extra-9", price, price, "1",
                "S1", "1", "Hero", "r-5", "100", "3", "40", "Guild", "1700000000");
        idle();
        return unity("onPayFailed");
    }

    @Test
    public void initSucceedsAndSetsUpJPush_withoutAProductKeyInitAndLoginFail() throws Exception
    {
        MobaGameUnityActivity game = launch();
        // Init runs during launch and answers "{}", and the JPush registration id is already set
        // by then.
        assertEquals("{}", unity("onInitSuccess"));
        assertFalse(JPushInterface.getRegistrationID(game).isEmpty());
        assertTrue(logs("QuickSDK").contains("callFunction 0"));

        ((Properties) ReflectionHelpers.getField(AppConfig.getInstance(), "mProperties")).remove("product_key");
        game.requestInit();
        game.requestLogin();
        idle();
        assertEquals("init failed: no product key", new JSONObject(unity("onInitFailed")).getString("msg"));
        assertEquals("{\"msg\":\"-1\"}", unity("onLoginFailed"));
    }

    @Test
    public void loginAnswersTheAccount_thenDeviceInfoPingAndJPushId() throws Exception
    {
        MobaGameUnityActivity game = login();
        JSONObject account = new JSONObject(unity("onLoginSuccess"));
        assertEquals(DEVICE, account.getString("userId"));
        assertEquals("player_" + DEVICE, account.getString("userName"));
        // The user token is 36 characters long; its content is not checked.
        assertEquals(36, account.getString("userToken").length());
        assertFalse(account.getString("channelToken").isEmpty());
        assertEquals("success", account.getString("msg"));
        // The UnityClass2 report holds a device line and the login ping, with fields in
        // SDKLogUtil's rank order: step, state, deviceId, msg.
        String report = String.join("\n", logs("UnityClass2"));
        assertTrue(report, report.contains("Device model="));
        assertTrue(report, report.contains("SDK step=login state=Succeed deviceId=" + DEVICE + " msg=Success"));
        assertEquals(JPushInterface.getRegistrationID(game), new JSONObject(unity("onGetJPushRegistrationId")).getString("registrationId"));
        assertEquals(DEVICE, game.getUserId_2());
        assertEquals("player_" + DEVICE, game.getUserName());
    }

    @Test
    public void logoutIsQueuedOnlyAfterALogin()
    {
        MobaGameUnityActivity game = launch();
        // A logout before any login sends nothing; after a login it answers "success" and clears
        // the user id.
        game.requestLogout();
        idle();
        assertNull(unity("onLogoutSuccess"));
        game.requestLogin();
        idle();
        game.requestLogout();
        idle();
        assertEquals("success", unity("onLogoutSuccess"));
        assertNull(game.getUserId_2());
    }

    @Test
    public void payAnswersUnpaid_aTestMayMakeItPay_aBadPriceQueuesNothing() throws Exception
    {
        MobaGameUnityActivity game = login();
        // While the payment is not marked paid, the answer is onPayFailed with an empty orderId
        // and the order's cpOrderId and extraParam.
        assertEquals("{\"orderId\":\"\",\"cpOrderId\":\"cp-17\",\"extraParam\":\"extra-9\"}", pay(game, "6"));

        // setPaid(true) makes the next order succeed with a non-empty orderId; the onPayFailed
        // value that pay returns is ignored here.
        Payment.getInstance().setPaid(true);
        pay(game, "6.5");
        JSONObject paid = new JSONObject(unity("onPaySuccess"));
        assertEquals("cp-17", paid.getString("cpOrderId"));
        assertFalse(paid.getString("orderId").isEmpty());

        // A price that isn't a number throws NumberFormatException out of requestPay itself, and
        // even after idle() no further Unity message has been sent.
        int before = unity().size();
        try
        {
            pay(game, "six");
            fail();
        }
        catch(NumberFormatException expected)
        {
        }
        idle();
        assertEquals(before, unity().size());
    }

    @Test
    public void updateRoleHandsTheSdkTheRoleAndWhetherItIsNew()
    {
        MobaGameUnityActivity game = login();
        // The two role updates differ only in the seventh argument and the last one: "TRUE" is
        // logged as create=true and "yes" as create=false, and the party id and party role are
        // logged joined by a slash.
        game.requestUpdateRole("S1", "Server One", "Hero", "r-5", "100", "3", "40", "Guild", "1700000000",
                "f", "999", "p-1", "7", "mage", "pr-9", "leader", "[]", "TRUE");
        game.requestUpdateRole("S1", "Server One", "Hero", "r-5", "100", "3", "41", "Guild", "1700000000",
                "f", "999", "p-1", "7", "mage", "pr-9", "leader", "[]", "yes");
        idle();
        List<String> roles = new ArrayList<String>();
        for(String line : logs("QuickSDK"))
        {
            if(line.startsWith("setGameRoleInfo"))
            {
                roles.add(line);
            }
        }
        assertEquals("[setGameRoleInfo server=S1 role=r-5 name=Hero party=p-1 partyRole=pr-9/leader create=true, "
                + "setGameRoleInfo server=S1 role=r-5 name=Hero party=p-1 partyRole=pr-9/leader create=false]", roles.toString());
    }

    @Test
    public void realNameAnswersForTheSignedInUserOnly() throws Exception
    {
        MobaGameUnityActivity game = launch();
        // A real-name check before a login fails with FunctionType 105; after a login it answers
        // the signed-in user's record.
        game.verifyRealName();
        idle();
        assertEquals("{\"FunctionType\":105,\"msg\":\"not signed in\"}", unity("onRealNameFail"));

        game.requestLogin();
        idle();
        game.verifyRealName();
        idle();
        JSONObject record = new JSONObject(unity("onRealNameSuccess"));
        assertEquals(DEVICE, record.getString("uid"));
        assertEquals(21, record.getInt("age"));
        assertTrue(record.getBoolean("resumeGame"));
    }

    @Test
    public void goodsInfoAnswersKnownGoods_failsForAnEmptyListOrUnknownGoods() throws Exception
    {
        MobaGameUnityActivity game = launch();
        // Goods query 111 returns 1 and answers one entry per id in request order: index 0 is
        // gem_60 priced "6.00", and index 1 is titled "300 Gems".
        assertEquals(1, game.callFunc(111, "gem_60,gem_300"));
        idle();
        JSONArray goods = new JSONArray(unity("onGoodsInfo"));
        assertEquals("300 Gems", goods.getJSONObject(1).getString("title"));
        assertEquals("6.00", goods.getJSONObject(0).getString("price"));
        assertNull(unity("onFail"));

        // A list of only commas fails with the raw text, an unknown id fails by naming it, and an
        // unsupported function number returns 0.
        game.callFunc(111, ",,");
        idle();
        assertEquals(",,", unity("onFail"));
        game.callFunc(111, "gem_60,sword");
        idle();
        assertEquals("unknown goods: sword", unity("onFail"));
        assertEquals(0, game.callFunc(999, "gem_60"));
    }

    @Test
    public void extensionCallsAnswerFromTheConfiguration()
    {
        MobaGameUnityActivity game = launch();
        // Supported 401 answers "1" and unknown numbers answer "0"; callFuncWithResult also sends
        // onSuccess for 401 but sends nothing for 998.
        assertEquals("1", game.callFunc(401));
        assertEquals("0", game.callFunc(999));
        assertEquals("1", game.callFuncWithResult(401));
        assertEquals("{\"FunctionType\":401,\"msg\":\"1\"}", unity("onSuccess"));
        int before = unity().size();
        assertEquals("0", game.callFuncWithResult(998));
        assertEquals(before, unity().size());
        assertEquals(1, game.callFunctionWithParams(401, "{\"a\":1}"));
        assertEquals(0, game.callFunctionWithParams(998, "{}"));
        // Share and custom-plugin requests reach the SDK as function numbers 108 and 109, and the
        // plugin line joins name and event with a dot.
        game.requestCallSDKShare("t", "c", "/p.png", "https://img.invalid", "https://share.invalid", "1", "wx", "");
        game.requestCallCustomPlugin("report", "event", "{\"k\":2}", "x");
        idle();
        List<String> sdk = logs("QuickSDK");
        assertTrue(sdk.contains("callFunctionWithParams 401 done"));
        assertTrue(sdk.contains("callFunctionWithParams 108 done"));
        assertTrue(sdk.contains("callPlugin 109 report.event {\"k\":2} x"));
        assertTrue(game.isFuncSupport(105));
        assertFalse(game.isFuncSupport(998));
    }

    @Test
    public void queriesAnswerFromTheConfigurationAndTheDevice()
    {
        MobaGameUnityActivity game = launch();
        assertEquals("official", game.getChannelName());
        assertEquals("oaid-3f9a", game.getOaid());
        assertEquals("2.6.1", game.getChannelVersion());
        assertEquals(17, game.getChannelType());
        assertEquals("3.1.0", game.getSDKVersion());
        assertEquals("9", game.getParentChannelType());
        assertEquals("170", game.getExtendChannelType());
        assertEquals("61523049", game.getProductCode());
        assertEquals("k7Qd2pWm", game.getProductKey());
        assertEquals("oaid-3f9a", game.getConfigValue("channel_oaid"));
        assertNull(game.getConfigValue("no_such_key"));
        assertFalse(game.isChannelHasExitDialog());
        // Before a login the user id and name are null, and GetActivity returns this very
        // activity.
        assertNull(game.getUserId_2());
        assertNull(game.getUserName());
        assertEquals(DEVICE, game.getDeviceID());
        assertSame(game, QuickUnityProxyActivity.GetActivity());
    }

    @Test
    public void exitFinishesEveryActivity_exitGameEndsTheProcess()
    {
        MobaGameUnityActivity game = launch();
        // requestExit answers onExitSuccess and finishes both the game and the launcher.
        game.requestExit();
        idle();
        assertEquals("success", unity("onExitSuccess"));
        assertTrue(game.isFinishing());
        assertTrue(launcher.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // This SecurityManager permits everything except exit, turning System.exit into a
        // SecurityException that carries the status; the previous manager is put back in finally.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            // exitGame is expected to call System.exit(0) and never return.
            launch().exitGame();
            fail();
        }
        catch(SecurityException e)
        {
            assertEquals("exit 0", e.getMessage());
        }
        finally
        {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void switchAccountRestartsTheUnityActivity() throws Exception
    {
        // A second login while already signed in is answered as a switch of account.
        MobaGameUnityActivity game = login();
        game.requestLogin();
        idle();
        assertEquals(DEVICE, new JSONObject(unity("onSwitchAccountSuccess")).getString("userId"));
        // Clearing the earlier started activities leaves the restart as the next one. After 100 ms
        // of looper time, onExitSuccess has been sent and MobaGameUnityActivity is started with
        // tag 3000, the same intent that AndroidUtile.ReStart sends.
        shadowOf(game).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("success", unity("onExitSuccess"));
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(MobaGameUnityActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(3000, restart.getIntExtra("__ACTIVITY_TAG__", 0));
    }

    @Test
    public void privacyPromptAnswersTheChoice_andTheLifecycleReachesTheSdk()
    {
        MobaGameUnityActivity game = launch();
        final List<Object> answers = new ArrayList<Object>();
        // Both callbacks record their first argument, so the list shows the answer whichever path
        // the SDK takes; the positive button gives "agree".
        game.showPrivace(game, new BaseCallBack()
        {
            @Override
            public void onSuccess(Object... args)
            {
                answers.add(args[0]);
            }

            @Override
            public void onFailed(Object... args)
            {
                answers.add(args[0]);
            }
        });
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[agree]", answers.toString());

        // The controller takes the activity through a full cycle; the expected list also holds the
        // onCreate, onStart and onResume from launch.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("[onCreate, onStart, onResume, onPause, onStop, onRestart, onStart, onResume, onPause, onStop, onDestroy]",
                lifecycle().toString());
    }

    /**
     * Keeps QuickSDK log lines that are exactly "on" plus one capitalised word: "onRestart"
     * passes, while a line such as "onInitSuccess" has a second capital and is dropped.
     */
    private static List<String> lifecycle()
    {
        List<String> calls = new ArrayList<String>();
        for(String line : logs("QuickSDK"))
        {
            if(line.matches("on[A-Z][a-z]+"))
            {
                calls.add(line);
            }
        }
        return calls;
    }
}
