/*
 * Opens the customer-service chat and raises a notification for new service messages. The
 * notification uses its own channel and always the same id, so a newer message replaces the one
 * shown. Tapping it opens CustomerServiceActivity and dismisses it.
 */
package com.ralvato.hlkzww.thirdPart;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralvato.hlkzww.modular.system.ui.CustomerServiceActivity;

import cn.udesk.StandInChatActivity;

/**
 * 客服: opens the customer-service conversation.
 */
public class UDeskHelper {

    private static final String CHANNEL = "kefu";
    private static final int NOTIFY_ID = 1001;

    public static void goRobotOrConversation(Context context) {
        StandInChatActivity.open(context);
    }

    /**
     * A new customer-service message: a notification that opens the conversation.
     */
    public static void onNewMsg(Context context, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0, and creating a channel that already exists
            // again does not duplicate it, so this can run on every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "客服", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and updates it, and apps
        // targeting Android 12 must state mutability, which FLAG_IMMUTABLE does.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, CustomerServiceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
