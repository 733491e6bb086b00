// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): messages meant for
// Unity's C# objects are written to the log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
