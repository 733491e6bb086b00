// Stand-in for the Unity engine's UnityPlayerActivity (Unity is not rebuilt here): it becomes the
// current activity and passes the "unity" command line extra through the update hook.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        Intent intent = getIntent();
        intent.putExtra("unity", updateUnityCommandLineArguments(intent.getStringExtra("unity")));
    }

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
