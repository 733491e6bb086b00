// Stand-in for QuickSDK's UserInfo (the sign-in and billing SDK is not rebuilt here): the signed-in account.
package com.quicksdk.entity;

public class UserInfo
{
    private String uid;
    private String userName;
    private String token;
    private String channelToken;

    public void setUID(String value)
    {
        uid = value;
    }

    public String getUID()
    {
        return uid;
    }

    public void setUserName(String value)
    {
        userName = value;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setToken(String value)
    {
        token = value;
    }

    public String getToken()
    {
        return token;
    }

    public void setChannelToken(String value)
    {
        channelToken = value;
    }

    public String getChannelToken()
    {
        return channelToken;
    }
}
