// Stand-in for QuickSDK's PayNotifier (the sign-in and billing SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface PayNotifier
{
    void onSuccess(String orderId, String cpOrderId, String extrasParams);
    void onFailed(String cpOrderId, String extrasParams, String message);
    void onCancel(String cpOrderId);
}
