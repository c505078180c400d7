/*
 * Gives empty success, error and finish callbacks, so a subclass overrides only the ones it needs.
 */
package com.ralvato.hlkzww.common.web.api;

import android.content.Context;

/**
 * 简单的服务器请求回调类
 */
public class SimpleServerCallBack< T> extends ServerCallBack<T> {

  @Override
  public void onSucceed(Context context,T result) {
  }

  @Override
  public void onError(Context context,String errCode, String errMsg) {

  }

  @Override
  public void onFinished(Context context) {

  }
}
