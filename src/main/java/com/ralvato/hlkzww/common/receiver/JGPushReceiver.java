/*
 * Handles JPush broadcasts by logging each intent's extras and routing the user for custom
 * messages and opened notifications. printBundle runs first on every broadcast. Besides building a
 * log string, it parses the EXTRA_EXTRA JSON into the mSchemeUrl and isKeFuMsg fields that the
 * branches below read. A custom message goes to UDeskHelper only when those extras flagged it as
 * customer service. For an opened notification, the receiver tries three options in order: launch
 * MainActivity with the target URL, open the UDesk conversation, or launch MainActivity with no
 * URL.
 */
package com.ralvato.hlkzww.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.thirdPart.UDeskHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */

public class JGPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Set from the targetUrl key of the push extras. It keeps its previous value when the extras
     * JSON lacks that key or when no extras JSON arrives at all.
     */
    private String mSchemeUrl = "";
    /**
     * True when the extras JSON has source equal to 1. A missing or unparseable source throws
     * inside printBundle, so the previous value is kept.
     */
    private boolean isKeFuMsg = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.getAction());
        // Must run before the action checks, because this call is what updates mSchemeUrl and
        // isKeFuMsg for the current broadcast.
        printBundle(intent.getExtras());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册事件不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//收到自定义消息
            if (isKeFuMsg) {
                String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);//消息标题
                String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);//消息内容
                UDeskHelper.onNewMsg(context, title, content);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { //收到的极光推送通知栏的信息
            // 不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//表示用户打开了我们的应用
            // A target URL takes priority over the customer service flag; MainActivity receives
            // the URL under the "url" extra.
            if (!TextUtils.isEmpty(mSchemeUrl)) {
                Intent intent2 = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so starting an activity from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("url", mSchemeUrl);
                context.startActivity(intent2);
            } else {
                if (isKeFuMsg) {
                    UDeskHelper.goRobotOrConversation(context);
                } else {
                    Intent intent2 = new Intent(context, MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
            }
        }
    }

    /**
     * Builds one log line per extra, reading the notification id as an int, the connection change
     * as a boolean and all other keys as strings. The EXTRA_EXTRA JSON is expanded into one line
     * per JSON key instead.
     */
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string is only logged and then skipped, so neither field is
                // touched.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }

                    // This inner try lets a missing targetUrl be logged without skipping the
                    // source check below it.
                    try {
                        mSchemeUrl = json.getString("targetUrl");
                    } catch (JSONException e) {
                        Log.e(TAG, "Get url extra JSON error!");
                    }
                    isKeFuMsg = json.getInt("source") == 1;
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
