package com.privotix.unityplugin;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric lists every file below an asset folder ("Data/level0"); Android lists the folder's
 * own entries ("Data"), as DynamicSOLoader's recursive copy expects. This folds the list to them.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14
{
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException
    {
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for(String name : ShadowArscAssetManager14.nativeList(ptr, path))
        {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
