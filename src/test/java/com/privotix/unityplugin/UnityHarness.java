package com.privotix.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.quicksdk.Payment;
import com.quicksdk.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does and reads what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHarness
{
    protected MobaGameQuickSplashActivity launcher;

    @Before
    public void freshProcess()
    {
        // One process a test: the statics that a new process would start with
        ReflectionHelpers.setStaticField(QuickUnityProxyActivity.class, "setInitCallback", false);
        ReflectionHelpers.setField(User.getInstance(), "mUser", null);
        Payment.getInstance().setPaid(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    protected ActivityController<MobaGameUnityActivity> controller;

    /** The launcher starts the Unity activity, which comes up and runs its queued work. */
    protected MobaGameUnityActivity launch()
    {
        MobaGameUnityActivity game = start(launcherIntent());
        idle();
        return game;
    }

    /** The intent with which the launcher starts the Unity activity. */
    protected Intent launcherIntent()
    {
        launcher = Robolectric.buildActivity(MobaGameQuickSplashActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    protected MobaGameUnityActivity start(Intent intent)
    {
        controller = Robolectric.buildActivity(MobaGameUnityActivity.class, intent).setup();
        return controller.get();
    }

    protected static String read(String path) throws java.io.IOException
    {
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every "object.method: message" that reached Unity, oldest first. */
    protected static List<String> unity()
    {
        return logs("Unity");
    }

    protected static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<String>();
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The newest message to the method, null when none came. */
    protected static String unity(String method)
    {
        String found = null;
        for(String message : unity())
        {
            int dot = message.indexOf('.');
            if(message.startsWith(method + ": ", dot + 1))
            {
                found = message.substring(dot + method.length() + 3);
            }
        }
        return found;
    }
}
