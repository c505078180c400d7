/*
 * Runs one update on two background threads, one for the check and one for the download, and hands
 * each result back to the main looper before touching the UI. The checker receives this agent and
 * reports through setInfo or setError. check() then parses mInfoSource into mInfo, which update()
 * later reads for the package url and md5. mError is shared by both phases, so update() clears it
 * before downloading, and the install-or-dialog choice reads it afterwards.
 */
package com.ralvato.hlkzww.common.update.provider;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralvato.hlkzww.common.update.exception.UpdateError;
import com.ralvato.hlkzww.common.update.interc.ICheckAgent;
import com.ralvato.hlkzww.common.update.interc.IDownloadAgent;
import com.ralvato.hlkzww.common.update.interc.IUpdateAgent;
import com.ralvato.hlkzww.common.update.interc.IUpdateChecker;
import com.ralvato.hlkzww.common.update.interc.IUpdateParser;
import com.ralvato.hlkzww.common.update.model.UpdateInfo;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One update: checks off the main thread, prompts with the update dialog, downloads the package
 * with a progress notification, verifies its md5 and opens the installer. A failed download shows
 * the download-error dialog; a failed check stays quiet.
 */
class UpdateAgent implements ICheckAgent, IUpdateAgent, IDownloadAgent {

    private static final String CHANNEL = "update";

    private final Context mContext;
    private final String mUrl;
    private final IUpdateChecker mChecker;
    private final IUpdateParser mParser;
    private final int mNotifyId;
    /**
     * Handler on the main looper: dialogs, the installer and error handling run here, not on the
     * worker threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mInfoSource;
    private UpdateInfo mInfo;
    private UpdateError mError;

    UpdateAgent(Context context, String url, IUpdateChecker checker, IUpdateParser parser, int notifyId) {
        mContext = context;
        mUrl = url;
        mChecker = checker;
        mParser = parser;
        mNotifyId = notifyId;
    }

    void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The checker runs synchronously on this thread, so whatever it stores through
                // setInfo or setError must be in place when it returns, since the next lines read
                // it.
                mChecker.check(UpdateAgent.this, mUrl);
                if (mError == null && mInfoSource != null) {
                    try {
                        // A parse exception only logs and leaves mInfo null, so no dialog appears
                        // and the failure stays as silent as a check error.
                        mInfo = mParser.parse(mInfoSource);
                    } catch (Exception e) {
                        log("parse: " + e);
                    }
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error wins over any info; with no error, the dialog needs both a
                        // parsed answer and hasUpdate true.
                        if (mError != null) {
                            log("check failed: " + mError.code);
                        } else if (mInfo != null && mInfo.hasUpdate) {
                            DialogUtils.showUpdateDialog(mContext, UpdateAgent.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setInfo(String info) {
        mInfoSource = info;
    }

    @Override
    public void setError(UpdateError error) {
        mError = error;
    }

    @Override
    public UpdateInfo getInfo() {
        return mInfo;
    }

    /**
     * Updates here are never ignorable (the parser sets isIgnorable false), so nothing is kept.
     */
    @Override
    public void ignore() {
    }

    @Override
    public void update() {
        // Clears any error left by the check or by an earlier download, so a retry can succeed.
        mError = null;
        // Needs a parsed mInfo. The file is named by the expected md5, so a retry writes the same
        // file rather than adding copies.
        final File file = new File(UpdateUtil.cacheDir(mContext), mInfo.md5 + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The notification is posted before the download and cancelled after it, whether
                // or not the download failed, and both happen before the result reaches the main
                // thread.
                onStart();
                download(file);
                onFinish();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mError == null) {
                            UpdateUtil.install(mContext, file);
                        } else {
                            DialogUtils.showUpdateErrorDialog(mContext, UpdateAgent.this, mError.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    private void download(File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mInfo.url).openConnection();
            // Any status other than 200 is turned into an exception, so it ends in the same
            // network error as a dropped connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("status " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; progress is then skipped
            // rather than divided by it.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // The product is taken in long so that large files do not overflow; for
                    // example, 4,096 of 8,192 bytes gives 409,600 / 8,192 = 50 percent.
                    onProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            // A mismatch sets the verify error. verify has already deleted the bad file, so a
            // retry downloads from scratch.
            if (!UpdateUtil.verify(file, mInfo.md5)) {
                setError(new UpdateError(UpdateError.DOWNLOAD_VERIFY));
            }
        } catch (Exception e) {
            log("download: " + e);
            // Every exception here, including the non-200 status above, is reported as a network
            // error.
            setError(new UpdateError(UpdateError.DOWNLOAD_NETWORK_IO));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onStart() {
        notifyProgress(0);
    }

    @Override
    public void onProgress(int progress) {
        notifyProgress(progress);
    }

    @Override
    public void onFinish() {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mNotifyId);
    }

    private void notifyProgress(int progress) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating an existing channel again with the same
        // values does nothing, so calling this on each progress step leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "更新", NotificationManager.IMPORTANCE_LOW));
        }
        // Using the same id on each call replaces the notification instead of adding new ones, and
        // onFinish cancels by that id. Ongoing stops the user from swiping it away mid-download.
        manager.notify(mNotifyId, new NotificationCompat.Builder(mContext, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build());
    }

    private static void log(String msg) {
        if (UpdateManager.sDebuggable) {
            Log.d("Update", msg);
        }
    }
}
