package com.zalnorex.bhost.audio;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Process-wide download queue that runs at most one DownloadTask at a time.
 */
public final class DownloadManager {
    private static DownloadManager instance;
    Context context;
    private DownloadTask task;
    final Queue pending = new ArrayBlockingQueue(20);

    public static DownloadManager getInstance(final Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        // Every call replaces the stored context with the latest caller's.
        DownloadManager.instance.context = context;
        return DownloadManager.instance;
    }

    final void startNext() {
        final String url = (String) this.pending.poll();
        if (url != null) {
            this.task = (DownloadTask) new DownloadTask(this, (byte) 0).execute(new String[]{url});
        }
    }

    public final void enqueue(final String url) {
        // ArrayBlockingQueue.add throws when full, so URLs past the 20 queued are dropped instead.
        if (this.pending.size() < 20) {
            this.pending.add(url);
            synchronized (this.pending) {
                // A new task starts only when none is running; otherwise onPostExecute picks up
                // the next URL.
                if (this.task == null || this.task.getStatus() != AsyncTask.Status.RUNNING) {
                    this.startNext();
                }
            }
        }
    }
}
