/*
 * Uploads a file to a url as a multipart form on a new thread and tells a listener the outcome.
 * upload() runs post() and maps a returned body to onSucceed; a null result or any thrown
 * exception goes to onError. All listener calls happen on that worker thread, not on the main
 * thread.
 */
package com.ralvato.hlkzww.common.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Posts one file as multipart/form-data (field "file") on a background thread. Reports progress
 * while sending, then exactly one of onSucceed (HTTP 200, with the answer's body) or onError.
 */
public class Uploader {

    public static void upload(final String url, final File file, final UploadProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] answer = null;
                try {
                    answer = post(url, file, listener);
                } catch (Exception e) {
                    answer = null;
                }
                if (answer != null) {
                    listener.onSucceed(answer);
                } else {
                    listener.onError();
                }
            }
        }).start();
    }

    private static byte[] post(String url, File file, UploadProgressListener listener) throws Exception {
        // A random UUID serves as the boundary, so it is unlikely to appear by chance in the file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The part's content type is fixed to video/mp4, whatever the file is.
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: video/mp4\r\n\r\n");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        long sent = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            sent += n;
            // Progress is the running count of file bytes written, not a percentage; the multipart
            // header and trailer are not counted.
            listener.onProgress(sent);
        }
        in.close();
        // The closing delimiter is the boundary followed by a double dash, after a CRLF that ends
        // the file content.
        out.writeBytes("\r\n--" + boundary + "--\r\n");
        out.close();
        // Reading the status completes the request; a non-200 status returns null and so ends in
        // onError.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream body = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        while ((n = body.read(buffer)) != -1) {
            answer.write(buffer, 0, n);
        }
        body.close();
        return answer.toByteArray();
    }
}
