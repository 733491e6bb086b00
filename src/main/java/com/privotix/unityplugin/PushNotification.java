package com.privotix.unityplugin;

/** Keeps the name of the notification that launched the game, for the Unity side. */
public class PushNotification
{
    private static final PushNotification mInstance = new PushNotification();
    private String mLaunchNotification = "";

    public static PushNotification getInstance()
    {
        return mInstance;
    }

    public void setLaunchNotification(String name)
    {
        mLaunchNotification = name;
    }

    public String getLaunchNotification()
    {
        return mLaunchNotification;
    }
}
