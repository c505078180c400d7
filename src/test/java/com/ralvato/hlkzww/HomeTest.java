/*
 * Drives the home screen end to end: home() reproduces the state the splash hands over (a
 * signed-in account, the start config and an open game socket) and starts MainActivity with the
 * from-splash flag. The room-list test follows the list through a first page, a second page loaded
 * by scrolling, a room state changed over the socket, and a tap that starts the room screen. The
 * pop-up test checks that a stored flag shows a dialog once and that the flag is then cleared.
 */
package com.ralvato.hlkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.widget.marquee.MarqueeListView;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;
import com.ralvato.hlkzww.modular.grabdoll.ui.GrabDollDetailNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /** Signed in, with the start config and the game socket, as the splash leaves them. */
    private MainActivity home() throws Exception {
        signIn();
        loadConfig();
        GameWebSocketController.getInstance().connect();
        // Waits for the connection, so MainActivity starts with the socket already up, as it would
        // after the splash.
        waitFor(() -> GameWebSocketController.getInstance().isConnected());
        return start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("extra_is_from_splash", true));
    }

    @Test
    public void roomListPagesFollowsTheSocketAndOpensARoom() throws Exception {
        MainActivity main = home();
        MarqueeListView marquee = main.findViewById(R.id.marquee_list_view);
        RecyclerView rooms = marquee.findViewById(R.id.recycler_view);
        // The first page is expected to hold ten rooms. The banner ViewPager is the first child of
        // home_banner and has two pages.
        waitFor(() -> rooms.getAdapter().getItemCount() == 10);
        assertEquals(2, ((ViewPager) ((android.view.ViewGroup) marquee.findViewById(R.id.home_banner)).getChildAt(0)).getAdapter().getCount());

        // Scrolling by the content height minus the view height brings the marquee to its bottom,
        // which should load a further page and take the count from 10 to 12.
        marquee.scrollTo(0, marquee.getChildAt(0).getMeasuredHeight() - marquee.getMeasuredHeight());
        waitFor(() -> rooms.getAdapter().getItemCount() == 12);

        OtherPlayer other = otherPlayer();
        // A second connection sends handleStartGame for rid 3. Rooms sit at position rid-1
        // (position 0 holds rid 1 below), so only position 2 should change state, while position 1
        // keeps its idle text.
        other.say("handleStartGame", "{\"rid\":\"3\",\"tid\":\"T3\",\"nickname\":\"玩家10002\",\"portrait\":\"\"}");
        // A holder exists only once its row is laid out, so the test scrolls to the row and the
        // wait checks for null before reading tv_state.
        rooms.scrollToPosition(2);
        waitFor(() -> rooms.findViewHolderForAdapterPosition(2) != null && "游戏中".equals(
                ((TextView) rooms.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals("空闲", ((TextView) rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state)).getText().toString());
        other.close();

        // Tapping the first row starts the room activity with that row's HouseEntity, rid 1, as a
        // serializable extra.
        tapItem(rooms, 0);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(GrabDollDetailNewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", ((HouseEntity) room.getSerializableExtra("extra_bundle_house")).rid);
    }

    @Test
    public void popUpShowsOnceAfterLaunch() throws Exception {
        // A stored "1" asks for the pop-up. Once it is shown the app writes "0" back, and the
        // second launch below relies on that value to stay silent.
        SPUtil.setString(app(), "is_need_dialog", "1");
        home();
        Dialog popUp = latestDialog();
        waitFor(() -> popUp.findViewById(R.id.vp_pop_window) != null);
        waitFor(() -> "0".equals(SPUtil.getString(app(), "is_need_dialog", "")));

        // The reset clears the recorded dialogs, so getLatestDialog can only return one made by
        // the second launch. The sleep and idle give a delayed pop-up time to appear before the
        // test asserts that none did.
        ShadowDialog.reset();
        start(MainActivity.class, null);
        Thread.sleep(500);
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
