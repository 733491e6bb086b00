// Stand-in for QuickSDK's LogoutNotifier (the sign-in and billing SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface LogoutNotifier
{
    void onSuccess();
    void onFailed(String code, String message);
}
