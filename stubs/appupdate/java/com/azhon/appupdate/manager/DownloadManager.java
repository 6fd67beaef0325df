// Stand-in for AppUpdate v2/3 (com.azhon.appupdate): not served here; downloads the apk over HTTP on
// a background thread, reports progress to the listener (and a notification) and can open the installer.
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManager {

    private static final String CHANNEL_ID = "appupdate";
    private static final int NOTIFICATION_ID = 1011;

    private static DownloadManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private String apkName = "update.apk";
    private String apkUrl;
    private String apkVersionName = "";
    private String apkDescription = "";
    private int smallIcon = android.R.drawable.stat_sys_download;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Starts the download, unless one is already running. */
    public void download() {
        if (downloading) {
            return;
        }
        downloading = true;
        final String url = apkUrl;
        final UpdateConfiguration config = configuration;
        final OnDownloadListener listener = config.getOnDownloadListener();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, apkName);
        main.post(() -> {
            if (listener != null) listener.start();
            notifyProgress(config, -1, 0);
        });
        // AppUpdate runs its download in its own service; this stub uses a plain thread in the app
        // process. It has no cancel method, so listener.cancel is never called.
        new Thread(() -> {
            try {
                fetch(url, apk, config, listener);
                main.post(() -> {
                    downloading = false;
                    if (config.isShowNotification()) NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
                    if (listener != null) listener.done(apk);
                    if (config.isJumpInstallPage()) {
                        ApkUtil.installApk(context, context.getPackageName() + ".fileprovider", apk);
                    }
                });
            } catch (Exception e) {
                apk.delete();
                main.post(() -> {
                    downloading = false;
                    if (config.isShowNotification()) NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
                    if (listener != null) listener.error(e);
                });
            }
        }, "appupdate-download").start();
    }

    private void fetch(String url, File apk, UpdateConfiguration config, OnDownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30_000);
        connection.setReadTimeout(30_000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final int max = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int lastPercent = -1;
                long lastTime = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    // 百分比变化或隔 300ms 才回调一次，避免刷屏
                    int percent = max > 0 ? (int) (total * 100L / max) : -1;
                    long now = System.currentTimeMillis();
                    if (percent != lastPercent || now - lastTime >= 300) {
                        lastPercent = percent;
                        lastTime = now;
                        final int progress = total;
                        main.post(() -> {
                            if (listener != null) listener.downloading(max, progress);
                            notifyProgress(config, max, progress);
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void notifyProgress(UpdateConfiguration config, int max, int progress) {
        if (!config.isShowNotification()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName + " " + apkVersionName)
                .setContentText(apkDescription)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(Math.max(max, 0), Math.max(progress, 0), max <= 0);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
