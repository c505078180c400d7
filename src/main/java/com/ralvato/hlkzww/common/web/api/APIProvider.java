/*
 * Sends a request to one of four fixed hosts on a background task and hands the outcome to a
 * ServerCallBack. Each public method passes its host base to doGlobalAPI, which wraps the context,
 * the JSON parameter string and the callback in a PostJDTask. doInBackground fills that task's
 * response, result and result text, and onPostExecute reads them to choose the success or error
 * callbacks. The task is the only state the two phases share. Any failure while fetching or
 * parsing becomes a ResultCode code, so delivery still has a response to report.
 */
package com.ralvato.hlkzww.common.web.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvato.hlkzww.ApplicationEntrance;
import com.ralvato.hlkzww.common.theadpool.PlusAsyncTask;
import com.ralvato.hlkzww.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIProvider {

  /**
   * actionUrl is appended straight after the host base with no separator added, and every public
   * entry point sends a POST.
   */
  public static <T> void doRequestAPIHost(Context context,
                                              String actionUrl,
                                              String paramsJsonStr,
                                              ServerCallBack<T> serverCallBack) {
    doGlobalAPI(context, true, "http://api.dollapp.example/", actionUrl, paramsJsonStr, serverCallBack);
  }

  public static <T> void doRequestH5Host(Context context,
                                         String actionUrl,
                                         String paramsJsonStr,
                                         ServerCallBack<T> serverCallBack) {
    doGlobalAPI(context, true, "http://h5.dollapp.example/", actionUrl, paramsJsonStr, serverCallBack);
  }


  public static <T> void doRequestLoginHost(Context context,
                                         String actionUrl,
                                         String paramsJsonStr,
                                         ServerCallBack<T> serverCallBack) {
    doGlobalAPI(context, true, "https://login.dollapp.example/", actionUrl, paramsJsonStr, serverCallBack);
  }

  public static <T> void doRequestPayHost(Context context,
                                         String actionUrl,
                                         String paramsJsonStr,
                                         ServerCallBack<T> serverCallBack) {
    doGlobalAPI(context, true, "https://pay.dollapp.example/", actionUrl, paramsJsonStr, serverCallBack);
  }

  private static <T> void doGlobalAPI(final Context context, final boolean isDoPost,
                                 final String address,
                                 final String actionUrl,
                                 final String paramsJsonStr,
                                 ServerCallBack<T> serverCallBack) {
    // The task is built on the calling thread, passed to execute, and read back from params[0] in
    // the background.
    final PostJDTask<T> task = new PostJDTask<T>(context, paramsJsonStr, serverCallBack);
    new PlusAsyncTask() {
      @Override
      public PostJDTask doInBackground(Object... params) {
        PostJDTask<T> task = (PostJDTask) params[0];
        try {
          Map<String, String> params0 = null;
          Map<String, String> map = new HashMap<String, String>();
          // The whole JSON string goes out under the single form key "p"; a null or empty string
          // sends no parameters.
          if (!TextUtils.isEmpty(paramsJsonStr)) {
            map.put("p", paramsJsonStr);
          }
          String responseStr;
          if (isDoPost) {
            // When requestJsonStr is empty, params0 stays null, so doPost gets null rather than an
            // empty map.
            params0 = !TextUtils.isEmpty(task.requestJsonStr) ? map : params0;
            responseStr = HttpUtil.doPost(address + actionUrl, params0);
          } else {
            responseStr = HttpUtil.doGet(address + actionUrl, TextUtils.isEmpty(task.requestJsonStr) ? null : map);
          }
          LogUtil.e("address:" + address + actionUrl + "\nresponseStr:" + responseStr);
          if (!TextUtils.isEmpty(responseStr)) {
            task.response = JsonUtil.fromJson(responseStr, Response.class);
            // Only the SUCCESS code sets a result; any other code leaves result null and is
            // reported through onError.
            if (task.response.code.equals(ResultCode.SUCCESS.code)) {
              // A callback typed as JSONObject gets the whole response body, not just its result
              // field, and its dataJsonStr stays null.
              if (task.serverCallBack.type.toString().contains("org.json.JSONObject")) {
                task.result = (T) new JSONObject(responseStr);
              } else {
                if (!TextUtils.isEmpty(task.response.result.toString())) {

                  Gson gson = new GsonBuilder().create();
                  // Other types are parsed by Gson from the result field's text into
                  // serverCallBack.type, and that same text is kept for onSuccess.
                  task.result = gson.fromJson(task.response.result.toString(), task.serverCallBack.type);
                  task.dataJsonStr = task.response.result.toString();
                }
              }
            }
          }
        } catch (Exception e) {
          // No parsed envelope means the request or the envelope parse failed, so it is reported
          // as a network error.
          if (task.response == null) {
            task.response = new Response();
            task.response.code = ResultCode.NET_ERROR.code;
            task.response.msg = ResultCode.NET_ERROR.msg;
          } else if (ResultCode.SUCCESS.code.equals(task.response.code)) {
            // a success whose result is missing or does not parse is no success
            task.response.code = ResultCode.UN_KNOW.code;
            task.response.msg = ResultCode.UN_KNOW.msg;
          }
        } finally {
          // Reached without an exception when the body was empty, so the caller sees an
          // unknown-data error instead of a null response.
          if (task.response == null) {
            task.response = new Response();
            task.response.code = ResultCode.UN_KNOW.code;
            task.response.msg = ResultCode.UN_KNOW.msg;
          }
        }
        return task;
      }

      @Override
      public void onPostExecute(Object o, String msg) {
        super.onPostExecute(o, msg);
        PostJDTask<T> task = (PostJDTask) o;
        try {
          if (task != null) {
            // TextUtils.equals tolerates a null code, which then counts as an error.
            if (TextUtils.equals(ResultCode.SUCCESS.code, task.response.code)) {
              try {
                // The three success hooks run in this order; if one throws, the rest are skipped
                // and the exception is only logged, but the JSON callback below still runs.
                task.serverCallBack.onSucceed(task.context, task.result);
                task.serverCallBack.onSuccess(task.context, task.dataJsonStr);
                task.serverCallBack.onSucceed(task.context, task.result, task.response.msg);
              } catch (Exception e) {
                LogUtil.e(e.getMessage());
              }
              if (task.response != null) {
                // JSON callbacks also receive the result, msg and code fields from the body, with
                // every pair of backslashes removed from the result text.
                if (task.serverCallBack.type.toString().contains("org.json.JSONObject")) {
                  try {
                    JSONObject jsonObject = (JSONObject) task.result;
                    task.serverCallBack.onFinishCallBackJson(task.context, String.valueOf(jsonObject.get("result")).replace("\\\\", ""),
                      jsonObject.get("msg").toString(), jsonObject.get("code").toString());
                  } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                  }
                }
              }

            } else {
              task.serverCallBack.onError(task.context, task.response.code, task.response.msg);
            }
          }
        } catch (Exception e) {
          // Any other exception gets one more onError attempt; if that fails too, it is only
          // logged.
          try {
            task.serverCallBack.onError(task.context, task.response.code, task.response.msg);
          } catch (Exception ex) {
            LogUtil.e(e.getMessage());
          }
        } finally {
          // onFinished comes last for every non-null task, after either the success path or the
          // error path.
          if (task != null) {
            task.serverCallBack.onFinished(task.context);
          }
        }
      }
    }.execute(task);
  }

  /**
   * Carries one request's input and output from the background phase to the delivery phase.
   */
  static class PostJDTask<T> {
    Context context;
    ServerCallBack<T> serverCallBack;
    String requestJsonStr;
    Response response;
    T result;
    String dataJsonStr;

    private PostJDTask(Context context, String requestJsonStr, ServerCallBack<T> listener) {
      this.requestJsonStr = requestJsonStr;
      this.serverCallBack = listener;
      // A null context falls back to ApplicationEntrance.getInstance() for the callbacks.
      this.context = context == null ? ApplicationEntrance.getInstance() : context;
    }
  }
}
