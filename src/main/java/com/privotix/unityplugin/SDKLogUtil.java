/*
 * Builds one report map per SDK step, init or login, and passes it to SDKReportClient.MUFSend
 * under the name "SDK"; the two public methods differ only in the step value.
 */
package com.privotix.unityplugin;

import com.muf.sdk.SDKReportClient;

import java.util.HashMap;

/** Reports the SDK's init and login steps. */
public class SDKLogUtil
{
    public enum SDKState { Succeed, Failed, Cancel }

    public static void SendPingInit(String deviceId, SDKState state, String msg)
    {
        SendPing("init", deviceId, state, msg);
    }

    public static void SendPingLogin(String deviceId, SDKState state, String msg)
    {
        SendPing("login", deviceId, state, msg);
    }

    private static void SendPing(String step, String deviceId, SDKState state, String msg)
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("step", step);
        data.put("deviceId", deviceId);
        data.put("state", state.name());
        data.put("msg", msg);
        // rank names the keys in report order; QuickSdkBridgeTest reads this order back as
        // "step=login state=Succeed deviceId=... msg=...".
        data.put("rank", "step,state,deviceId,msg");
        SDKReportClient.MUFSend("SDK", data);
    }
}
