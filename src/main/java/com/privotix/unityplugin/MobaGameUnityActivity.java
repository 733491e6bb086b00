/*
 * Hosts the Unity player and guards its startup: onCreate reports the launch, kills the process
 * when a restart is not possible or when Resources.dat exists without its extraction folder, then
 * loads the IL2CPP library, reads any deep link and may show a fading splash. The lifecycle
 * callbacks wrap their work in try/catch, report failures, and return early once
 * m_bIsApplicationCrashed is set; onResume and focus gain re-hide the system bars after a delay.
 * onNewIntent acts on a tag read through Utile to restart or kill the process. Static methods let
 * the Unity side read deep links, stop the splash, copy native libraries and run a traceroute, all
 * through the static mStaticActivity reference and static fields.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.privotix.unityplugin.ui.PromptDialog;
import com.muf.sdk.DeviceInformation;
import com.muf.sdk.SDKReportClient;
import com.muf.sdk.SocialShareManager;
import com.muf.sdk.Utile;
import com.muf.sdk.activityEvents.ActivityEventListener;
import com.muf.sdk.activityEvents.IOnActivityResult;
import com.muf.sdk.activityEvents.IOnRequestPermissionsResult;
import com.muf.sdk.permission.Permission;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Animation.AnimationListener so the splash fade-in and fade-out report back here;
 * onAnimationEnd chains fade-in into fade-out and then hides the splash.
 */
public class MobaGameUnityActivity extends QuickUnityProxyActivity implements Animation.AnimationListener
{
    /**
     * Library base name handed to DynamicSOLoader both to build the library path and to copy the
     * library into the app's library folder.
     */
    private static String IL2CPP_SO_NAME = "liblogic";
    /**
     * Checked through FileUtile.IsFileExist in onCreate; when the file is present, the extraction
     * folder must also exist or the activity kills the process.
     */
    private static String Z7RESOURCE_NAME = "Resources.dat";
    private static final String TAG = "MobaGameUnityActivity";

    /**
     * Set in onCreate only after the restart check passes, so the static entry points see null
     * until then; StopSplashScreenFromCSharp checks for that null.
     */
    protected static MobaGameUnityActivity mStaticActivity;
    /**
     * Read-once buffer: getDeepLinkURI returns it and resets it to an empty string, while
     * mDeepLinkUrl keeps the same value for repeated reads.
     */
    public static String mDeepLinkUri = "";
    private static String mDeepLinkUrl = "";

    /**
     * Gates only this class's own Log calls; the other debug logging goes through Utile.isDebug,
     * which is separate.
     */
    private static boolean DEBUG = false;
    private static String mUnityLogTAG = "UnityClass2";
    /**
     * Holds the one running traceroute; while it is non-null, TraceRt ignores new requests until
     * TraceStop clears it.
     */
    private static TracRoute trac = null;

    /**
     * True while a hide-system-bar runnable is queued, so bursts of resume and focus events post
     * only one delayed runnable.
     */
    protected boolean mbIsCreateDelayHandle = false;
    protected Handler mkHandler = null;
    /**
     * Created in onCreate and used by the restart branch of onNewIntent, so that branch depends on
     * onCreate having passed its restart and extraction checks.
     */
    protected Handler mkFinishHandler = null;

    protected boolean mIsAliveSent  = false;
    protected boolean mIsDestroySent = false;
    /**
     * Set by the restart tag in onNewIntent; onDestroy clears it and sets mIsDestroySent, which
     * happens once per instance.
     */
    protected boolean mNeedRestartUnity = false;
    /**
     * Registered lazily in onResume and unregistered in onDestroy; the null check keeps repeated
     * resumes from registering a second receiver.
     */
    protected NetworkStateReceiver mNetworkStateReceiver = null;

    /**
     * Never reset, so the no-space dialog appears at most once per activity instance.
     */
    private boolean m_bIsNoSpaceErrorShown = false;
    private boolean m_bIsErrorDialogShown = false;
    /**
     * Set by ShowErrorDialog and never cleared; once set, every guarded callback skips its own
     * work after calling super.
     */
    private boolean m_bIsApplicationCrashed = false;

    /**
     * Fade-in is loaded and started in ShowSplashScreen; its end starts mAnimationFadeOut on the
     * same view.
     */
    private Animation mAnimationFadeIn = null;
    private Animation mAnimationFadeOut = null;
    private Animation mNextAnimationFadeIn = null;
    private Animation mNextAnimationFadeOut = null;

    /**
     * Non-null only while the splash is showing; both the fade-out end and StopSplashScreen null
     * it, which makes later animation callbacks no-ops.
     */
    private View mViewSplash = null;
    private View mNextViewSplash = null;
    /**
     * Backed by the private "loading_animation" preferences, whose "__is_first__" key picks the
     * long fade-out on the first launch.
     */
    SharedPreferences mSharedPreferences = null;

    public static void SetDebug(boolean bDebug)
    {
        if(bDebug) Log.d(TAG, "SetDebug: true");
        // The value is stored even when false; only enabling it is logged.
        DEBUG = bDebug;
    }

