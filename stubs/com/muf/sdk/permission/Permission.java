// Stand-in for the MUF SDK's Permission helper (outside code that can't be had here). Nothing in
// the project asks it for a permission, so no result is its.
package com.muf.sdk.permission;

import android.content.Intent;

public class Permission
{
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }
}
