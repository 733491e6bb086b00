package com.privotix.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.muf.sdk.Utile;

/**
 * Launcher of the game. It keeps itself in mStaticActivity, starts the Unity activity with the
 * splash tag, and starts it again when a restart tag (2000) arrives.
 */
public class MobaGameMainActivity extends Activity
{
    public static Activity mStaticActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mStaticActivity = this;
        StartUnityActivity();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        // UNITY_RESTART: the Unity activity sent tag 2000 before it killed itself
        if(Utile.GetBuddleTag(this) == 2000)
        {
            Utile.ResetBuddleTag(this);
            StartUnityActivity();
        }
    }

    private void StartUnityActivity()
    {
        Intent intent = new Intent(this, MobaGameUnityActivity.class);
        intent.putExtra("__SHOW_SPLASH_TAG", "launcher");
        startActivity(intent);
    }

    /**
     * Starts 'to' with the tag in the extra that Utile.GetBuddleTag reads; a running instance
     * gets it in onNewIntent.
     */
    public static void SendTag2Activity(Activity from, int tag, Class<?> to)
    {
        Intent intent = new Intent(from, to);
        intent.putExtra("__ACTIVITY_TAG__", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }
}
