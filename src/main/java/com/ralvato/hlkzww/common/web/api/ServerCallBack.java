/*
 * Base for a request callback that works out, when constructed, which type its result should be
 * parsed into. Subclasses receive the parsed result on success, a code and message on error, and a
 * final finish call, and may override the optional overloads.
 */
package com.ralvato.hlkzww.common.web.api;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 服务器请求回调. APIProvider parses the result into {@link #type}, the type argument that the
 * anonymous subclass gives; a JSONObject type gets the whole response.
 */
public abstract class ServerCallBack<T> {

    public Type type;

    public ServerCallBack() {
        type = JSONObject.class;
        Class<?> clazz = getClass();
        // Walks up from the concrete subclass to the first superclass written with a type
        // argument. For new ServerCallBack<User>(){...} the first step yields User. A type
        // variable or wildcard argument leaves type as JSONObject.
        while (clazz != null && clazz != ServerCallBack.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    type = argument;
                }
                break;
            }
            clazz = clazz.getSuperclass();
        }
    }

    public abstract void onSucceed(Context context, T result);

    public abstract void onError(Context context, String code, String msg);

    public abstract void onFinished(Context context);

    public void onSuccess(Context context, String resultJson) {
    }

    public void onSucceed(Context context, T result, String msg) {
    }

    public void onFinishCallBackJson(Context context, String result, String msg, String code) {
    }
}
