package com.zalnorex.bhost.audio;

import android.os.AsyncTask;
import android.os.Environment;

import com.zalnorex.bhost.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

final class DownloadTask extends AsyncTask {
    final DownloadManager manager;

    private DownloadTask(final DownloadManager manager) {
        this.manager = manager;
    }

    DownloadTask(final DownloadManager manager, final byte b) {
        this(manager);
    }

    /**
     * Downloads one URL into the music cache under the MD5 of the URL.
     */
    private Void download(final String... urls) {
        final String url = urls[0];
        // Null, empty and the literal "null" are skipped without any network access.
        if (url == null || url.contentEquals("") || url.contentEquals("null")) {
            return null;
        }
        File externalFilesDir;
        int i;
        FileOutputStream fileOutputStream = null;
        InputStream input = null;
        try {
            externalFilesDir = manager.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            // Keep the music cache below 100 files by deleting the oldest ones
            if (externalFilesDir != null && externalFilesDir.exists()) {
                final File[] listFiles = externalFilesDir.listFiles();
                if (listFiles.length >= 100) {
                    final CachedFile[] cachedFiles = new CachedFile[listFiles.length];
                    for (int j = 0; j < listFiles.length; ++j) {
                        cachedFiles[j] = new CachedFile(manager, listFiles[j]);
                    }
                    Arrays.sort(cachedFiles);
                    // Deletes all but the newest 99: with 100 files one is removed, with 105 six
                    // are.
                    for (i = 0; i <= cachedFiles.length - 100; ++i) {
                        cachedFiles[i].file.delete();
                    }
                }
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            // The body is written to the downloads directory first and only moved into the music
            // directory after the read loop ends.
            externalFilesDir = manager.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                externalFilesDir.mkdirs();
            }
            HashUtil.getInstance();
            final String md5OfString = HashUtil.md5OfString(url);
            // Naming by URL hash makes a repeated URL overwrite the same file.
            final File file = new File(externalFilesDir, md5OfString);
            fileOutputStream = new FileOutputStream(file);
            input = httpURLConnection.getInputStream();
            final byte[] buffer = new byte[1024];
            while (true) {
                final int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            externalFilesDir = manager.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            if (externalFilesDir != null) {
                externalFilesDir.mkdirs();
            }
            file.renameTo(new File(externalFilesDir, md5OfString));
        }
        catch (IOException ex) {
            // Failures are only printed; the task still completes so the queue moves on.
            ex.printStackTrace();
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(final Object[] array) {
        return this.download((String[]) array);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // Holding the queue lock here matches enqueue, so the two never start tasks at the same
        // time.
        synchronized (this.manager.pending) {
            this.manager.startNext();
        }
    }
}
