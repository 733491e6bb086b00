package com.privotix.unityplugin;

/** Launcher flavour for builds that ship their data packed in Resources.dat. */
public class MobaGameMainActivityWithExtractor extends MobaGameMainActivity
{
    public static final String Z7RESOURCE_NAME = "Resources.dat";
    public static boolean mDisableBackButton = false;
}
