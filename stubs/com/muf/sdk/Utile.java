// Stand-in for the MUF SDK's Utile (outside code that can't be had here): logging helpers, small
// text files, MD5 sums, and the tag extra that the game's activities pass to each other.
package com.muf.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class Utile
{
    private static final String TAG = "MUF";
    // The extra that MobaGameMainActivity.SendTag2Activity writes
    private static final String TAG_EXTRA = "__ACTIVITY_TAG__";

    /** Debug output is on when the "MUF" log tag is loggable at DEBUG. */
    public static boolean isDebug()
    {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void LogDebug(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void LogDebug(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void LogError(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void LogError(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void LogWarn(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    private static File SmallFile(Context context, String name)
    {
        return new File(null == context ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir(), name);
    }

    /** The text of a small file in the app's files folder (a null context: the temp folder); null when absent. */
    public static String readFromFile(Context context, String name)
    {
        try
        {
            return new String(Files.readAllBytes(SmallFile(context, name).toPath()), StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static void writeToFile(Context context, String name, String content)
    {
        try
        {
            Files.write(SmallFile(context, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
        catch(Exception e)
        {
            Log.e(TAG, "writeToFile " + name + ": " + e);
        }
    }

    public static String MD5(String text)
    {
        try
        {
            return toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /** The MD5 of a file, read through the buffer given; null when it can't be read. */
    public static String FileMD5(String path, byte[] buffer)
    {
        try(InputStream in = new FileInputStream(path))
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for(int n; (n = in.read(buffer)) != -1; )
            {
                digest.update(buffer, 0, n);
            }
            return toHexString(digest.digest());
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static String toHexString(byte[] bytes)
    {
        StringBuilder hex = new StringBuilder();
        for(byte b : bytes)
        {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** False when the activity was launched from the recent-apps history. */
    public static boolean canRestart(Activity activity)
    {
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
    }

    /** The int tag of the activity's intent, 0 when absent. */
    public static int GetBuddleTag(Activity activity)
    {
        Intent intent = activity.getIntent();
        return null == intent ? 0 : intent.getIntExtra(TAG_EXTRA, 0);
    }

    public static void ResetBuddleTag(Activity activity)
    {
        if(null != activity.getIntent())
        {
            activity.getIntent().removeExtra(TAG_EXTRA);
        }
    }

    public static int GetAndroidVersionCode()
    {
        return Build.VERSION.SDK_INT;
    }
}
