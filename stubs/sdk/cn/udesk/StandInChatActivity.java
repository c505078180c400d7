/*
 * Stand-in for the customer-service chat SDK (a hosted service that cannot be had here): a plain
 * screen that stands where the conversation would open.
 */
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StandInChatActivity extends Activity {

    public static void open(Context context) {
        Intent intent = new Intent(context, StandInChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("在线客服（替身）");
        setContentView(textView);
    }
}
