// Stand-in for the MUF SDK's SocialShareManager (outside code that can't be had here). Nothing in
// the project starts a share, so no activity result is its.
package com.muf.sdk;

import android.content.Intent;

public class SocialShareManager
{
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
