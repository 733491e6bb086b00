// Stand-in for the MUF SDK's ActivityEventListener (outside code that can't be had here): the
// lists of listeners that the game's SDK parts add themselves to.
package com.muf.sdk.activityEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityEventListener
{
    private static final List<IOnActivityResult> sOnActivityResults = new CopyOnWriteArrayList<IOnActivityResult>();
    private static final List<IOnRequestPermissionsResult> sOnRequestPermissionsResults = new CopyOnWriteArrayList<IOnRequestPermissionsResult>();

    public static List<IOnActivityResult> GetOnActivityResults()
    {
        return sOnActivityResults;
    }

    public static List<IOnRequestPermissionsResult> GetOnRequestPermissionsResults()
    {
        return sOnRequestPermissionsResults;
    }
}
