// Stand-in for the JPush push service client (the push service is not rebuilt here): init makes
// and keeps a registration id for this install.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class JPushInterface
{
    private static boolean sDebug = false;
    private static String sRegistrationId = "";

    public static void setDebugMode(boolean debug)
    {
        sDebug = debug;
    }

    public static void init(Context context)
    {
        if(sRegistrationId.isEmpty())
        {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        if(sDebug)
        {
            Log.d("JPush", "init " + context.getPackageName() + ", registration id " + sRegistrationId);
        }
    }

    public static String getRegistrationID(Context context)
    {
        return sRegistrationId;
    }
}
