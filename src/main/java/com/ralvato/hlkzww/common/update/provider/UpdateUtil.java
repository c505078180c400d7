/*
 * Static helpers the update agent calls around a download: a folder for packages, reading a stream
 * as text, hashing a file and checking it against an expected md5, launching the package installer
 * through a content uri, and detecting Wi-Fi.
 */
package com.ralvato.hlkzww.common.update.provider;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helpers of the update flow: the download folder, md5 check and installer.
 */
public class UpdateUtil {

    static File cacheDir(Context context) {
        // Prefers the external cache and falls back to the internal cache when external storage is
        // unavailable; mkdirs does nothing when the folder already exists.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the downloaded packages.
     */
    public static void clean(Context context) {
        // listFiles returns null when the folder cannot be read, and then nothing is deleted.
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps a multi-byte UTF-8 character intact even when a read
        // splits it across two buffers. The stream is left open for the caller to close.
        return out.toString("UTF-8");
    }

    /**
     * Whether the file exists and has this md5 (any case); a file that does not match is deleted.
     */
    public static boolean verify(File file, String md5) {
        if (file == null || !file.exists() || md5 == null) {
            return false;
        }
        if (md5.equalsIgnoreCase(md5(file))) {
            return true;
        }
        file.delete();
        return false;
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // The sign argument 1 keeps the digest positive, and %032x pads back leading zeros
            // that BigInteger drops, so a digest starting with byte 0x0a still yields 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // An empty result never matches a real md5, so verify then deletes the file and
            // reports false.
            return "";
        }
    }

    static void install(Context context, File file) {
        Uri uri = UpdateFileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
        // NEW_TASK allows starting from a context that is not an activity, and the read grant lets
        // the installer open the content uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network gives null and so false. Only the Wi-Fi type counts, so Ethernet and
        // mobile data also return false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
