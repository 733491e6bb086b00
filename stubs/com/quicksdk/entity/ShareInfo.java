// Stand-in for QuickSDK's ShareInfo (the sign-in and billing SDK is not rebuilt here): what the game asks the channel to share.
package com.quicksdk.entity;

public class ShareInfo
{
    private String title;
    private String content;
    private String imgPath;
    private String imgUrl;
    private String url;
    private String type;
    private String shareTo;
    private String extenal;

    public void setTitle(String value)
    {
        title = value;
    }

    public void setContent(String value)
    {
        content = value;
    }

    public void setImgPath(String value)
    {
        imgPath = value;
    }

    public void setImgUrl(String value)
    {
        imgUrl = value;
    }

    public void setUrl(String value)
    {
        url = value;
    }

    public void setType(String value)
    {
        type = value;
    }

    public void setShareTo(String value)
    {
        shareTo = value;
    }

    public void setExtenal(String value)
    {
        extenal = value;
    }
}
