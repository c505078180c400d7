package com.ralvato.hlkzww.thirdPart;

import android.content.Context;

import cn.udesk.StandInChatActivity;

/**
 * 客服: opens the customer-service conversation.
 */
public class UDeskHelper {

    public static void goRobotOrConversation(Context context) {
        StandInChatActivity.open(context);
    }
}
