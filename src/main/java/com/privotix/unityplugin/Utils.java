/*
 * Copies one APK asset into a folder on disk and reports success as a boolean instead of throwing.
 */
package com.privotix.unityplugin;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
    /** Copies one asset to destDir/fileName, making destDir; false when it is missing or the copy fails. */
    public static boolean CopyAsset(AssetManager assetManager, String asset, String destDir, String fileName)
    {
        File dir = new File(destDir);
        dir.mkdirs();
        // Both streams close when the block ends, on failure too, and FileOutputStream replaces
        // any existing file of that name; the mkdirs result above is ignored, so a folder that
        // can't be made shows up as a false result.
        try(InputStream in = assetManager.open(asset); OutputStream out = new FileOutputStream(new File(dir, fileName)))
        {
            byte[] buffer = new byte[16 * 1024];
            for(int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return true;
        }
        catch(Throwable e)
        {
            return false;
        }
    }
}
