// Stand-in for QuickSDK's Extend (the sign-in and billing SDK is not rebuilt here): the supported
// functions, channel types, goods and real-name record come from the configuration
// (quicksdk.properties); the device id is the device's ANDROID_ID.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * These functions are answered from quicksdk.properties or only written to the log in this stub,
 * unlike QuickSDK, whose Extend passes them on to the channel's own SDK.
 */
public class Extend
{
    private static final String TAG = "QuickSDK";
    private static final Extend sInstance = new Extend();

    public static Extend getInstance()
    {
        return sInstance;
    }

    public String getDeviceID(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Listed in the config's comma-separated "supported_functions". */
    public boolean isFunctionSupported(int funcType)
    {
        String list = AppConfig.getInstance().getConfigValue("supported_functions");
        return null != list && Arrays.asList(list.replace(" ", "").split(",")).contains(String.valueOf(funcType));
    }

    /** "1" when the function ran, "0" when it is not supported. */
    public String callFunction(Activity activity, int funcType)
    {
        Log.d(TAG, "callFunction " + funcType);
        return isFunctionSupported(funcType) ? "1" : "0";
    }

    public void callFunctionWithParams(Activity activity, int funcType, Object params)
    {
        Log.d(TAG, "callFunctionWithParams " + funcType + " " + (isFunctionSupported(funcType) ? "done" : "unsupported"));
    }

    /** 105: the signed-in user's real-name record; 111: the goods of the id list in params[0]. */
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params)
    {
        try
        {
            if(funcType == 105)
            {
                UserInfo user = User.getInstance().getUserInfo();
                String age = AppConfig.getInstance().getConfigValue("real_name_age");
                if(null == user || null == age)
                {
                    callBack.onFailed(null == user ? "not signed in" : "no real-name record");
                    return;
                }
                int years = Integer.parseInt(age.trim());
                JSONObject json = new JSONObject().put("uid", user.getUID()).put("age", years)
                        .put("realName", true).put("resumeGame", years >= 18).put("other", "");
                callBack.onSuccess(json);
            }
            else if(funcType == 111)
            {
                JSONArray goods = new JSONArray();
                for(Object id : (List<?>) params[0])
                {
                    // goods.<id>=<title>,<price>
                    String entry = AppConfig.getInstance().getConfigValue("goods." + id);
                    if(null == entry || entry.indexOf(',') < 0)
                    {
                        callBack.onFailed("unknown goods: " + id);
                        return;
                    }
                    int comma = entry.lastIndexOf(',');
                    goods.put(new JSONObject().put("goodsId", id).put("title", entry.substring(0, comma).trim())
                            .put("price", entry.substring(comma + 1).trim()));
                }
                callBack.onSuccess(goods.toString());
            }
            else
            {
                callBack.onFailed("unsupported function " + funcType);
            }
        }
        catch(Exception e)
        {
            callBack.onFailed(e.toString());
        }
    }

    public void callPlugin(Activity activity, int funcType, String pluginType, String pluginFuncType, String jsonStr, String quantifier)
    {
        Log.d(TAG, "callPlugin " + funcType + " " + pluginType + "." + pluginFuncType + " " + jsonStr + " " + quantifier);
    }

    public int getChannelType()
    {
        return AppConfig.getInstance().getIntValue("extend_channel_type");
    }

    public int getParentChannelType()
    {
        return AppConfig.getInstance().getIntValue("parent_channel_type");
    }
}
