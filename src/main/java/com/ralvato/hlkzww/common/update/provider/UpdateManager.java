/*
 * Starts update checks: a Builder gathers the checker, parser, url and notification id, and each
 * check() makes a fresh UpdateAgent with them. The debug and Wi-Fi flags are static, so they hold
 * for every builder and agent and must be set before check() runs to take effect.
 */
package com.ralvato.hlkzww.common.update.provider;

import android.content.Context;

import com.ralvato.hlkzww.common.update.interc.IUpdateChecker;
import com.ralvato.hlkzww.common.update.interc.IUpdateParser;

/**
 * Entry of the update flow: build a check with create(...), then check().
 */
public class UpdateManager {

    static boolean sDebuggable;
    static boolean sWifiOnly;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    /**
     * With wifiOnly set, no check is made off Wi-Fi.
     */
    public static void setWifiOnly(boolean wifiOnly) {
        sWifiOnly = wifiOnly;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private IUpdateChecker mChecker;
        private IUpdateParser mParser;
        private String mUrl;
        /**
         * Left unset it stays 0, which then becomes the progress notification id.
         */
        private int mNotifyId;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setChecker(IUpdateChecker checker) {
            mChecker = checker;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            mNotifyId = notifyId;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        public void check() {
            // Off Wi-Fi this returns without any callback or log, so the caller cannot tell a
            // skipped check from one that found nothing.
            if (sWifiOnly && !UpdateUtil.isWifi(mContext)) {
                return;
            }
            new UpdateAgent(mContext, mUrl, mChecker, mParser, mNotifyId).check();
        }
    }
}
