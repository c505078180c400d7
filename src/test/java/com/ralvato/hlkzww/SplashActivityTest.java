/*
 * Covers the three ways the splash screen ends. A signed-out launch registers the device, loads
 * the start config and forwards to sign-in. A signed-in launch shows a second frame with a
 * countdown and a link that can be tapped. A failed config load shows an error view with a retry
 * button. Each test builds SplashActivity, waits for background work, and reads the next started
 * intent to see which screen the splash handed over to.
 */
package com.ralvato.hlkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.user.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void signedOutLaunchActivatesLoadsConfigAndOpensSignInAfterDelay() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // GlobalConfig.sAppStart is set when the start config arrives. By then a device id and an
        // identifier token should be stored, so neither stored string is empty.
        waitFor(() -> GlobalConfig.sAppStart != null);
        assertFalse(SPUtil.getString(app(), "sp_device_id", "").isEmpty());
        assertFalse(SPUtil.getString(app(), "sp_identifier_token", "").isEmpty());
        // Loading the config does not end the splash on its own; it stays up for a delay before
        // starting the next screen.
        assertFalse("splash stays up for DELAY", splash.isFinishing());

        // The sign-in intent names the activity to open after sign-in and carries the from-splash
        // and can-close flags.
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getCanonicalName(), next.getStringExtra("extra_activity_class_name"));
        assertTrue(next.getBooleanExtra("extra_is_from_splash", false));
        assertTrue(next.getBooleanExtra("extra_can_close", false));
        assertTrue(splash.isFinishing());
        // After the hand-over, the server should see a socket opened for the stored device id.
        waitFor(() -> server.isSocketOpen(SPUtil.getString(app(), "sp_device_id", "")));
    }

    @Test
    public void signedInUserSeesSecondFrameAndItsLinkOpens() throws Exception {
        signIn();
        server.secondImageUrl = server.image("second_frame");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView count = splash.findViewById(R.id.count_tv);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        // The skip counter reads 3 seconds when it first becomes visible.
        assertEquals("跳过3s", count.getText().toString());

        // Tapping the frame starts MainActivity and then the frame's link in BrowserActivity, so
        // the two intents are read in that order.
        splash.findViewById(R.id.splash_content_ly).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_is_from_splash", false));
        Intent link = nextStarted(splash);
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://h5.dollapp.example/ad", link.getStringExtra("url"));
    }

    @Test
    public void failedConfigShowsRetryWithItsMessageAndRetryRecovers() throws Exception {
        // With the start endpoint unavailable, the error layout shows the message text the server
        // returns.
        server.appStartAvailable = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View errorLayout = splash.findViewById(R.id.net_error_layout);
        TextView message = splash.findViewById(R.id.tv_service_error_message);
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("系统维护中", message.getText().toString());

        // Pointing the http proxy port at 1 makes the retry fail at the network level. The message
        // then changes from the server's text to the generic network error.
        System.setProperty("http.proxyPort", "1");
        splash.findViewById(R.id.net_try_again).performClick();
        waitFor(() -> "网络不给力，请检查网络后刷新".equals(message.getText().toString()));

        // Re-enabling the endpoint and routing through the server as proxy lets the second retry
        // succeed, hide the error layout and reach sign-in.
        server.appStartAvailable = true;
        server.useAsProxy();
        Thread.sleep(600); // taps closer than 500 ms apart count as one
        splash.findViewById(R.id.net_try_again).performClick();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, errorLayout.getVisibility());
    }
}
