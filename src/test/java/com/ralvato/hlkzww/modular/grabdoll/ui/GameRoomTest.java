package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;
import com.ralvato.hlkzww.modular.system.api.SystemAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameRoomTest extends AppTestSupport {

    private StandInServer.Account account;

    /** Signed in with the game socket up, as after the splash, then into room 1. */
    private GrabDollDetailNewActivity enterRoom() throws Exception {
        account = signIn();
        SystemAPI.obtainAppStartConfig(app(), null);
        waitFor(() -> GlobalConfig.sAppStart != null);
        GameWebSocketController.getInstance().connect();
        waitFor(() -> GameWebSocketController.getInstance().isConnected());
        HouseEntity house = new Gson().fromJson(server.room("1").toString(), HouseEntity.class);
        GrabDollDetailNewActivity room = start(GrabDollDetailNewActivity.class,
                new Intent(app(), GrabDollDetailNewActivity.class).putExtra("extra_bundle_house", house));
        TextView name = room.findViewById(R.id.product_name_tv);
        waitFor(() -> name.getText().length() > 0 && "100".equals(((TextView) room.findViewById(R.id.user_amount_tv)).getText().toString()));
        return room;
    }

    private void startRound(GrabDollDetailNewActivity room) throws Exception {
        tap(room.findViewById(R.id.iv_apply));
        waitFor(() -> room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
    }

    private Dialog nextDialog(Dialog after) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playMoveAndCatchADoll() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        TextView online = room.findViewById(R.id.join_user_num_tv);
        waitFor(() -> "1".equals(online.getText().toString()));

        startRound(room);
        assertEquals(90, account.amount);
        assertEquals("1", server.room("1").getString("status"));
        assertEquals(View.GONE, room.findViewById(R.id.ll_apply).getVisibility());
        tap(room.findViewById(R.id.iv_catching_left));
        waitFor(() -> server.deviceLog().contains("moveDeviceRudder {\"direction\":\"2\"}"));

        server.setCatchResult("1");
        tap(room.findViewById(R.id.go_center_ly));
        Dialog won = nextDialog(null);
        assertTrue(won.findViewById(R.id.tv_query_doll).isShown());
        waitFor(() -> "1".equals(account.records.get(0).optString("status")));
        org.json.JSONObject playedRoom = server.room("1");
        waitFor(() -> "0".equals(playedRoom.optString("status")));
        tap(won.findViewById(R.id.tv_query_doll));
        assertEquals(MyDollActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missOffersAnotherGoAndTheClockGrabsByItself() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        startRound(room);
        tap(room.findViewById(R.id.go_center_ly));
        Dialog missed = nextDialog(null);
        assertTrue(((TextView) missed.findViewById(R.id.tv_content)).getText().toString().contains("您还有90枚娃娃币"));
        assertEquals("再来一局", ((TextView) missed.findViewById(R.id.tv_right)).getText().toString());
        waitFor(() -> "2".equals(account.records.get(0).optString("status")));

        tap(missed.findViewById(R.id.tv_right));
        waitFor(() -> account.amount == 80 && room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
        Dialog timedOut = nextDialog(missed);
        assertTrue("the 30 s clock grabbed", server.deviceLog().stream().filter(m -> m.startsWith("pressDeviceRudder")).count() == 2);

        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(timedOut.findViewById(R.id.tv_right));
        waitFor(() -> room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = nextDialog(timedOut);
        tap(quit.findViewById(R.id.tv_sure));
        assertTrue(room.isFinishing());
    }

    @Test
    public void tooFewCoinsOpensTheRechargeOffer() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        account.amount = 5;
        com.ralvato.hlkzww.common.utils.SPUtil.setString(app(), "user_amount", "5");
        tap(room.findViewById(R.id.iv_apply));
        Dialog offer = nextDialog(null);
        assertEquals("充值", ((TextView) offer.findViewById(R.id.tv_right)).getText().toString());
        tap(offer.findViewById(R.id.tv_right));
        Dialog recharge = nextDialog(offer);
        assertTrue(recharge.findViewById(R.id.recharge_rv) != null);
        assertEquals(0, server.deviceLog().size());
    }
}
