package com.privotix.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric here) launches the game from its launcher, then Unity's C# asks
 * for a login. Prints every message that reached Unity. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame
{
    @Test
    public void launchAndLogin()
    {
        // The device's id, as every Android device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2ab7d94e31");
        MobaGameQuickSplashActivity launcher = Robolectric.buildActivity(MobaGameQuickSplashActivity.class).setup().get();
        Intent unityIntent = shadowOf(launcher).getNextStartedActivity();
        MobaGameUnityActivity game = Robolectric.buildActivity(MobaGameUnityActivity.class, unityIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        game.requestLogin();
        shadowOf(Looper.getMainLooper()).idle();

        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
        {
            System.out.println("Unity received " + item.msg);
        }
    }
}
