// Stand-in for QuickSDK's SwitchAccountNotifier (the sign-in and billing SDK is not rebuilt here).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier
{
    void onSuccess(UserInfo userInfo);
    void onFailed(String code, String message);
    void onCancel();
}
