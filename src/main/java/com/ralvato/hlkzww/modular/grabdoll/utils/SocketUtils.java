/*
 * Packs an outgoing socket command into a JSON string that has a mode field and a result object of
 * string fields.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

/**
 * Description:发送数据打包、异常解析基本工具类
 */

public class SocketUtils {

    private static final String MODE_KEY = "mode";
    private static final String RESULT_KEY = "result";

    /**
     * Pairs whose key or value is null or empty are skipped, and a repeated key keeps its last
     * value. With no pairs, varargs passes an empty array, so result is still {}; it is left out
     * only when an explicit null array is passed. Any JSON error makes the method return an empty
     * string.
     */
    public static String buildSendMessage(String mode, Pair<String, String>... params) {
        String sendResult = "";
        try {
            JSONObject modeSjoJsonObject = new JSONObject();
            modeSjoJsonObject.put(MODE_KEY, mode);
            if (params != null) {
                JSONObject resultJsonObject = new JSONObject();
                for (Pair<String, String> param : params) {
                    if (!TextUtils.isEmpty(param.first) && !TextUtils.isEmpty(param.second)) {
                        resultJsonObject.put(param.first, param.second);
                    }
                }
                modeSjoJsonObject.put(RESULT_KEY, resultJsonObject);
            }
            sendResult = modeSjoJsonObject.toString();
        } catch (Exception e) {
            // ignore
        }

        return sendResult;
    }
}
