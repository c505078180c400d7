/*
 * Robolectric tests of LoginActivity's sign-in flow. launchSteps repeats activation and
 * start-config loading first. The tests then check four things: a successful sign-in opens the
 * target page, stores the user and reads the balance; a listener passed to UserUtils.judgeLogin
 * runs instead of the target page; closing the screen drops that pending listener; and with no
 * close extra, the Back key does not leave the screen.
 */
package com.ralvato.hlkzww.modular.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.modular.system.api.SystemAPI;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /** Activation and the start config, as the splash leaves them. */
    private void launchSteps() throws Exception {
        // The start config is requested only from activation's callback, so the two requests run
        // one after the other.
        UserServerAPI.active(app(), true, () -> SystemAPI.obtainAppStartConfig(app(), null));
        // Both calls finish asynchronously, so the wait covers the token that activation stores
        // and the config the second call sets.
        waitFor(() -> !SPUtil.getString(app(), "sp_identifier_token", "").isEmpty()
                && com.ralvato.hlkzww.config.GlobalConfig.sAppStart != null);
    }

    @Test
    public void signInStoresUserReadsBalanceReconnectsAndOpensTarget() throws Exception {
        launchSteps();
        Intent intent = new Intent(app(), LoginActivity.class)
                .putExtra("extra_activity_class_name", MainActivity.class.getCanonicalName())
                .putExtra("extra_is_from_splash", true)
                .putExtra("extra_can_close", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // tv_close shows only because extra_can_close is true. The last test checks that it is
        // hidden without that extra.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_close).getVisibility());
        login.findViewById(R.id.tv_login).performClick();

        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash flag given to the login screen has to be passed on to the page it opens.
        assertTrue(next.getBooleanExtra("extra_is_from_splash", false));
        assertTrue(login.isFinishing());
        assertTrue(UserUtils.isLogin(app()));
        // The balance arrives after the login screen has already finished, so it is polled for
        // rather than asserted at once.
        waitFor(() -> "100".equals(UserUtils.getUserAmount(app())));
        waitFor(() -> server.isSocketOpen(SPUtil.getString(app(), "sp_device_id", "")));
    }

    @Test
    public void pendingListenerRunsInsteadOfTargetAndCloseDropsIt() throws Exception {
        launchSteps();
        // A one-slot array, because the lambdas can only capture an effectively final variable,
        // yet they must count their runs.
        int[] runs = new int[1];
        // No one is signed in yet, so judgeLogin opens the login screen instead of running the
        // listener.
        UserUtils.judgeLogin(app(), MainActivity.class.getName(), () -> runs[0]++);
        Intent started = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity closed = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        closed.findViewById(R.id.tv_close).performClick();
        assertTrue(closed.isFinishing());

        UserUtils.judgeLogin(app(), MainActivity.class.getName(), () -> runs[0]++);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(app()).getNextStartedActivity()).setup().get();
        Thread.sleep(600); // taps closer than 500 ms apart count as one
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        // The count is 1, not 2: the listener left behind by the closed screen never ran, and only
        // the second one did.
        assertEquals(1, runs[0]);
        // The listener opened nothing itself, so the login screen must not have started the target
        // page either.
        assertFalse("the listener opened the page, not the login screen", Shadows.shadowOf(login).getNextStartedActivity() != null);

        // Now that the user is signed in, judgeLogin runs the listener at once, even with a null
        // target class name.
        UserUtils.judgeLogin(app(), null, () -> runs[0]++);
        assertEquals("a signed-in user goes straight on", 2, runs[0]);
    }

    @Test
    public void withoutCloseTheBackKeyStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.tv_close).getVisibility());
        // Calls onKeyDown directly; it is not dispatched through the window.
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
    }
}
