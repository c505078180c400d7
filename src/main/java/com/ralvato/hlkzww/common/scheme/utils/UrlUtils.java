/*
 * getParamsFromUrl reads the query part of a url into an ordered Parameters object and decodes
 * each name and value. It returns an empty object for a url that is empty or has no query.
 */
package com.ralvato.hlkzww.common.scheme.utils;

import android.text.TextUtils;

import java.net.URLDecoder;

public class UrlUtils {

    /**
     * Parses the query between '?' and '#'; never returns null. Each pair splits at its first '='
     * and both sides are URL-decoded.
     */
    public static Parameters getParamsFromUrl(String url) {
        Parameters parameters = new Parameters();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return parameters;
        }
        // Only the first '?' starts the query; for example, "a?x=1?y" gives x = "1?y".
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // For example, "a?x=1&&y&z=a%20b#top" gives the query "x=1&&y&z=a%20b", which yields
        // x="1", skips the empty pair, and yields y="" and z="a b". A repeated name overwrites the
        // earlier value but keeps its first position in the LinkedHashMap.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            parameters.put(decode(name), decode(value));
        }
        return parameters;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space. Malformed escapes throw, and the raw text is
            // then kept.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
