// Stand-in for QuickSDK's Sdk (the sign-in and billing SDK is not rebuilt here): init checks the
// product code and key, exit answers at once, the privacy prompt is a plain dialog, and the
// lifecycle calls are written to the log.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

public class Sdk
{
    private static final String TAG = "QuickSDK";
    private static final Sdk sInstance = new Sdk();
    private boolean mInitialized = false;

    public static Sdk getInstance()
    {
        return sInstance;
    }

    boolean isInitialized()
    {
        return mInitialized;
    }

    public void onCreate(Activity activity)
    {
        AppConfig.getInstance().load(activity);
        Log.d(TAG, "onCreate");
    }

    /**
     * This lifecycle call and the ones after it only write to the log in this stub, where QuickSDK
     * passes them on to the channel's SDK.
     */
    public void onRestart(Activity activity)
    {
        Log.d(TAG, "onRestart");
    }

    public void onStart(Activity activity)
    {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity)
    {
        Log.d(TAG, "onResume");
    }

    public void onNewIntent(Intent intent)
    {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }

    public void onPause(Activity activity)
    {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity)
    {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity)
    {
        Log.d(TAG, "onDestroy");
    }

    public void init(Activity activity, String productCode, String productKey)
    {
        mInitialized = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        if(null == QuickSDK.getInstance().initNotifier)
        {
            return;
        }
        if(mInitialized)
        {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
        else
        {
            String missing = TextUtils.isEmpty(productCode) ? "product code" : "product key";
            QuickSDK.getInstance().initNotifier.onFailed("init failed: no " + missing, "");
        }
    }

    public void exit(Activity activity)
    {
        if(null != QuickSDK.getInstance().exitNotifier)
        {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    /** Asks the player to agree to the privacy terms: onSuccess on agreeing, onFailed on refusing. */
    public void showPrivace(Activity activity, final BaseCallBack callBack)
    {
        new AlertDialog.Builder(activity).setTitle("Privacy").setMessage("Agree to the privacy terms?")
            .setCancelable(false)
            .setPositiveButton("Agree", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callBack.onSuccess("agree");
                }
            })
            .setNegativeButton("Refuse", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callBack.onFailed("refuse");
                }
            }).show();
    }
}
