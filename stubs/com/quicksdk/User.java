// Stand-in for QuickSDK's User (the sign-in and billing SDK is not rebuilt here): login signs in a
// local account whose uid is the device id, with a fresh token; a login while signed in switches
// to a new session of it.
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User
{
    private static final User sInstance = new User();
    private UserInfo mUser = null;

    public static User getInstance()
    {
        return sInstance;
    }

    /**
     * No channel account is signed in by this stub: the uid is the device id and both tokens are
     * random, unlike QuickSDK, whose login goes through the channel's account system.
     */
    public void login(Activity activity)
    {
        QuickSDK sdk = QuickSDK.getInstance();
        String uid = Extend.getInstance().getDeviceID(activity);
        if(!Sdk.getInstance().isInitialized() || TextUtils.isEmpty(uid))
        {
            String reason = TextUtils.isEmpty(uid) ? "no device id" : "login before init";
            sdk.loginNotifier.onFailed("-1", reason);
            return;
        }
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("player_" + uid);
        user.setToken(UUID.randomUUID().toString());
        user.setChannelToken(UUID.randomUUID().toString());
        boolean switching = null != mUser;
        mUser = user;
        if(switching && null != sdk.switchAccountNotifier)
        {
            sdk.switchAccountNotifier.onSuccess(user);
        }
        else
        {
            sdk.loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity)
    {
        if(null == mUser)
        {
            QuickSDK.getInstance().logoutNotifier.onFailed("-1", "not signed in");
            return;
        }
        mUser = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public UserInfo getUserInfo()
    {
        return mUser;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate)
    {
        Log.d("QuickSDK", "setGameRoleInfo server=" + info.getServerID() + " role=" + info.getGameRoleID()
                + " name=" + info.getGameRoleName() + " party=" + info.getPartyId() + " partyRole="
                + info.getPartyRoleId() + "/" + info.getPartyRoleName() + " create=" + isCreate);
    }
}
