package com.privotix.unityplugin;

import android.content.Intent;

/** Image picking for the SDKs. Nothing in the project asks for an image, so no result is its. */
public class SDKImageHelper
{
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