    //-----------------------------------------------------------------------------
    public void ShowNoSpaceError()
    {
        // Check-then-set guard; a second call, even from another caller, returns before posting
        // another dialog.
        if(true == m_bIsNoSpaceErrorShown) return;
        m_bIsNoSpaceErrorShown = true;

        // runOnUiThread builds the dialog on the UI thread, so callers such as the static
        // CopySOToAppLib may call this from any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new PromptDialog(MobaGameUnityActivity.this)
                    .setDialogType(4)
                    .setAnimationEnable(true)
                    .setContentText(R.string.SpaceTips)
                    .setPositiveListener(R.string.button_ok, new PromptDialog.OnPositiveListener()
                    {
                        @Override
                        public void onClick(PromptDialog dialog)
                        {
                            // Opens the system internal-storage settings screen so the user can
                            // free space before starting again.
                            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                            MobaGameUnityActivity.this.startActivity(intent);
                            dialog.dismiss();

                            // Closes every activity of this task below this one after starting the
                            // settings screen, so the game does not continue with missing files.
                            MobaGameUnityActivity.this.finishAffinity();
                        }
                    }).show();
            }
        });
    }

    //-----------------------------------------------------------------------------
    protected void ShowErrorDialog(String message)
    {
        // The crash flag is set even when a dialog is already up. From then on every lifecycle
        // callback returns right after its super call (onDestroy once the receiver is unregistered).
        m_bIsApplicationCrashed = true;

        // Only one error dialog at a time; its Exit button clears this flag, so a later error can
        // show a new dialog.
        if(true == m_bIsErrorDialogShown) return;
        // A null or empty message falls back to a fixed restart prompt so the dialog never has an
        // empty body.
        if(null == message || message.isEmpty()) message = "Please restart game";
        m_bIsErrorDialogShown = true;

        // The final copy lets the anonymous Runnable capture the possibly replaced message.
        final String showMsg = message;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MobaGameUnityActivity.this);
                builder.setTitle("oops").setMessage(showMsg)
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            // The button only clears the dialog flag; it neither finishes the
                            // activity nor clears m_bIsApplicationCrashed.
                            m_bIsErrorDialogShown = false;
                        }
                    }).show();
            }
        });
    }

    //-----------------------------------------------------------------------------
    public static String GetSOPath()
    {
        // Path comes entirely from DynamicSOLoader for the IL2CPP_SO_NAME library; nothing is
        // checked here.
        return DynamicSOLoader.GetApplibPath(IL2CPP_SO_NAME);
    }

    //-----------------------------------------------------------------------------
    public static boolean SetCPUArchitecture(int type)
    {
        if(Utile.isDebug())
        {
            Utile.LogDebug("SetCPUArchitecture " + type);
        }

        // Passes the loader's result straight back to the caller.
        return DynamicSOLoader.SetCPUArchitecture(type);
    }

    //-----------------------------------------------------------------------------
    public static boolean CopySOToAppLib()
    {
        if(Utile.isDebug())
        {
            Utile.LogDebug("CopySOToApplib Start ");
        }

        // Uses the static activity as context, so it depends on onCreate having set
        // mStaticActivity.
        boolean bResult = DynamicSOLoader.CopySOToApplib(IL2CPP_SO_NAME, mStaticActivity);
        if(false == bResult)
        {
            // A failed copy is reported and treated as low storage, which shows the no-space
            // dialog that finishes the task.
            SDKReportClient.SendError("Copy so failed");
            mStaticActivity.ShowNoSpaceError();
        }
        // After a successful copy, the UnityData folder is duplicated into UnityData_NEW through
        // RenameUnityData, tagged with this caller's name for the logs.
        if(true == bResult && null != mStaticActivity)
        {
            mStaticActivity.RenameUnityData("CopySOToAppLib");
        }

        return bResult;
    }

    //-----------------------------------------------------------------------------
    void ShowSplashScreen()
    {
        Log.d(TAG, "ShowSplashScreen");

        // Wrap-content size anchored top-centre, so the splash layout sizes itself and sits at the
        // top of the window.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and then added on top of the existing content through
        // addContentView, so the Unity view stays underneath.
        View contentView = inflater.inflate(R.layout.splash_screen, null);
        addContentView(contentView, lp);
        // On a repeat call, the old splash view's animation is stopped before the field is pointed
        // at the new view.
        if(null != mViewSplash)
        {
            mViewSplash.clearFocus();
            mViewSplash.clearAnimation();
        }

        mViewSplash = findViewById(R.id.my_relative_layout_id);
        // Opacity is reset to full because StopSplashScreen leaves the view at alpha 0.
        mViewSplash.setAlpha(1.0f);

        mAnimationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        mSharedPreferences = getSharedPreferences("loading_animation", 0);
        Log.d(TAG, "mSharedPreferences.__is_first__" + mSharedPreferences.getInt("__is_first__", 0));
        // First launch: the key is absent (0), so the long fade-out is used and 1 is stored; every
        // later launch reads 1 and uses the short fade-out.
        if(mSharedPreferences.getInt("__is_first__", 0) != 0)
        {
            mAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        }
        else
        {
            mAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_long);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("__is_first__", 1);
            // apply() writes asynchronously, so the flag is already set in memory even before it
            // reaches disk.
            editor.apply();
        }

        mViewSplash.startAnimation(mAnimationFadeIn);
        // Both animations report to this activity; the fade-in end triggers the fade-out, and the
        // fade-out end hides the view.
        mAnimationFadeIn.setAnimationListener(this);
        mAnimationFadeOut.setAnimationListener(this);
        // Raises the splash above the Unity view that was added earlier.
        mViewSplash.bringToFront();
    }
    
    //-----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate MobaGameUnityActivity");
        // Reports the launch with class and method names before any check that may kill the
        // process.
        HashMap<String, String> customdata = new HashMap<String, String>();
        customdata.put("className", MobaGameUnityActivity.class.toString());
        customdata.put("methodName", "onCreate");
        customdata.put("rank", "className,methodName");
        SDKReportClient.MUFSend("Java", customdata);

        AndroidUtile.webviewSetPath(this);
        // Passing false applies the immersive flags only if they differ from the current decor
        // view flags.
        dismissSystemBar(false);

        // In case Unity Activity can not resume
        if(false == Utile.canRestart(this))
        {
            // Ends the process before mStaticActivity or the handlers are set, so no static entry
            // point sees this instance.
            Log.e(TAG, "onCreate, can not restart, finish...");
            killMe("onCreate-CanNotRestart");
            return;
        }

        ActivityInstanceManager.SetupEnvironment(this);
        // Published only after SetupEnvironment, so static callers see an activity whose
        // environment is ready.
        mStaticActivity = this;
        mbIsCreateDelayHandle = false;
        mkFinishHandler = new Handler();

        // Hands the asset manager to FileUtile before the FileUtile.IsFileExist check below.
        FileUtile.SetAssetManager(this.getAssets());
        try
        {
            // Setting up the report client is best effort; a missing version asset or any other
            // failure is only printed and startup continues.
            SharedPreferences sharedPref = getSharedPreferences("LaunchLog", Context.MODE_PRIVATE);
            InputStream inputStream = getResources().getAssets().open("version/android/version.xml");
            SDKReportClient.Init(sharedPref, inputStream, mUnityLogTAG);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        //------------------------------
        // Resources.dat完整性检查
        //------------------------------
        boolean isCopiedComlibsAndUnityData = true;

        // The extraction folder is required only when Resources.dat is present; without the file,
        // the flag stays true and startup continues.
        if(FileUtile.IsFileExist(Z7RESOURCE_NAME))
        {
            // Marker folder under the persistent data path; its absence means extraction has not
            // finished yet.
            String destFolder = DeviceEnvironment.GetPersistentAssetsDataPath() + "_extractor_2019_";
            File file = new File(destFolder);
            try
            {
                if (!file.exists())
                {
                    isCopiedComlibsAndUnityData = false;
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
        // Starting Unity before extraction finishes would run it without its data, so the process
        // is killed instead.
        if(false == isCopiedComlibsAndUnityData)
        {
            Log.e(TAG, "!!!Start unity activity too early!!!");
            killMe("onCreate-CanNotStartUnity");
            return;
        }
        // Runs only after both checks pass, so the native library is never loaded in a process
        // about to be killed.
        setupIL2CPP();

        // Stores any deep link before Unity starts and can query getDeepLinkURI or GetDeepLinkUrl.
        ParseDeeplink();
        MobaGameMainActivityWithExtractor.mDisableBackButton = false; // 启动unity, 恢复返回键响应

        Intent intent = getIntent();
        
        boolean showSplash = getResources().getBoolean(R.bool.show_splash);
        String SplashScreenCheck = intent.getStringExtra("__SHOW_SPLASH_TAG");
        Log.d(TAG,  "onCreate splashInfo: " + showSplash + "," + SplashScreenCheck );
            
        // Both conditions must hold: with the resource flag true but the extra missing or empty,
        // no splash is shown.
        if (showSplash && SplashScreenCheck != null && SplashScreenCheck.length() > 0)
            ShowSplashScreen();

        // Applies cutout and fullscreen flags on Android P and later; on older versions the call
        // does nothing.
        setFullScreenWindowsAndroidP(this);

        if(Utile.isDebug())
        {
            Utile.LogDebug(TAG, "onCreate, end");
        }
    }

    //-----------------------------------------------------------------------------
    public void InitDeviceInfo()
    {
        // Uses the application context plus this activity for device information setup.
        DeviceInformation.Init(getApplicationContext(), this);
    }

    //-----------------------------------------------------------------------------
    private String appendCommandLineArgument(String sExistUnityCommandlineArguments)
    {
        // Stays empty when the asset is missing or unreadable; in that case the existing arguments
        // are returned unchanged.
        String sResult = "";

        String sCommandLineFileName = "unity_commands.txt";
        AssetManager assetManager = this.getResources().getAssets();
        InputStream iIn = null;
        ByteArrayOutputStream arrayStream = null;

        try
        {
            // A missing asset throws here and is swallowed by the empty catch, leaving sResult
            // empty.
            iIn = assetManager.open(sCommandLineFileName);
            arrayStream = new ByteArrayOutputStream();

            byte buffer[] = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1, so files of any size are gathered
            // in full.
            for(int result = -1; (result = iIn.read(buffer)) != -1; )
            {
                arrayStream.write(buffer, 0, result);
            }
            arrayStream.flush();

            byte[] arrayBytes = arrayStream.toByteArray();
            if(null != arrayBytes)
            {
                String sTmpCmdLine;
                // ISO-8859-1 maps each byte to one character, so any byte content decodes without
                // error.
                sTmpCmdLine = new String(arrayBytes, "ISO-8859-1");
                if(!sTmpCmdLine.isEmpty())
                {
                    // CRLF is replaced first so it becomes one space instead of two; single CR, LF
                    // and tab follow.
                    sTmpCmdLine = sTmpCmdLine.replace("\r\n", " ");
                    sTmpCmdLine = sTmpCmdLine.replace("\r", " ");
                    sTmpCmdLine = sTmpCmdLine.replace("\n", " ");
                    sTmpCmdLine = sTmpCmdLine.replace("\t", " ");

                    // Splitting on a single space yields empty tokens for runs of spaces; the loop
                    // skips them.
                    String[] sArgArray = sTmpCmdLine.split(" ");

                    if(null != sArgArray && sArgArray.length > 0)
                    {
                        boolean bAppendSpace = false;
                        for(int i = 0; i < sArgArray.length; i++)
                        {
                            String sItem = sArgArray[i];
                            if(null == sItem)
                            {
                                continue;
                            }

                            if(sItem.isEmpty())
                            {
                                continue;
                            }

                            // On API 30 and later, the "-systemallocator" token is dropped while
                            // every other token is kept.
                            if(Build.VERSION.SDK_INT >= 30)
                            {
                                if(sItem.equals("-systemallocator"))
                                {
                                    continue;
                                }
                            }

                            // Tokens are joined with single spaces; for example "-a\r\n\t-b  -c"
                            // becomes "-a -b -c".
                            if(bAppendSpace)
                            {
                                sResult += " ";
                            }
                            sResult += sItem;
                            bAppendSpace = true;
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }

        // Each stream is closed in its own try, so a failure closing one still lets the other
        // close.
        try
        {
            if(null != arrayStream)
            {
                arrayStream.close();
                arrayStream = null;
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "appendCommandLineArgument, close Throwable: " + e.toString());
        }

        try
        {
            if(null != iIn)
            {
                iIn.close();
                iIn = null;
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "appendCommandLineArgument, close Throwable: " + e.toString());
        } 

        if(null == sResult || sResult.isEmpty())
        {
            return sExistUnityCommandlineArguments;
        }

        Log.d(TAG, "appendCommandLineArgument: " + sResult);

        // With no existing arguments, only the file's arguments are returned; otherwise they
        // follow a space, e.g. "-x" plus "-a -b" gives "-x -a -b".
        if(null == sExistUnityCommandlineArguments || sExistUnityCommandlineArguments.isEmpty())
        {
            return sResult;
        }

        sResult = sExistUnityCommandlineArguments + " " + sResult;
        return sResult;
    }

    /**
     * Called by the Unity proxy base class to let this activity add arguments from the bundled
     * asset file.
     */
    @Override
    protected String updateUnityCommandLineArguments(String existingArgs)
    {
        return appendCommandLineArgument(existingArgs);
    }

    //-----------------------------------------------------------------------------
    public static void setupIL2CPP()
    {
        // Start time for the elapsed-time log below.
        long lBegin = System.currentTimeMillis();

        int nRet = 0;
        try{
            System.loadLibrary("il2cpp"); // 不能去除。仅起到一个加载so库的作用。
            // Zero counts as success; any other value is logged and reported after the timing
            // line.
            nRet = NativeSetupIL2CPP();
        }
        catch (UnsatisfiedLinkError e)
        {
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "setupIL2CPP, This is Mono version");
            }
            SDKReportClient.SendError("This is Mono Version");
            nRet = 0;
        }
        catch (Throwable e)
        {
            if(Utile.isDebug())
            {
                Utile.LogError(TAG, "setupIL2CPP, Throwable: " + e.toString());
            }
            SDKReportClient.SendError("setupIL2CPP, Exception:" + e.toString());
            nRet = 0;
        }
        long lElapsedTime = System.currentTimeMillis() - lBegin;
        Log.d(TAG, "setupIL2CPP, result: " + nRet + ", elapsed time: " + lElapsedTime + " milliseconds");

        if(nRet != 0)
        {
            Log.e(TAG, "setupIL2CPP, This is NOT valid version 2");
            SDKReportClient.SendError("NativeSetupIL2CPP Error:" + nRet);
        }
    }

    //-----------------------------------------------------------------------------
    protected void RenameUnityData(String sWhere)
    {
        // A null caller name becomes empty so the log and report strings stay readable.
        if(null == sWhere)
        {
            sWhere = "";
        }

        try
        {
            String unityDataPath = DeviceEnvironment.GetPersistentAssetsDataPath() + "UnityData/";
            File file = new File(unityDataPath);
            // Does nothing unless UnityData exists as a directory.
            if (file.exists() && file.isDirectory())
            {
                long lBegin = System.currentTimeMillis();
                {
                    // The folder is copied, not moved: UnityData stays in place and UnityData_NEW
                    // receives the copy.
                    String unityDataPath_NEW = DeviceEnvironment.GetPersistentAssetsDataPath() + "UnityData_NEW/";
                    File f = new File(unityDataPath_NEW);

                    try
                    {
                        long lCopyBegin = System.currentTimeMillis();
                        DirectoryUtil.CopyDirectory(file, f);
                        long lCopyElapsedTime = System.currentTimeMillis() - lCopyBegin;
                        Log.d(TAG, "RenameUnityData: " + sWhere + ", copy elapsed time: " + lCopyElapsedTime + " milliseconds, FROM " + unityDataPath + " TO " + unityDataPath_NEW);
                    }
                    catch (Throwable e)
                    {
                        // A copy failure is reported, but the outer elapsed-time log still runs.
                        SDKReportClient.SendError("RenameUnityData, CopyDirectory, Throwable:" + e.toString());
                        if(Utile.isDebug())
                        {
                            Utile.LogError(TAG, "RenameUnityData, CopyDirectory, Throwable: " + e.toString());
                        }
                    }
                }
                long lElapsedTime = System.currentTimeMillis() - lBegin;
                Log.d(TAG, "RenameUnityData: " + sWhere + ", elapsed time: " + lElapsedTime + " milliseconds");
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "RenameUnityData: " + sWhere + ", Throwable: " + e.toString());
            SDKReportClient.SendError("RenameUnityData 1:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    protected void onNewIntent(Intent intent)
    {
        try
        {
            // super runs inside the try, so its failures are reported the same way as the rest.
            super.onNewIntent(intent);

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }

            // Replaces the stored intent so ParseDeeplink and Utile.GetBuddleTag read the new one.
            setIntent(intent);
            
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onNewIntent, intent: " + intent.toString());
            }
            
            ParseDeeplink();
            int tag = Utile.GetBuddleTag(this);

            Log.d(TAG, "onNewIntent, tag: " + tag);
            
            // UNITY_RESTART
            if(tag == 3000)
            {
                // Clears the tag first so a later intent does not repeat the restart.
                Utile.ResetBuddleTag(this);

                // The work runs on mkFinishHandler after 10 ms, and mNeedRestartUnity is set
                // before that runnable runs.
                mkFinishHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d(TAG, "onNewIntent, tag: MobaGameActivityTags.UNITY_RESTART");

                        MobaGameMainActivity.SendTag2Activity(MobaGameUnityActivity.this, 2000, MobaGameQuickSplashActivity.class);
                        // Only when Resources.dat is absent: ask the loader whether assets need
                        // copying, then copy the libraries and duplicate UnityData.
                        if(false == FileUtile.IsFileExist(MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME))
                        {
                            boolean bResult = DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets(MobaGameUnityActivity.this, false);
                            if(true == bResult)
                            {
                                Log.d(TAG, "onNewIntent, Copy comlibs & UnityData OK");
                                {
                                    long lCopyBegin = System.currentTimeMillis();
                                    DynamicSOLoader.CopyUnityIL2CPPLibResources(MobaGameUnityActivity.this);
                                    long lCopyElapsedTime = System.currentTimeMillis() - lCopyBegin;
                                    Log.d(TAG, "onNewIntent, CopyUnityIL2CPPLibResources, elapsed time: " + lCopyElapsedTime + " milliseconds");
                                }
                                MobaGameUnityActivity.this.RenameUnityData("onNewIntent-UNITY_RESTART");
                            }
                        }
                        // Every restart path ends by killing the process, whether or not a copy
                        // happened.
                        MobaGameUnityActivity.this.killMe("onNewIntent-UNITY_RESTART");
                    }
                }, 10);

                mNeedRestartUnity = true;
            }
            // UNITY_KILL
            else if(tag == 6000)
            {
                // The kill tag ends the process on the UI thread without any copy step.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d(TAG, "onNewIntent, tag: MobaGameActivityTags.UNITY_KILL");
                        MobaGameUnityActivity.this.killMe("onNewIntent-UNITY_KILL");
                    }
                });
            }
            
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onNewIntent, end");
            }
        }
        catch(Throwable t)
        {
            // Any exception is logged and reported; the error dialog appears only in debug builds.
            Log.e(TAG, "onNewIntent, Throwable:" + t.toString());
            SDKReportClient.SendError("Java onNewIntent Exception:" + t.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(t.toString());
            }
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onStart()
    {
        // Each lifecycle callback follows this pattern: super first, skip the rest when the crash
        // flag is set, and report any exception.
        try
        {
            //---------------
            super.onStart();
            //---------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }
        
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onStart");
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onStart, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onStart Exception:" + e.toString());
        }
    }
    
    //-----------------------------------------------------------------------------
    @Override
    public void onRestart()
    {
        // Plain pass-through with no crash guard.
        super.onRestart();
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        try
        {
            //---------------
            super.onResume();
            //---------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }

            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onResume");
            }

            try
            {
                // The receiver listens for connectivity changes and stays registered across pause
                // and resume until onDestroy.
                if(null == mNetworkStateReceiver)
                {
                    mNetworkStateReceiver = new NetworkStateReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(mNetworkStateReceiver, filter);
                }
            }
            catch(Throwable e)
            {
                if(Utile.isDebug())
                {
                    Utile.LogError(TAG, "onResume, registerReceiver, Throwable: " + e.toString());
                }
            }

            // Re-hides the system bars 2000 ms after resuming, as the bars may have been shown
            // while the activity was away.
            delayHideSystemBar();
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onResume, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onResume Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        // The pause handling here only logs after super.
        try
        {
            //---------------
            super.onPause();
            //---------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }
            
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onPause");
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onPause, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onPause Exception:" + e.toString());
        }
    }
    
    //-----------------------------------------------------------------------------
    @Override
    public void onStop()
    {
        // The stop handling here only logs after super.
        try
        {
            //---------------
            super.onStop();
            //---------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }
            
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onStop");
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onStop, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onStop Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        try
        {
            //---------------
            super.onDestroy();
            //---------------

            try
            {
                // The receiver is released before the crash check, so an activity flagged as
                // crashed still unregisters what onResume registered.
                if(null != mNetworkStateReceiver)
                {
                    unregisterReceiver(mNetworkStateReceiver);
                }
            }
            catch(Throwable e)
            {
                if(Utile.isDebug())
                {
                    Utile.LogError(TAG, "onDestroy, unregisterReceiver, Throwable: " + e.toString());
                }
            }

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }

            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onDestroy, mIsDestroySent: " + mIsDestroySent + ", mNeedRestartUnity: " + mNeedRestartUnity);
            }

            // Consumes the restart request once: mIsDestroySent prevents a second pass.
            if(false == mIsDestroySent && true == mNeedRestartUnity)
            {
                mIsDestroySent = true;
                mNeedRestartUnity = false;
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onDestroy, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onDestroy Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // Plain pass-through to the default back handling.
        super.onBackPressed();
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        try
        {
            //---------------------------------
            super.onWindowFocusChanged(hasFocus);
            //---------------------------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }
            
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onWindowFocusChanged, hasFocus: " + hasFocus);
            }
            
            // Gaining focus, for example after a dialog closes, queues the delayed system bar
            // hide.
            if(hasFocus)
            {
                delayHideSystemBar();
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onWindowFocusChanged, hasFocus: " + hasFocus + ", Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onWindowFocusChanged Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try
        {
            //--------------------------------
            super.onConfigurationChanged(newConfig);
            //--------------------------------

            if(true == m_bIsApplicationCrashed)
            {
                return;
            }
            
            int nScreenWidth = 0;
            int nScreenHeight = 0;
            String sName = "MONOGameObject";
            String sMethod = "RefreshScene";
            
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Converts dp to pixels with the current density; for example 800 dp at density 2.75
            // gives 2200 px.
            nScreenWidth = Math.round(newConfig.screenWidthDp * dm.density);
            nScreenHeight = Math.round(newConfig.screenHeightDp * dm.density);
            
            String sValue = nScreenWidth + "," + nScreenHeight;
            if(Utile.isDebug())
            {
                Utile.LogDebug(TAG, "onConfigurationChanged" + sValue);
            }
            
            // Sends "width,height" to the RefreshScene method of the MONOGameObject Unity object.
            UnityPlayer.UnitySendMessage(sName, sMethod, sValue);
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onConfigurationChanged, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onConfigurationChanged Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onLowMemory()
    {
        // Only super is called; there is no crash-flag check here.
        try
        {
            //---------------
            super.onLowMemory();
            //---------------
        }
        catch(Throwable e)
        {
            Log.e(TAG, "onLowMemory, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java onLowMemory Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    protected void delayHideSystemBar()
    {
        if(true == m_bIsApplicationCrashed)
        {
            return;
        }

        try
        {
            // Skips when a runnable is already queued, so only one hide runs per 2000 ms window.
            if(mbIsCreateDelayHandle)
            {
                return;
            }
            
            if(DEBUG)
            {
                Log.d(TAG, "delayHideSystemBar");
            }
            
            mbIsCreateDelayHandle = true;
            // Created lazily on the calling thread's looper; lifecycle and focus callbacks call
            // this on the main thread.
            if(mkHandler == null)
            {
                mkHandler = new Handler();
            }
            
            // After 2000 ms the flags are force-applied and the pending flag is cleared so the
            // next call can queue again.
            mkHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissSystemBar(true);
                    mbIsCreateDelayHandle = false;
                }
            }, 2000);
        }
        catch(Throwable e)
        {
            Log.e(TAG, "delayHideSystemBar, Throwable:" + e.toString());
            
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("Java delayHideSystemBar Exception:" + e.toString());
        }
    }

    //-----------------------------------------------------------------------------
    private void dismissSystemBar(boolean bForceSet)
    {
        // Immersive flags are applied only on API 19 and later.
        if(Utile.GetAndroidVersionCode() < 19)
        {
            return;
        }
        
        if(DEBUG)
        {
            Log.d(TAG, "dismissSystemBar, forceSet: " + bForceSet);
        }

        if(bForceSet)
        {
            // Forcing first clears all flags to 0, so the full set is reapplied even when the bars
            // had been revealed.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        int nSystemUiVisibilityOld = getWindow().getDecorView().getSystemUiVisibility();
        int nSystemUiVisibilityNew = getSystemUiVisibility();
        // Without force, an unchanged flag set is not written again.
        if((nSystemUiVisibilityNew == nSystemUiVisibilityOld) && !bForceSet)
        {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(nSystemUiVisibilityNew);
    }

    //-----------------------------------------------------------------------------
    protected void killMe(String sInfo)
    {
        if(null == sInfo)
        {
            sInfo = "";
        }
        Log.d(TAG, "killMe, info: " + sInfo);

        // Reports the kill with class and method names before the process ends.
        HashMap<String, String> customdata = new HashMap<String, String>();
        customdata.put("className", MobaGameUnityActivity.class.toString());
        customdata.put("methodName", "killMe");
        customdata.put("rank", "className,methodName");
        SDKReportClient.MUFSend("Java", customdata);

        try
        {
            // Kills this app's own process by its pid; failures are only logged.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Throwable e)
        {
            Log.e(TAG, "killMe, killProcess, Throwable: " + e.toString());
        }

        // Finish all activities of this task
        finishAffinity();
        // Also finishes the task of the quick splash activity through its static reference.
        MobaGameQuickSplashActivity.mStaticActivity.finishAffinity();
    }

    //-----------------------------------------------------------------------------
    private void ParseDeeplink()
    {
        Intent intent = getIntent();
        if(null == intent)
        {
            return;
        }

        // A notification-click bundle passes its name to PushNotification as the launch
        // notification; the name defaults to empty.
        Bundle bundleExtra = intent.getBundleExtra("NotificationClickReceiver-bundle");
        if(bundleExtra != null)
        {
            String sNotificationName = bundleExtra.getString("name", "");
            if(Utile.isDebug())
            {
                Utile.LogDebug("NotificationClickReceiver", "MobaGameUnityActivity, ParseDeeplink, hasExtra: " + sNotificationName);
            }
            PushNotification.getInstance().setLaunchNotification(sNotificationName);
        }

        // The intent's data URI takes priority; the string extra is read only when there is no URI
        // or it is empty.
        Uri deepLinkUri = intent.getData();
        if (deepLinkUri != null && deepLinkUri.toString().length() > 0)
        {
            mDeepLinkUri = deepLinkUri.toString();
            if (DEBUG)
            {
                Log.d(TAG, "deepLinkUri.getScheme:" + mDeepLinkUri);
            }

            // Both deep-link fields get the same value: the read-once URI and the persistent URL.
            MobaGameUnityActivity.SetDeepLinkUrl(mDeepLinkUri);
        }
        else
        {
            String deepLinkExtra = intent.getStringExtra("__DEEP_LINK_TAG_");
            if (deepLinkExtra != null && deepLinkExtra.length() > 0)
            {
                mDeepLinkUri = deepLinkExtra;
                if(DEBUG)
                {
                    Log.d(TAG, "deepLinkUri.getStringExtra:" + mDeepLinkUri);
                }

                MobaGameUnityActivity.SetDeepLinkUrl(mDeepLinkUri);
            }
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        List<IOnActivityResult> listResult = ActivityEventListener.GetOnActivityResults();
        if(null != listResult)
        {
            // Each listener runs in its own try so one failing listener does not stop the others.
            for(int i = 0; i < listResult.size(); i++)
            {
                try
                {
                    IOnActivityResult result = listResult.get(i);
                    result.onActivityResult(requestCode, resultCode, data);
                }
                catch (Throwable e)
                {
                    if(DEBUG)
                    {
                        Log.e(TAG, "onActivityResult, GameActivityEventListener, Throwable: " + e.toString());
                    }
                }
            }
        }

        try
        {
            // Shares one try with SocialShareManager, so an exception from SDKImageHelper skips
            // the share manager for this result.
            SDKImageHelper.onActivityResult(requestCode, resultCode, data);
            SocialShareManager.onActivityResult(requestCode, resultCode, data);
        }
        catch(Throwable e)
        {
            if(DEBUG)
            {
                Log.e(TAG, "onActivityResult, SDKImageHelper, Throwable: " + e.toString());
            }
        }

        try
        {
            Permission.onActivityResult(requestCode, resultCode, data);
        }
        catch(Throwable e)
        {
            if(DEBUG)
            {
                Log.e(TAG, "onActivityResult, Permission, Throwable: " + e.toString());
            }
        }

        // super runs after every listener has seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    //-----------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)  
    {
        // Unlike onActivityResult, super runs before the listeners here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<IOnRequestPermissionsResult> listResult = ActivityEventListener.GetOnRequestPermissionsResults();
        if(null != listResult)
        {
            for(int i = 0; i < listResult.size(); i++)
            {
                try
                {
                    IOnRequestPermissionsResult result = listResult.get(i);
                    result.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                catch (Throwable e)
                {
                    if(DEBUG)
                    {
                        Log.e(TAG, "onRequestPermissionsResult, GameActivityEventListener, Throwable: " + e.toString());
                    }
                }
            }
        }

        // Called outside any try, so an exception from Permission reaches the caller.
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //-----------------------------------------------------------------------------
    public static String GetDeepLinkUrl()
    {
        // Returns the last value set; reading it does not clear it, unlike getDeepLinkURI.
        return MobaGameUnityActivity.mDeepLinkUrl;
    }

    //-----------------------------------------------------------------------------
    public static void SetDeepLinkUrl(String sDeepLinkUrl)
    {
        // Null is accepted and stored; only non-null values are logged.
        if(sDeepLinkUrl != null)
        {
            if(Utile.isDebug())
            {
                Utile.LogDebug("AdjustHelper", "MobaGameUnityActivity, SetDeepLinkUrl: " + sDeepLinkUrl);
            }
        }

        MobaGameUnityActivity.mDeepLinkUrl = sDeepLinkUrl;
    }

    //-----------------------------------------------------------------------------
    public static String getDeepLinkURI()
    {
        if(Utile.isDebug())
        {
            Utile.LogDebug("getDeepLinkURL():" + mDeepLinkUri);
        }
        
        // Read and clear: a second call with no new deep link returns an empty string.
        String sUri = mDeepLinkUri;
        mDeepLinkUri = "";
        return sUri;
    }
    
    //-----------------------------------------------------------------------------
    public static void TraceRt(String host, int maxTtl, String unityMessageObj)
    {
        // Only starts when no trace is running; a second call before TraceStop is ignored,
        // including its host.
        if (trac == null) {
            trac = new TracRoute() ;
            // The Unity object name is set before StartTrac so results go to the caller's object.
            trac.UnityMessageObj = unityMessageObj ;
            trac.StartTrac(host, maxTtl);
        }
    }
    
    //-----------------------------------------------------------------------------
    public static void TraceStop(boolean stopImmediately)
    {
        if (trac != null)
        {
            // Stops the trace and clears the field so a new TraceRt call can start another.
            trac.StopTrac(stopImmediately) ;
            trac = null ;
        }
    }
    
    //-----------------------------------------------------------------------------
    public static String getSDPath()     
    {
        File sdDir = null;
            
        try 
        {       
            // Returns the external storage root only when the state is MEDIA_MOUNTED.
            String state = Environment.getExternalStorageState();
            boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
            if(sdCardExist)                               
            {    
                sdDir = Environment.getExternalStorageDirectory();//获取根目录      
            }
            // When storage is not mounted, sdDir is null and toString throws; the catch then leads
            // to the empty-string return.
            return sdDir.toString() ;           
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        return "" ;
    }

    //-----------------------------------------------------------------------------
    public static void setFullScreenWindowsAndroidP(Activity activity)
    {
        // Only on Android P and later, where the cutout mode field is available.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P)
        {
            try
            {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Short-edges cutout mode lets the window draw into the display cutout area.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                View decorView = window.getDecorView();
                // Hides the status and navigation bars and lays content out behind them, without
                // the sticky flag that dismissSystemBar adds.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Window-level fullscreen plus a translucent navigation bar, alongside the view
                // flags above.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            catch (Exception e)
            {
                // Failures are only logged when DEBUG is on.
                if (DEBUG) { Log.e(TAG, "setFullScreenWindowsAndroidP, Exception : " + e.toString()); }
            }
        }
    }

    //-----------------------------------------------------------------------------
    public static void StopSplashScreenFromCSharp()
    {
        // The static reference is copied to a local so the null check and the call use the same
        // object.
        MobaGameUnityActivity unityActivity = mStaticActivity;
        if(unityActivity == null)
        {
            return;
        }
        unityActivity.StopSplashScreen();
    }

    //-----------------------------------------------------------------------------
    public void StopSplashScreen()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Does nothing if the splash is already gone or the fade-out was never loaded.
                if(mViewSplash!= null && mAnimationFadeOut != null)
                {
                    try 
                    {
                        // Cancels the fade-out, then hides the view at once at alpha 0; clearing
                        // mViewSplash makes later animation callbacks return early.
                        mAnimationFadeOut.cancel();
                        mViewSplash.setAlpha(0.0f);
                        mViewSplash.setVisibility(View.INVISIBLE);
                        mViewSplash = null;
                    }
                    catch (Exception e)
                    {
                        Log.e("Native", e.toString());
                        SDKReportClient.SendError("Java StopSplashScreen Exception:" + e.toString());
                    }
                }
            }
        });
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onAnimationEnd(Animation animation)
    {
        if(Utile.isDebug())
        {
            Log.d(TAG, "onAnimationEnd:" + animation.toString());
        }

        // Guards against callbacks that arrive after StopSplashScreen or the fade-out end has
        // already released the view.
        if(mViewSplash == null)
            return;
        // Matches by identity: fade-in end starts the fade-out, and fade-out end hides the view
        // and drops the reference.
        if (animation == mAnimationFadeIn)
        {
            mViewSplash.startAnimation(mAnimationFadeOut);
        }
        else if (animation == mAnimationFadeOut)
        {
            mViewSplash.setVisibility(View.INVISIBLE);   
            mViewSplash = null;   
        }
    }

    //-----------------------------------------------------------------------------
    @Override
    public void onAnimationRepeat(Animation animation) {}
  
    //-----------------------------------------------------------------------------
    @Override
    public void onAnimationStart(Animation animation) {}

    //-----------------------------------------------------------------------------
    private static native int NativeSetupIL2CPP();

    //-----------------------------------------------------------------------------
    // Immersive full screen flags applied to the decor view
    private int getSystemUiVisibility()
    {
        // dismissSystemBar compares this exact mask with the decor view's current flags; the
        // sticky flag lets swiped-in bars hide again on their own.
        return (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     *
     * hasCapture true if the window has pointer capture.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}
