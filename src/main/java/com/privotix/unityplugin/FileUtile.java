/*
 * Reads APK assets through the AssetManager that SetAssetManager stores, so SetAssetManager must
 * run first. Until then every call hits a null manager, and the caught exception makes IsFileExist
 * answer false and ReadFile return null.
 */
package com.privotix.unityplugin;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads files packed in the APK's assets. */
public class FileUtile
{
    private static AssetManager mAssetManager = null;

    public static void SetAssetManager(AssetManager assetManager)
    {
        mAssetManager = assetManager;
    }

    public static boolean IsFileExist(String path)
    {
        try
        {
            // Existence is tested by opening the asset and closing it again at once, so any
            // failure to open counts as missing.
            mAssetManager.open(path).close();
            return true;
        }
        catch(Throwable e)
        {
            return false;
        }
    }

    /** The whole asset, or null when it can't be read. */
    public static byte[] ReadFile(String path)
    {
        try(InputStream in = mAssetManager.open(path))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for(int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        catch(Throwable e)
        {
            return null;
        }
    }
}
