/*
 * Handles connectivity broadcasts and forwards one state string per broadcast to Unity.
 */
package com.privotix.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

/** Tells Unity the active network's type name, or "NONE", on each connectivity change. */
public class NetworkStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (null == manager) ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected and a missing ConnectivityManager both give
        // "NONE"; otherwise the type name, such as "WIFI", is sent.
        String state = (null != info && info.isConnected()) ? info.getTypeName() : "NONE";
        UnityPlayer.UnitySendMessage("MONOGameObject", "OnNetworkStateChanged", state);
    }
}
