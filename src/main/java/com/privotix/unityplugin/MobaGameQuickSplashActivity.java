package com.privotix.unityplugin;

/** The launcher activity of the manifest. */
public class MobaGameQuickSplashActivity extends MobaGameMainActivity
{
}
