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

    private Void download(final String... array) {
        final DownloadManager manager = this.manager;
        final String s = array[0];
        if (s == null || s.contentEquals("") || s.contentEquals("null")) {
            return null;
        }
        File externalFilesDir;
        int i;
        FileOutputStream fileOutputStream = null;
        Object connection = null;
        try {
            externalFilesDir = manager.context.getExternalFilesDir("Music");
            // Keep the music cache below 100 files by deleting the oldest ones
            if (externalFilesDir != null && externalFilesDir.exists()) {
                final File[] listFiles = externalFilesDir.listFiles();
                if (listFiles.length >= 100) {
                    final CachedFile[] array2 = new CachedFile[listFiles.length];
                    for (int j = 0; j < listFiles.length; ++j) {
                        array2[j] = new CachedFile(manager, listFiles[j]);
                    }
                    Arrays.sort((Object[])array2);
                    for (i = 0; i <= array2.length - 100; ++i) {
                        array2[i].file.delete();
                    }
                }
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(s).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            externalFilesDir = manager.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                externalFilesDir.mkdirs();
            }
            HashUtil.getInstance();
            final String md5OfString = HashUtil.md5OfString(s);
            final File file = new File(externalFilesDir, md5OfString);
            fileOutputStream = new FileOutputStream(file);
            connection = httpURLConnection.getInputStream();
            final byte[] array3 = new byte[1024];
            while (true) {
                final int read = ((InputStream)connection).read(array3);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(array3, 0, read);
            }
            externalFilesDir = manager.context.getExternalFilesDir("Music");
            if (externalFilesDir != null) {
                externalFilesDir.mkdirs();
            }
            file.renameTo(new File(externalFilesDir, md5OfString));
        }
        catch (IOException ex) {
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
            if (connection != null) {
                try {
                    ((InputStream)connection).close();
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
        synchronized (this.manager.pending) {
            this.manager.startNext();
        }
    }
}
