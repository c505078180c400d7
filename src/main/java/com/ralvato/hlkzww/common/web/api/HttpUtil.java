/*
 * Sends blocking GET and POST requests with url-encoded parameters and returns the body of a 200
 * answer as UTF-8 text, or null for any other status. Both paths go through open(), which sets the
 * timeouts and the User-Agent, and through read(), which always disconnects. buildRequestParams
 * stands apart and packs pairs into JSON text.
 */
package com.ralvato.hlkzww.common.web.api;

import android.util.Pair;

import com.ralvato.hlkzww.ApplicationEntrance;
import com.ralvato.hlkzww.common.scheme.utils.UserAgentUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls for APIProvider. Every request carries the User-Agent from UserAgentUtils,
 * which names the device and its token, so calls without parameters still reach the user.
 */
public final class HttpUtil {

    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private HttpUtil() {
    }

    /**
     * The pairs as one JSON object text; a null value is sent as "".
     */
    @SafeVarargs
    public static String buildRequestParams(Pair<String, String>... params) {
        JSONObject json = new JSONObject();
        try {
            for (Pair<String, String> pair : params) {
                // A repeated key keeps its last value; a null key makes put throw, and the whole
                // result is then an empty string.
                json.put(pair.first, pair.second == null ? "" : pair.second);
            }
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }

    public static String doPost(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        // The body uses the same encoding as a GET query string.
        out.write(encode(params).getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    public static String doGet(String url, Map<String, String> params) throws IOException {
        String query = encode(params);
        // With no parameters, the url is used as given, with no trailing '?'.
        HttpURLConnection connection = open(query.isEmpty() ? url : url + "?" + query);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // The User-Agent is built afresh for each request from the application instance.
        connection.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(ApplicationEntrance.getInstance()));
        return connection;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder turns spaces into '+' and escapes '&' and '=', so key 'a b' with
                // value 'x&y' becomes 'a+b=x%26y'. Keys and values must be non-null, because
                // encode throws on null.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }

    /**
     * The body of a 200 answer; null for any other status.
     */
    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // getResponseCode sends the request if it has not been sent yet, so connection
            // failures surface here as an IOException after the finally block disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including the early null return and thrown exceptions.
            connection.disconnect();
        }
    }
}
