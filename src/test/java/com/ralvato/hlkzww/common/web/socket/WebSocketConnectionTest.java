/*
 * Checks how WebSocketConnection reports closes: a failed connect reports onClose only after a
 * pause, and disconnect after a successful open reports nothing more. The recorder handler appends
 * each callback to a CopyOnWriteArrayList, so the test thread can read the list while callbacks
 * add to it.
 */
package com.ralvato.hlkzww.common.web.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest extends AppTestSupport {

    private final List<String> events = new CopyOnWriteArrayList<>();

    private WebSocketConnectionHandler recorder() {
        return new WebSocketConnectionHandler() {
            @Override
            public void onOpen() {
                events.add("open");
            }

            @Override
            public void onClose(int code, String reason) {
                events.add("close");
            }
        };
    }

    @Test
    public void aFailedAttemptReportsItsCloseAfterAPauseAndDisconnectReportsNothing() throws Exception {
        WebSocketConnection failing = new WebSocketConnection();
        // Port 1 on loopback refuses the connection. No close is expected within the first half
        // second plus idle time; only after that does it arrive.
        failing.connect("ws://127.0.0.1:1/game", recorder());
        Thread.sleep(500);
        idle(1000);
        assertEquals("no reconnect storm: the close waits", 0, events.size());
        waitFor(() -> events.contains("close"));

        StandInServer.Account account = signIn();
        loadConfig();
        events.clear();
        WebSocketConnection game = new WebSocketConnection();
        // The game url comes from the start config and carries the account's token and identifier
        // as query parameters.
        game.connect("wss://" + GlobalConfig.sAppStart.socket.game + "?token=" + account.token + "&identifier=" + account.identifier, recorder());
        waitFor(() -> events.contains("open"));
        // After disconnect the connection reports not connected. After a further wait the list
        // still holds only the open, so a deliberate disconnect causes no onClose and no new open.
        game.disconnect();
        assertFalse(game.isConnected());
        Thread.sleep(500);
        idle(3000);
        assertEquals("[open]", events.toString());
    }
}
