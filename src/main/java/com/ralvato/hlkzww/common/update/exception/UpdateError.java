/*
 * Carries a numeric code for a failed update step, with the matching message from a static table
 * as the exception message, so callers can branch on the code without parsing text.
 */
package com.ralvato.hlkzww.common.update.exception;

import android.util.SparseArray;

/**
 * A failed step of the update, by code: 2xxx checking, 3xxx downloading.
 */
public class UpdateError extends Exception {

    public static final int CHECK_NETWORK_IO = 2004;
    public static final int DOWNLOAD_NETWORK_IO = 3001;
    public static final int DOWNLOAD_VERIFY = 3002;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(CHECK_NETWORK_IO, "检查更新时网络异常");
        MESSAGES.put(DOWNLOAD_NETWORK_IO, "下载时网络异常，请稍后重试");
        MESSAGES.put(DOWNLOAD_VERIFY, "安装包校验失败，请重新下载");
    }

    public final int code;

    public UpdateError(int code) {
        // A code missing from the table, such as 2001, gets the fallback message, and the code
        // itself is still kept.
        super(MESSAGES.get(code, "未知错误"));
        this.code = code;
    }
}
