// Stand-in for QuickSDK's BaseCallBack (the sign-in and billing SDK is not rebuilt here).
package com.quicksdk;

public interface BaseCallBack
{
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
