// Stand-in for the MUF SDK's permission result listener (outside code that can't be had here).
package com.muf.sdk.activityEvents;

public interface IOnRequestPermissionsResult
{
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
