package com.privotix.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 to 12: the Unity host activity. */
public class UnityHostTest extends UnityHarness
{
    @Test
    public void launchBringsUpUnityAndInitsTheSdk_fromHistoryItKillsItself()
    {
        MobaGameUnityActivity game = launch();
        assertEquals("{}", unity("onInitSuccess"));
        assertFalse(game.isFinishing());

        Intent fromHistory = new Intent(launcher, MobaGameUnityActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        MobaGameUnityActivity again = Robolectric.buildActivity(MobaGameUnityActivity.class, fromHistory).create().get();
        assertTrue(again.isFinishing());
        assertTrue(launcher.isFinishing());
    }
}
