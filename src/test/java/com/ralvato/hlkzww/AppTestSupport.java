package com.ralvato.hlkzww;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.config.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Each test gets a fresh stand-in server that the app's hosts point at, and no saved state.
 */
public abstract class AppTestSupport {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        server.useAsProxy();
        GlobalConfig.sAppStart = null;
        Thread.sleep(600); // the click throttle is app-wide: taps under 500 ms apart count as one
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    @After
    public void stopServer() throws Exception {
        // screens left open would still hear the app-wide event bus in the next test
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // sockets of this test's server would otherwise keep reconnecting into the next test
        com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController.getInstance().disconnect();
        com.ralvato.hlkzww.modular.grabdoll.socket.DeviceWebSocketController.getInstance().disconnect();
        server.stop();
    }

    protected ApplicationEntrance app() {
        return (ApplicationEntrance) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (20 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Advances the main looper's clock. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity this one started, waiting for it. */
    protected Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Fetches the start config, as the splash does, and waits for it. */
    protected void loadConfig() throws InterruptedException {
        com.ralvato.hlkzww.modular.system.api.SystemAPI.obtainAppStartConfig(app(), null);
        waitFor(() -> GlobalConfig.sAppStart != null);
    }

    /** Drags a finger up or down across the view, past the pull-to-refresh trigger. */
    protected void drag(android.view.View view, float fromY, float toY) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) / 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Taps a view as a user would: taps under 500 ms apart count as one, app-wide. */
    protected void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        idle(50);
    }

    /** Taps the row of a list once the list has laid it out. */
    protected void tapItem(android.support.v7.widget.RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The text of the last toast the app showed, or null. */
    protected String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The last dialog shown, once it is showing. */
    protected android.app.Dialog latestDialog() throws InterruptedException {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Starts an activity and lets it load. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.Robolectric.buildActivity(cls, intent == null ? new Intent(app(), cls) : intent).setup();
        started.add(controller);
        idle(400);
        return controller.get();
    }

    /** Another signed-in player on the game socket; what it hears collects in heard. */
    protected static class OtherPlayer extends org.java_websocket.client.WebSocketClient {
        public final java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();

        OtherPlayer(String uri) throws Exception {
            super(new java.net.URI(uri));
        }

        @Override
        public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            heard.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        public void say(String mode, String result) {
            send("{\"mode\":\"" + mode + "\",\"result\":" + result + "}");
        }
    }

    protected OtherPlayer otherPlayer() throws Exception {
        StandInServer.Account other = new StandInServer.Account("device-2");
        other.uid = "10002";
        other.nickname = "玩家10002";
        server.accounts.put(other.identifier, other);
        OtherPlayer player = new OtherPlayer("wss://" + GlobalConfig.sAppStart.socket.game
                + "?token=" + other.token + "&identifier=" + other.identifier);
        player.connectBlocking();
        return player;
    }

    /** An activated and signed-in device, as sign-in leaves it. */
    protected StandInServer.Account signIn() {
        StandInServer.Account account = new StandInServer.Account("device-1");
        account.uid = "10001";
        account.nickname = "玩家10001";
        server.accounts.put(account.identifier, account);
        SPUtil.setString(app(), "sp_device_id", account.identifier);
        SPUtil.setString(app(), "sp_identifier_token", account.token);
        SPUtil.setString(app(), "user_id", account.uid);
        return account;
    }
}
