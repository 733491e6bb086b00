// Stand-in for the MUF SDK's activity result listener (outside code that can't be had here).
package com.muf.sdk.activityEvents;

import android.content.Intent;

public interface IOnActivityResult
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
