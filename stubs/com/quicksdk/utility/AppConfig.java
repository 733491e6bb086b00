// Stand-in for QuickSDK's AppConfig (the sign-in and billing SDK is not rebuilt here): the
// configuration comes from the game's asset quicksdk.properties; a missing key or file gives null.
package com.quicksdk.utility;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig
{
    private static final AppConfig sInstance = new AppConfig();
    private final Properties mProperties = new Properties();

    public static AppConfig getInstance()
    {
        return sInstance;
    }

    public void load(Context context)
    {
        mProperties.clear();
        try(InputStream in = context.getAssets().open("quicksdk.properties"))
        {
            mProperties.load(in);
        }
        catch(Exception e)
        {
            // no configuration: every value is null
        }
    }

    public String getConfigValue(String key)
    {
        return mProperties.getProperty(key);
    }

    /** A whole-number value, 0 when it is missing or not a number. */
    public int getIntValue(String key)
    {
        try
        {
            return Integer.parseInt(getConfigValue(key).trim());
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public String getProductCode()
    {
        return getConfigValue("product_code");
    }

    public String getProductKey()
    {
        return getConfigValue("product_key");
    }

    public String getChannelSdkVersion()
    {
        return getConfigValue("channel_sdk_version");
    }

    public String getSdkVersion()
    {
        return getConfigValue("sdk_version");
    }

    public int getChannelType()
    {
        return getIntValue("channel_type");
    }
}
