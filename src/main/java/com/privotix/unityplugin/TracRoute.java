package com.privotix.unityplugin;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * A traceroute made of pings with a growing TTL, on a background thread. Each hop reaches
 * UnityMessageObj as OnTraceRouteResult ("TTL address", "*" when none answered), and the end of the
 * trace as OnTraceRouteFinish ("" when the host was reached or maxTtl ran out, else ping's error).
 */
public class TracRoute
{
    private static final String TAG = "TracRoute";

    public String UnityMessageObj = "";

    private volatile boolean mStopped = false;
    private volatile Process mPing = null;
    private Thread mThread = null;

    public void StartTrac(final String host, final int maxTtl)
    {
        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Trace(host, maxTtl);
            }
        }, TAG);
        mThread.start();
    }

    /** true ends the running ping at once; false lets the current hop finish first. */
    public void StopTrac(boolean stopImmediately)
    {
        mStopped = true;
        Process ping = mPing;
        if(stopImmediately && null != ping)
        {
            ping.destroy();
        }
    }

    private void Trace(String host, int maxTtl)
    {
        String error = "";
        for(int ttl = 1; ttl <= maxTtl && !mStopped; ttl++)
        {
            StringBuilder output = new StringBuilder();
            String address = null;
            boolean reached = false;
            int exitCode;
            try
            {
                mPing = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(mPing.getInputStream()));
                for(String line; (line = reader.readLine()) != null; )
                {
                    output.append(line).append('\n');
                    int at = line.indexOf("bytes from ");
                    if(at >= 0)
                    {
                        reached = true;
                        address = HopAddress(line.substring(at + "bytes from ".length()));
                    }
                    else if(line.startsWith("From "))
                    {
                        address = HopAddress(line.substring("From ".length()));
                    }
                }
                exitCode = mPing.waitFor();
            }
            catch(Throwable e)
            {
                output.append(e.toString());
                exitCode = 2;
            }
            if(mStopped && null == address && !reached)
            {
                return;
            }
            // ping's exit code 2 is an error of its own (unknown host, bad arguments), not a silent hop
            if(exitCode == 2 && null == address)
            {
                error = output.toString().trim();
                break;
            }
            UnityPlayer.UnitySendMessage(UnityMessageObj, "OnTraceRouteResult", ttl + " " + (null == address ? "*" : address));
            if(reached)
            {
                break;
            }
        }
        if(mStopped)
        {
            return;
        }
        Log.d(TAG, "trace of " + host + " finished: " + error);
        UnityPlayer.UnitySendMessage(UnityMessageObj, "OnTraceRouteFinish", error);
    }

    // "localhost (127.0.0.1): icmp_seq=1 ..." or "10.0.0.1 icmp_seq=1 Time to live exceeded"
    private static String HopAddress(String rest)
    {
        int open = rest.indexOf(" (");
        int space = rest.indexOf(' ');
        if(open >= 0 && open == space)
        {
            return rest.substring(open + 2, rest.indexOf(')', open));
        }
        String address = space < 0 ? rest : rest.substring(0, space);
        return address.endsWith(":") ? address.substring(0, address.length() - 1) : address;
    }
}
