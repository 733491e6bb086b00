// Stand-in for the MUF SDK's report client (outside code that can't be had here): report lines go
// to the log, each with the game version read from version.xml.
package com.muf.sdk;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKReportClient
{
    private static String sTag = "MUFReport";
    private static String sVersion = "";

    /** Reads the version from version.xml (its <version> element) and the log tag. */
    public static void Init(SharedPreferences preferences, InputStream versionXml, String tag) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for(int n; (n = versionXml.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        versionXml.close();
        Matcher matcher = Pattern.compile("<version>\\s*([^<]*?)\\s*</version>").matcher(out.toString("UTF-8"));
        sVersion = matcher.find() ? matcher.group(1) : "";
        sTag = tag;
    }

    public static void SendError(String error)
    {
        Log.e(sTag, "[" + sVersion + "] error: " + error);
    }

    /** One report line: the fields named in "rank" first, in that order, then the others. */
    public static void MUFSend(String type, HashMap<String, String> data)
    {
        List<String> keys = new ArrayList<String>();
        String rank = data.get("rank");
        if(null != rank)
        {
            keys.addAll(Arrays.asList(rank.split(",")));
        }
        for(String key : data.keySet())
        {
            if(!keys.contains(key) && !"rank".equals(key))
            {
                keys.add(key);
            }
        }
        StringBuilder line = new StringBuilder("[" + sVersion + "] " + type);
        for(String key : keys)
        {
            line.append(' ').append(key).append('=').append(data.get(key));
        }
        Log.i(sTag, line.toString());
    }
}
