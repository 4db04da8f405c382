// Stand-in for AppUpdater 1.0.x (not served by any registry here): downloads the APK at a URL into the app's cache folder in the background (no install).
package com.king.app.updater;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {
    private final Context context;
    private final String url;
    private final String filename;

    private AppUpdater(Context context, String url, String filename) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
        this.filename = filename;
    }

    public void start() {
        // The download runs on a bare thread that shows no notification and reports no progress to
        // the caller. The real AppUpdater hands this work to its download service, which by
        // default shows progress in a notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                File file = new File(dir, filename);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    Log.i("AppUpdater", "downloaded " + url + " to " + file);
                } catch (Exception e) {
                    file.delete();
                    Log.w("AppUpdater", "download failed: " + url, e);
                }
            }
        }).start();
    }

    public static class Builder {
        private String url;
        private String filename;

        public Builder() {
        }

        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, url, filename);
        }
    }
}
