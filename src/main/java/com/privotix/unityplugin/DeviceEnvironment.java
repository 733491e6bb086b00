package com.privotix.unityplugin;

import android.app.Activity;
import android.os.Build;

import java.io.File;

/** Paths and device facts that the native side and the loaders ask for. */
public class DeviceEnvironment
{
    private static String mPersistentAssetsDataPath = "";

    static void Setup(Activity activity)
    {
        File dir = activity.getExternalFilesDir(null);
        if(null == dir)
        {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        mPersistentAssetsDataPath = dir.getAbsolutePath() + "/";
    }

    /** The persistent data folder, ending in "/"; "" before SetupEnvironment. */
    public static String GetPersistentAssetsDataPath()
    {
        return mPersistentAssetsDataPath;
    }

    /** 1 x86, 2 armeabi-v7a, 3 arm64-v8a, 0 for any other first ABI. */
    public static int NativeGetCPUArchitecture()
    {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if("x86".equals(abi))
        {
            return 1;
        }
        if("armeabi-v7a".equals(abi))
        {
            return 2;
        }
        if("arm64-v8a".equals(abi))
        {
            return 3;
        }
        return 0;
    }
}
