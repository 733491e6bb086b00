/*
 * Runs the Unity host activity under Robolectric and checks what it sends to Unity, read back from
 * the "Unity" log tag as "object.method: message" lines. Most tests launch through the harness:
 * the splash activity supplies the intent, the activity is set up, then the main looper is idled.
 * Several tests touch static state in the activity and the SDK, such as the deep link, the
 * listener lists and the trace route, and those tests clear or consume that state themselves.
 * Delayed UI work is driven by advancing the paused main looper by exact durations. Trace route
 * answers arrive asynchronously, so those tests poll the log.
 */
package com.privotix.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.muf.sdk.activityEvents.ActivityEventListener;
import com.muf.sdk.activityEvents.IOnActivityResult;
import com.muf.sdk.activityEvents.IOnRequestPermissionsResult;
import com.privotix.unityplugin.ui.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 12: the Unity host activity. */
public class UnityHostTest extends UnityHarness
{
    /**
     * The complete flag set expected on the decor view once the delayed hide has run; the test
     * compares with equals, so any missing or extra flag fails it.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * A normal launch must leave "{}" as the newest onInitSuccess message with the game still
     * running. A second instance carrying FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY must finish both
     * itself and the launcher.
     */
    @Test
    public void launchBringsUpUnityAndInitsTheSdk_fromHistoryItKillsItself()
    {
        MobaGameUnityActivity game = launch();
        assertEquals("{}", unity("onInitSuccess"));
        assertFalse(game.isFinishing());

        Intent fromHistory = new Intent(launcher, MobaGameUnityActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Only create() runs here, so the check for a launch from history has to happen during
        // onCreate.
        MobaGameUnityActivity again = Robolectric.buildActivity(MobaGameUnityActivity.class, fromHistory).create().get();
        assertTrue(again.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void splashFadesLongOnTheFirstRunThenShort_andCSharpStopsIt()
    {
        // Started without idle(), this first run is expected to use the 2000 ms fade-out.
        MobaGameUnityActivity first = start(launcherIntent());
        assertEquals(2000, ((Animation) ReflectionHelpers.getField(first, "mAnimationFadeOut")).getDuration());
        // Robolectric plays the fade in and out at once: the splash ends hidden
        assertEquals(View.INVISIBLE, first.findViewById(R.id.my_relative_layout_id).getVisibility());

        // A second launch gets the 500 ms fade. Because only create() runs, the splash is still
        // visible when it is checked.
        MobaGameUnityActivity second = Robolectric.buildActivity(MobaGameUnityActivity.class, launcherIntent()).create().get();
        View splash = second.findViewById(R.id.my_relative_layout_id);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Laid out on a 320 x 480 screen, the splash takes room
        View content = second.findViewById(android.R.id.content);
        // Measure and layout are run by hand with EXACTLY specs, so the splash gets a real 320 x
        // 480 parent and its size can be checked.
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 320, 480);
        assertTrue(splash.getWidth() > 0 && splash.getHeight() > 0);
        assertEquals(500, ((Animation) ReflectionHelpers.getField(second, "mAnimationFadeOut")).getDuration());
        // The C# entry point is static and acts at once: no looper idle is needed before the
        // splash reads as invisible with alpha 0.
        MobaGameUnityActivity.StopSplashScreenFromCSharp();
        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertEquals(0f, splash.getAlpha(), 0f);

        // No splash tag from a launcher: no splash
        MobaGameUnityActivity plain = start(new Intent(RuntimeEnvironment.getApplication(), MobaGameUnityActivity.class));
        // A null lookup shows that the splash layout is never added without the launcher's tag.
        assertNull(plain.findViewById(R.id.my_relative_layout_id));
    }

    @Test
    public void deepLinkUriBeatsTheExtra_readOnce_andNewIntentsParseAgain()
    {
        // The bundle's "name" is what PushNotification later reports as the launch notification.
        Bundle notification = new Bundle();
        notification.putString("name", "daily_reward");
        // The intent carries both a data URI and the "__DEEP_LINK_TAG_" extra, and the URI is
        // expected to win.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobaGameUnityActivity.class)
                .setData(Uri.parse("moba://room/42")).putExtra("__DEEP_LINK_TAG_", "moba://extra")
                .putExtra("NotificationClickReceiver-bundle", notification);
        ActivityController<MobaGameUnityActivity> controller = Robolectric.buildActivity(MobaGameUnityActivity.class, intent).setup();

        assertEquals("moba://room/42", MobaGameUnityActivity.getDeepLinkURI());
        // getDeepLinkURI consumes the link, so a second call returns "". GetDeepLinkUrl still
        // returns the last link afterwards, so it does not clear it.
        assertEquals("", MobaGameUnityActivity.getDeepLinkURI());
        assertEquals("moba://room/42", MobaGameUnityActivity.GetDeepLinkUrl());
        assertEquals("daily_reward", PushNotification.getInstance().getLaunchNotification());

        // The new intent has only the extra and no data. onNewIntent must parse it again, which
        // replaces the value read by both getters.
        controller.newIntent(new Intent().putExtra("__DEEP_LINK_TAG_", "moba://shop/7"));
        assertEquals("moba://shop/7", MobaGameUnityActivity.getDeepLinkURI());
        assertEquals("moba://shop/7", MobaGameUnityActivity.GetDeepLinkUrl());
    }

    @Test
    public void commandLineFileExtendsTheUnityExtra()
    {
        // The expected result keeps the original "-screen-quality High" first and appends the
        // arguments from the command-line file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobaGameUnityActivity.class).putExtra("unity", "-screen-quality High");
        MobaGameUnityActivity game = start(intent);
        // CR/LF, tabs and runs of spaces fold to single spaces; -systemallocator is dropped from API 30
        assertEquals("-screen-quality High -force-gles30 -logFile log.txt -batchmode", game.getIntent().getStringExtra("unity"));
    }

    @Test
    public void il2cppLibraryComesFromTheDownloadFolderElseTheApk_foundNowhereItPromptsForSpace() throws Exception
    {
        // Files under UnityData in the persistent assets path are expected to be copied into
        // UnityData_NEW as part of CopySOToAppLib.
        MobaGameUnityActivity game = launch();
        String persistent = DeviceEnvironment.GetPersistentAssetsDataPath();
        new File(persistent + "UnityData/Managed").mkdirs();
        Files.write(new File(persistent + "UnityData/Managed/a.bytes").toPath(), "managed".getBytes());

        // After argument 2, the library read back is the armeabi-v7a one packed in the APK.
        assertTrue(MobaGameUnityActivity.SetCPUArchitecture(2));
        assertTrue(MobaGameUnityActivity.CopySOToAppLib());
        assertEquals("logic library for armeabi-v7a\n", read(MobaGameUnityActivity.GetSOPath()));
        assertEquals("managed", read(persistent + "UnityData_NEW/Managed/a.bytes"));

        // Once comlibs/armeabi-v7a/liblogic.bytes exists under the persistent path, the next copy
        // must take it instead of the packed library.
        File downloaded = new File(persistent + "comlibs/armeabi-v7a/liblogic.bytes");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), "downloaded logic".getBytes());
        assertTrue(MobaGameUnityActivity.CopySOToAppLib());
        assertEquals("downloaded logic", read(MobaGameUnityActivity.GetSOPath()));

        // Enum constant 0 of DynamicSOLoader's nested CPUArchitecture is written straight into the
        // static field, bypassing SetCPUArchitecture. The copy must then fail and, after an idle,
        // show a prompt that cannot be cancelled.
        Object unknown = Class.forName(DynamicSOLoader.class.getName() + "$CPUArchitecture").getEnumConstants()[0];
        ReflectionHelpers.setStaticField(DynamicSOLoader.class, "mStaticCPUArchitecture", unknown);
        assertFalse(MobaGameUnityActivity.CopySOToAppLib());
        idle();
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.SpaceTips), ((TextView) prompt.findViewById(R.id.prompt_content)).getText().toString());
        assertFalse(shadowOf(prompt).isCancelable());
        // The positive button must open internal storage settings and finish the game.
        prompt.findViewById(R.id.prompt_positive).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(game.isFinishing());
    }

    @Test
    public void restartTagRelaunchesThroughTheLauncherAfterCopyingAssets_killTagKills()
    {
        MobaGameUnityActivity game = launch();
        // Clearing the started activities leaves the relaunch intent as the only one read next.
        shadowOf(game).clearNextStartedActivities();
        // SendTag2Activity with tag 3000 makes the launcher start the Unity activity. That intent
        // is handed to the running instance through newIntent, as the system would deliver it.
        MobaGameMainActivity.SendTag2Activity(launcher, 3000, MobaGameUnityActivity.class);
        controller.newIntent(shadowOf(launcher).getNextStartedActivity());
        // 20 ms of looper time is enough for the queued restart. By then the _Copy_IL2CPP_ marker
        // and the copied managed assembly must exist, and the launcher must have been started
        // before the game finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        Intent toLauncher = shadowOf(game).getNextStartedActivity();
        assertEquals(MobaGameQuickSplashActivity.class.getName(), toLauncher.getComponent().getClassName());
        assertTrue(new File(DeviceEnvironment.GetPersistentAssetsDataPath() + "_Copy_IL2CPP_").exists());
        assertTrue(new File(DeviceEnvironment.GetPersistentAssetsDataPath() + "UnityData_NEW/Managed/Assembly.bytes").exists());
        assertTrue(game.isFinishing());

        // The launcher starts Unity again on tag 2000
        shadowOf(launcher).clearNextStartedActivities();
        // onNewIntent is called directly on the launcher with the intent the game sent.
        launcher.onNewIntent(toLauncher);
        assertEquals(MobaGameUnityActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A fresh launch replaces controller, so the next newIntent reaches this new instance. Tag
        // 6000 must finish it after an idle.
        MobaGameUnityActivity other = launch();
        MobaGameMainActivity.SendTag2Activity(launcher, 6000, MobaGameUnityActivity.class);
        controller.newIntent(shadowOf(launcher).getNextStartedActivity());
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void systemBarsHideTwoSecondsAfterResumeAndFocus()
    {
        // Without idle(), FULLSCREEN and HIDE_NAVIGATION are already set but IMMERSIVE_STICKY is
        // not.
        MobaGameUnityActivity game = start(new Intent(RuntimeEnvironment.getApplication(), MobaGameUnityActivity.class));
        View decor = game.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, decor.getSystemUiVisibility() & (hidden | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // Advancing 2000 ms runs the delayed hide, which replaces the visibility with the full
        // IMMERSIVE set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        // Clearing the flags and then regaining focus restarts the 2000 ms delay. At 1900 ms
        // nothing has changed yet, and at 2000 ms the flags are back, so focus posts a new delayed
        // hide rather than setting the flags at once.
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void networkReceiverRegistersOnce_reportsChanges_andUnregistersOnDestroy()
    {
        launch();
        // A pause and resume cycle must not register a second receiver, so the count stays at 1.
        controller.pause().resume();
        assertEquals(1, receivers());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is built. mTypeName is set by reflection because the type
        // name is what reaches Unity, expected as "MOBILE".
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(manager).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("MOBILE", unity("OnNetworkStateChanged"));

        // Having no active network is reported as "NONE".
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("NONE", unity("OnNetworkStateChanged"));

        // Destroy must unregister the receiver, which brings the count back to 0.
        controller.pause().stop().destroy();
        assertEquals(0, receivers());
    }

    /**
     * Counts only NetworkStateReceiver instances registered on the application for
     * CONNECTIVITY_ACTION, so other receivers of that action do not change the result.
     */
    private static int receivers()
    {
        int count = 0;
        for(Object receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
        {
            count += receiver instanceof NetworkStateReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screenSizeChangeReachesUnityInPixels()
    {
        // Under xhdpi the density is 2, so 360 x 780 dp must arrive as "720,1560" in the newest
        // RefreshScene message.
        MobaGameUnityActivity game = launch();
        Configuration config = new Configuration(game.getResources().getConfiguration());
        config.screenWidthDp = 360;
        config.screenHeightDp = 780;
        game.onConfigurationChanged(config);
        assertEquals("MONOGameObject.RefreshScene: 720,1560", unity().get(unity().size() - 1));
    }

    @Test
    public void resultsReachEveryListenerEvenPastOneThatThrows()
    {
        MobaGameUnityActivity game = launch();
        final List<String> seen = new ArrayList<String>();
        IOnActivityResult throwing = new IOnActivityResult()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                throw new IllegalStateException("listener fault");
            }
        };
        IOnActivityResult recording = new IOnActivityResult()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                seen.add("result " + requestCode + "," + resultCode);
            }
        };
        IOnRequestPermissionsResult throwingPermission = new IOnRequestPermissionsResult()
        {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
            {
                throw new IllegalStateException("listener fault");
            }
        };
        IOnRequestPermissionsResult recordingPermission = new IOnRequestPermissionsResult()
        {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
            {
                seen.add("permission " + requestCode + " " + permissions[0] + "=" + grantResults[0]);
            }
        };
        // Each list gets a throwing listener ahead of a recording one. The recorder still has to
        // see both calls, so a listener's exception must not stop dispatch to the next.
        ActivityEventListener.GetOnActivityResults().add(throwing);
        ActivityEventListener.GetOnActivityResults().add(recording);
        ActivityEventListener.GetOnRequestPermissionsResults().add(throwingPermission);
        ActivityEventListener.GetOnRequestPermissionsResults().add(recordingPermission);
        // Both lists are static in ActivityEventListener. They are cleared in finally so these
        // listeners cannot reach later tests, even if a call throws.
        try
        {
            game.onActivityResult(7, -1, new Intent());
            game.onRequestPermissionsResult(8, new String[] { "android.permission.CAMERA" }, new int[] { 0 });
        }
        finally
        {
            ActivityEventListener.GetOnActivityResults().clear();
            ActivityEventListener.GetOnRequestPermissionsResults().clear();
        }
        assertEquals("[result 7,-1, permission 8 android.permission.CAMERA=0]", seen.toString());
    }

    @Test
    public void traceRouteReportsHopsToItsObject_errorsEnd_andStopEndsAtOnce() throws Exception
    {
        // Messages are addressed to the object name passed last. The loopback address answers on
        // hop 1 within the 5-hop limit, and TraceStop(false) runs once the trace has finished.
        MobaGameUnityActivity.TraceRt("127.0.0.1", 5, "TraceIp");
        waitFor("TraceIp.OnTraceRouteFinish");
        MobaGameUnityActivity.TraceStop(false);
        assertTrue(unity().contains("TraceIp.OnTraceRouteResult: 1 127.0.0.1"));

        MobaGameUnityActivity.TraceRt("localhost", 3, "TraceName");
        waitFor("TraceName.OnTraceRouteFinish");
        MobaGameUnityActivity.TraceStop(false);
        // localhost answers on the first hop, as 127.0.0.1 or ::1
        assertTrue(unity().toString(), unity().contains("TraceName.OnTraceRouteResult: 1 127.0.0.1") || unity().contains("TraceName.OnTraceRouteResult: 1 ::1"));

        // An empty host fails to resolve. The finish message carries the resolver's error, and no
        // hop result is sent.
        MobaGameUnityActivity.TraceRt("", 3, "TraceBad");
        waitFor("TraceBad.OnTraceRouteFinish");
        MobaGameUnityActivity.TraceStop(true);
        assertTrue(unity("OnTraceRouteFinish").contains("Name or service not known"));
        assertNone("TraceBad.OnTraceRouteResult");

        // Stopping right after the start must suppress every message of that trace. Checking only
        // after TraceAgain has finished gives TraceStopped time to send anything it would have
        // sent.
        MobaGameUnityActivity.TraceRt("127.0.0.1", 5, "TraceStopped");
        MobaGameUnityActivity.TraceStop(true);
        MobaGameUnityActivity.TraceRt("127.0.0.1", 5, "TraceAgain");
        waitFor("TraceAgain.OnTraceRouteFinish");
        MobaGameUnityActivity.TraceStop(false);
        assertNone("TraceStopped.");
    }

    /**
     * Fails on the first Unity message that starts with the prefix, using that message as the
     * failure text.
     */
    private static void assertNone(String prefix)
    {
        for(String message : unity())
        {
            assertFalse(message, message.startsWith(prefix));
        }
    }

    /**
     * Polls up to 100 times at 100 ms intervals, about 10 seconds, because trace answers arrive
     * asynchronously. On timeout the error lists every Unity message.
     */
    private static void waitFor(String prefix) throws InterruptedException
    {
        for(int i = 0; i < 100; i++)
        {
            for(String message : unity())
            {
                if(message.startsWith(prefix))
                {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + prefix + " in " + unity());
    }

    @Test
    public void errorDialogStopsTheLifecycleCallbacks_andTheSmallCallsAnswer()
    {
        MobaGameUnityActivity game = launch();
        // getSDPath returns "" until the external storage state is set to mounted.
        assertEquals("", MobaGameUnityActivity.getSDPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().toString(), MobaGameUnityActivity.getSDPath());
        game.InitDeviceInfo();
        boolean reported = false;
        // All tags are scanned, because the test does not fix which tag the device report is
        // logged under.
        for(ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            reported |= item.msg.contains("Device model=");
        }
        assertTrue(reported);

        // Only "SetDebug: true" is the newest host log after the two calls, so turning debug off
        // logs nothing under that tag.
        MobaGameUnityActivity.SetDebug(true);
        MobaGameUnityActivity.SetDebug(false);
        List<String> host = logs("MobaGameUnityActivity");
        assertEquals("SetDebug: true", host.get(host.size() - 1));

        // Given null, the dialog shows "Please restart game". After it is shown, a configuration
        // change must send nothing more to Unity.
        game.ShowErrorDialog(null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please restart game", shadowOf(dialog).getMessage().toString());
        int before = unity().size();
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        assertEquals(before, unity().size());
    }
}
