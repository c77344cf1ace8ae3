package com.zalnorex.bhost.audio;

import java.io.File;

/**
 * A cache file paired with its modification time, ordered oldest first.
 */
final class CachedFile implements Comparable
{
    final DownloadManager manager;
    public final File file;
    public final long lastModified;
    
    public CachedFile(final DownloadManager manager, final File file) {
        this.manager = manager;
        this.file = file;
        // The time is read once here, so sorting uses this snapshot even if the file changes
        // later.
        this.lastModified = file.lastModified();
    }
    
    @Override
    public final int compareTo(final Object o) {
        // Throws ClassCastException for anything that is not a CachedFile.
        final long lastModified = ((CachedFile)o).lastModified;
        int result;
        if (this.lastModified < lastModified) {
            result = -1;
        }
        else if (this.lastModified == lastModified) {
            result = 0;
        }
        else {
            result = 1;
        }
        return result;
    }
}
