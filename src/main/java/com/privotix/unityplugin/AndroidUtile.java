package com.privotix.unityplugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

public class AndroidUtile
{
    private static final String TAG = "AndroidUtile";

    /** From Android P, WebView data can't be shared between processes: a process other than the main one gets its own suffix. */
    public static void webviewSetPath(Activity activity)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return;
        }
        try
        {
            String processName = Application.getProcessName();
            if(null != processName && !activity.getPackageName().equals(processName))
            {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "webviewSetPath, Throwable: " + e.toString());
        }
    }

    /** Asks the Unity activity to restart (tag 3000) after delayMillis. */
    public static void ReStart(final Activity activity, int delayMillis)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                MobaGameMainActivity.SendTag2Activity(activity, 3000, MobaGameUnityActivity.class);
            }
        }, delayMillis);
    }
}
