// Stand-in for QuickSDK's QuickSDK (the sign-in and billing SDK is not rebuilt here): it keeps the
// notifiers that the game registers.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

public class QuickSDK
{
    private static final QuickSDK sInstance = new QuickSDK();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    boolean isLandScape = false;

    public static QuickSDK getInstance()
    {
        return sInstance;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier)
    {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier)
    {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier)
    {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier)
    {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier)
    {
        exitNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier)
    {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setIsLandScape(boolean landScape)
    {
        isLandScape = landScape;
        return this;
    }

    /** Whether the channel shows its own exit dialog: the config's "show_exit_dialog". */
    public boolean isShowExitDialog()
    {
        return Boolean.parseBoolean(AppConfig.getInstance().getConfigValue("show_exit_dialog"));
    }
}
