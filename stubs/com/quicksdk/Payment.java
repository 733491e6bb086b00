// Stand-in for QuickSDK's Payment (billing is not rebuilt here): every order answers unpaid through
// PayNotifier.onFailed, unless a test's own call to setPaid makes it pay.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment
{
    private static final Payment sInstance = new Payment();
    private boolean mPaid = false;

    public static Payment getInstance()
    {
        return sInstance;
    }

    /** For tests only: whether the next orders are paid. */
    public void setPaid(boolean paid)
    {
        mPaid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role)
    {
        if(mPaid)
        {
            QuickSDK.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(), order.getCpOrderID(), order.getExtrasParams());
        }
        else
        {
            QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), order.getExtrasParams(), "unpaid");
        }
    }
}
