/*
 * Robolectric tests of the settings screen and the push receiver. The first test signs in, turns
 * off four settings switches and checks that SettingUtils and a fresh settings screen both see
 * them off. It then checks that the screen-record switch decides whether ScreenRecordController
 * asks for a capture, and that logging out opens the sign-in screen. The second test sends push
 * broadcasts straight to JGPushReceiver and checks which screen each JSON extra opens, and that a
 * plain message posts a notification.
 */
package com.ralvato.hlkzww.modular.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.receiver.JGPushReceiver;
import com.ralvato.hlkzww.common.screenrecord.controller.ScreenRecordController;
import com.ralvato.hlkzww.modular.system.ui.SettingActivity;
import com.ralvato.hlkzww.modular.system.utils.SettingUtils;
import com.ralvato.hlkzww.modular.user.ui.LoginActivity;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.StandInChatActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest extends AppTestSupport {

    @Test
    public void switchesPersistAndLogoutReturnsToSignIn() throws Exception {
        signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        int[] switches = {R.id.music_bgm_sb, R.id.music_action_sb, R.id.screen_record_sb, R.id.video_sb};
        for (int id : switches) {
            CompoundButton button = settings.findViewById(id);
            assertTrue("on by default", button.isChecked());
            button.setChecked(false);
        }
        // Nothing but the setChecked calls runs between the taps and these reads, so each switch
        // must write its setting as it changes.
        assertFalse(SettingUtils.getMusicBgmSwitch(app()));
        assertFalse(SettingUtils.getMusicActionSwitch(app()));
        assertFalse(SettingUtils.getScreenRecordSwitch(app()));
        assertFalse(SettingUtils.getVideoSwitch(app()));
        // A second SettingActivity has to read the stored value back, so this checks that the
        // setting persists and not just the first screen's views.
        assertFalse(((CompoundButton) start(SettingActivity.class, null).findViewById(R.id.screen_record_sb)).isChecked());

        // A bare activity for the controller's init to start a capture from; its shadow records
        // any activity started for a result.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecordController.getInstance().init(room);
        // getNextStartedActivityForResult removes the intent it returns, so the later check can
        // only see the request made after the switch was turned on.
        assertNull("no capture asked for with recording off", shadowOf(room).getNextStartedActivityForResult());
        SettingUtils.setScreenRecordSwitch(app(), true);
        ScreenRecordController.getInstance().init(room);
        assertEquals(0x5C5, shadowOf(room).getNextStartedActivityForResult().requestCode);

        // The first settings screen is still alive, so its logout row is tapped even though a
        // second screen was started after it.
        tap(settings.findViewById(R.id.login_out_ly));
        assertFalse(UserUtils.isLogin(app()));
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.class.getCanonicalName(), login.getStringExtra("extra_activity_class_name"));
        // Logging out must also close the settings screen, so Back cannot return to it.
        assertTrue(settings.isFinishing());
    }

    /**
     * Builds the broadcast for a tapped notification and calls onReceive directly, without going
     * through Android's broadcast delivery. Returns the activity the receiver started, or null if
     * it started none.
     */
    private Intent opened(String extra) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new JGPushReceiver().onReceive(app(), push);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openedPushGoesToItsPageHomeOrCustomerService() throws Exception {
        // source 0 with a targetUrl opens MainActivity and passes the url unchanged in the "url"
        // extra.
        Intent withUrl = opened("{\"targetUrl\":\"doll://www.doll.com/native?name=kefu\",\"source\":0}");
        assertEquals(MainActivity.class.getName(), withUrl.getComponent().getClassName());
        assertEquals("doll://www.doll.com/native?name=kefu", withUrl.getStringExtra("url"));

        // source 0 without a targetUrl still opens MainActivity, just with no url.
        Intent plain = opened("{\"source\":0}");
        assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getStringExtra("url"));

        // source 1 opens the customer-service chat instead of MainActivity.
        assertEquals(StandInChatActivity.class.getName(), opened("{\"source\":1}").getComponent().getClassName());

        // A received message, unlike an opened notification, makes the receiver post its own
        // notification. The count of 1 assumes that none of the opened broadcasts above posted
        // one.
        JGPushReceiver receiver = new JGPushReceiver();
        receiver.onReceive(app(), new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"source\":1}")
                .putExtra(JPushInterface.EXTRA_TITLE, "客服").putExtra(JPushInterface.EXTRA_MESSAGE, "您好"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
