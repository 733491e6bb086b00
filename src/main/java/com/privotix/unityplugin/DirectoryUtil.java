/*
 * Copies single files and whole folder trees on disk, overwriting whatever is already at the
 * target. CopyDirectory walks the source tree and hands each plain file to CopyFile, which makes
 * any missing parent folders first.
 */
package com.privotix.unityplugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DirectoryUtil
{
    /** Copies a file over 'to', making its parent folders. */
    public static void CopyFile(File from, File to) throws IOException
    {
        // getAbsoluteFile gives a bare name such as "a.bin" a parent, the working folder;
        // getParentFile alone would return null for it.
        File parent = to.getAbsoluteFile().getParentFile();
        if(null != parent)
        {
            parent.mkdirs();
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the folder tree 'from' into 'to'. */
    public static void CopyDirectory(File from, File to) throws IOException
    {
        to.mkdirs();
        File[] children = from.listFiles();
        // listFiles returns null when 'from' is no folder or can't be read, so the copy stops here
        // instead of quietly copying nothing.
        if(null == children)
        {
            throw new IOException("Not a readable folder: " + from);
        }
        for(File child : children)
        {
            File target = new File(to, child.getName());
            if(child.isDirectory())
            {
                CopyDirectory(child, target);
            }
            else
            {
                CopyFile(child, target);
            }
        }
    }
}
