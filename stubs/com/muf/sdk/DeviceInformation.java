// Stand-in for the MUF SDK's DeviceInformation (outside code that can't be had here): reports the
// device's model, system and screen.
package com.muf.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class DeviceInformation
{
    public static void Init(Context context, Activity activity)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("model", Build.MODEL);
        data.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        data.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        data.put("activity", activity.getClass().getSimpleName());
        data.put("rank", "model,sdk,screen,activity");
        SDKReportClient.MUFSend("Device", data);
    }
}
