/*
 * Checks that APIProvider requests failing in different ways end in ServerCallBack.onError with
 * the right code. call() sends the request to the H5 host or the API host, records each callback
 * as a string, waits for onFinished and returns the first record. onFinished is therefore expected
 * after onSucceed or onError.
 */
package com.ralvato.hlkzww.common.web.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralvato.hlkzww.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APIProviderTest extends AppTestSupport {

    /** Calls the host and returns "code|msg" from onError, or "ok" from onSucceed. */
    private String call(String host, String action, String params) throws Exception {
        List<String> outcome = new ArrayList<>();
        // The list keeps callbacks in order. Index 0 holds the outcome, and "finished" marks that
        // the request is done.
        ServerCallBack<Object> callBack = new ServerCallBack<Object>() {
            @Override
            public void onSucceed(Context context, Object result) {
                outcome.add("ok");
            }

            @Override
            public void onError(Context context, String code, String msg) {
                outcome.add(code + "|" + msg);
            }

            @Override
            public void onFinished(Context context) {
                outcome.add("finished");
            }
        };
        if (host.equals("h5")) {
            APIProvider.doRequestH5Host(app(), action, params, callBack);
        } else {
            APIProvider.doRequestAPIHost(app(), action, params, callBack);
        }
        waitFor(() -> outcome.contains("finished"));
        return outcome.get(0);
    }

    @Test
    public void failuresReachOnErrorWithTheirCodes() throws Exception {
        signIn();
        // An unknown action returns code 404 with the server's message. A server error status maps
        // to UN_KNOW, and an H5 page that is not an API answer maps to NET_ERROR.
        assertEquals("404|未知接口 api/nothing", call("api", "api/nothing", ""));
        assertEquals("server error status", ResultCode.UN_KNOW.code + "|" + ResultCode.UN_KNOW.msg,
                call("api", "api/user/active", ""));
        assertEquals("a page is no answer", ResultCode.NET_ERROR.code + "|" + ResultCode.NET_ERROR.msg,
                call("h5", "page", ""));

        List<String> outcome = new ArrayList<>();
        // The result type is declared as Integer. An answer that cannot be parsed into it ends in
        // onError with UN_KNOW rather than onSucceed.
        APIProvider.doRequestAPIHost(app(), "api/Msg/getMsgCount", "", new ServerCallBack<Integer>() {
            @Override
            public void onSucceed(Context context, Integer result) {
                outcome.add("ok");
            }

            @Override
            public void onError(Context context, String code, String msg) {
                outcome.add(code);
            }

            @Override
            public void onFinished(Context context) {
                outcome.add("finished");
            }
        });
        waitFor(() -> outcome.contains("finished"));
        assertEquals("a result that does not parse", ResultCode.UN_KNOW.code, outcome.get(0));
    }
}
