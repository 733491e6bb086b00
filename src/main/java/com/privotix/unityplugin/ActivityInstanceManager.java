package com.privotix.unityplugin;

import android.app.Activity;

/** Keeps the running game activity and sets up the device environment from it. */
public class ActivityInstanceManager
{
    private static Activity mActivity = null;

    public static void SetupEnvironment(Activity activity)
    {
        mActivity = activity;
        DeviceEnvironment.Setup(mActivity);
    }
}
