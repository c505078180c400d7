/*
 * Drives the doll-grabbing room screen end to end under Robolectric against the StandInServer from
 * AppTestSupport: sign in, load config, connect the game socket, open room 1, then start rounds,
 * steer, grab and react to the result dialogs. Tests share the `account` field and read coin
 * balances and record statuses directly from the server's objects, so assertions see what the
 * screen's requests changed. waitFor polls until asynchronous socket and HTTP replies have landed.
 * nextDialog follows a chain of dialogs by waiting for one that differs from the previous one.
 * Other tests cover sounds, danmaku, catch replay, sharing and the recording upload service.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameRoomTest extends AppTestSupport {

    /**
     * Set by enterRoom, or by signIn directly in the recording test. Tests change its amount and
     * records to drive the server, and read them back to check what the screen sent.
     */
    private StandInServer.Account account;

    /** Signed in with the game socket up, as after the splash, then into room 1. */
    private GrabDollDetailNewActivity enterRoom() throws Exception {
        account = signIn();
        loadConfig();
        GameWebSocketController.getInstance().connect();
        // The socket must report connected before the room activity starts, so the room finds a
        // live game connection.
        waitFor(() -> GameWebSocketController.getInstance().isConnected());
        com.ralvato.hlkzww.modular.grabdoll.socket.DeviceWebSocketController.getInstance().disconnect();
        // The room's JSON from the server is turned by Gson into the HouseEntity that the activity
        // reads from the extra_bundle_house extra.
        HouseEntity house = new Gson().fromJson(server.room("1").toString(), HouseEntity.class);
        GrabDollDetailNewActivity room = start(GrabDollDetailNewActivity.class,
                new Intent(app(), GrabDollDetailNewActivity.class).putExtra("extra_bundle_house", house));
        TextView name = room.findViewById(R.id.product_name_tv);
        // The room counts as ready once the product name is filled and the balance reads 100. The
        // tests count down from that figure: one round leaves 90.
        waitFor(() -> name.getText().length() > 0 && "100".equals(((TextView) room.findViewById(R.id.user_amount_tv)).getText().toString()));
        return room;
    }

    /**
     * A round has started once the catching controls become visible. By then the server has
     * charged it, taking 100 down to 90 in the first test.
     */
    private void startRound(GrabDollDetailNewActivity room) throws Exception {
        tap(room.findViewById(R.id.iv_apply));
        waitFor(() -> room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
    }

    /**
     * Waits for a showing dialog that is not `after`. Pass null for the first dialog of a flow, or
     * the previous dialog so that one is skipped while it lingers as the latest.
     */
    private Dialog nextDialog(Dialog after) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playMoveAndCatchADoll() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        TextView online = room.findViewById(R.id.join_user_num_tv);
        // A count of "1" means only the signed-in player is in the room.
        waitFor(() -> "1".equals(online.getText().toString()));

        startRound(room);
        // One round costs 10 coins (100 → 90), the server marks the room busy with status "1", and
        // the apply panel is hidden while playing.
        assertEquals(90, account.amount);
        assertEquals("1", server.room("1").getString("status"));
        assertEquals(View.GONE, room.findViewById(R.id.ll_apply).getVisibility());
        tap(room.findViewById(R.id.iv_catching_left));
        // The left control must reach the device as a moveDeviceRudder with direction "2", as
        // recorded in the server's device log.
        waitFor(() -> server.deviceLog().contains("moveDeviceRudder {\"direction\":\"2\"}"));

        // Makes the next grab a catch. The second test leaves this unset, and its grab misses.
        server.setCatchResult("1");
        tap(room.findViewById(R.id.go_center_ly));
        Dialog won = nextDialog(null);
        assertTrue(won.findViewById(R.id.tv_query_doll).isShown());
        // Record status "1" marks a catch. The room goes back to status "0" once the round is
        // over.
        waitFor(() -> "1".equals(account.records.get(0).optString("status")));
        org.json.JSONObject playedRoom = server.room("1");
        waitFor(() -> "0".equals(playedRoom.optString("status")));
        tap(won.findViewById(R.id.tv_query_doll));
        // The win dialog's tv_query_doll button leads to MyDollActivity.
        assertEquals(MyDollActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missOffersAnotherGoAndTheClockGrabsByItself() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        startRound(room);
        tap(room.findViewById(R.id.go_center_ly));
        Dialog missed = nextDialog(null);
        // The miss dialog reports the remaining 90 coins and offers another round on tv_right.
        // Record status "2" marks a miss.
        assertTrue(((TextView) missed.findViewById(R.id.tv_content)).getText().toString().contains("您还有90枚娃娃币"));
        assertEquals("再来一局", ((TextView) missed.findViewById(R.id.tv_right)).getText().toString());
        waitFor(() -> "2".equals(account.records.get(0).optString("status")));

        tap(missed.findViewById(R.id.tv_right));
        // Another round charges a further 10 coins (90 → 80) and shows the catching controls
        // again.
        waitFor(() -> account.amount == 80 && room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
        // Idling 30.5 s lets the round clock run out without a grab, so the room grabs by itself.
        // The log then holds two pressDeviceRudder entries: the earlier manual grab and the timed
        // one.
        idle(30500);
        Dialog timedOut = nextDialog(missed);
        assertTrue("the 30 s clock grabbed", server.deviceLog().stream().filter(m -> m.startsWith("pressDeviceRudder")).count() == 2);

        // Back is pressed while the timed-out dialog is up. The retry tap that follows must still
        // start a round.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(timedOut.findViewById(R.id.tv_right));
        waitFor(() -> room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE);
        // A full down/up back pair during a round opens a quit confirmation instead of finishing.
        // Only tv_sure on that dialog finishes the room.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog quit = nextDialog(timedOut);
        assertFalse("back during a round asks first", room.isFinishing());
        tap(quit.findViewById(R.id.tv_sure));
        assertTrue(room.isFinishing());
    }

    @Test
    public void tooFewCoinsOpensTheRechargeOffer() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        // Both the server account and the cached user_amount preference are set to 5, below the
        // 10-coin price. The apply tap therefore offers a recharge instead of starting a round.
        account.amount = 5;
        com.ralvato.hlkzww.common.utils.SPUtil.setString(app(), "user_amount", "5");
        tap(room.findViewById(R.id.iv_apply));
        Dialog offer = nextDialog(null);
        assertEquals("充值", ((TextView) offer.findViewById(R.id.tv_right)).getText().toString());
        tap(offer.findViewById(R.id.tv_right));
        Dialog recharge = nextDialog(offer);
        assertTrue(recharge.findViewById(R.id.recharge_rv) != null);
        // An empty device log shows that no device command was sent.
        assertEquals(0, server.deviceLog().size());
    }

    @Test
    public void liveVideoShowsAndSwitchesCamera() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        android.widget.ImageView turn = room.findViewById(R.id.iv_turn_live);
        // The turn icon appears once the live stream plays. Each tap switches the camera and swaps
        // the icon between the left and right drawables.
        waitFor(() -> turn.getVisibility() == View.VISIBLE);
        tap(turn);
        assertEquals(R.drawable.iv_turn_left, shadowOf(turn.getDrawable()).getCreatedFromResId());
        tap(turn);
        assertEquals(R.drawable.iv_turn_right, shadowOf(turn.getDrawable()).getCreatedFromResId());

        // A PlayerLayout built outside the room with a hidden turn view. playLiveSteam with two
        // stream addresses must make that view visible on its own.
        com.ralvato.hlkzww.common.widget.player.PlayerLayout made = new com.ralvato.hlkzww.common.widget.player.PlayerLayout(room);
        android.widget.ImageView madeTurn = new android.widget.ImageView(room);
        madeTurn.setVisibility(View.GONE);
        made.setTurnIv(madeTurn);
        made.setLayerIv(new android.widget.ImageView(room));
        made.playLiveSteam("rtmp://live.dollapp.example/1a", "rtmp://live.dollapp.example/1b");
        waitFor(() -> madeTurn.getVisibility() == View.VISIBLE);
    }

    @Test
    public void soundsReleaseTheirPlayersAndTheLoopResumesAfterAPause() {
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Every source gets a 1000 ms duration, and each created player is recorded in creation
        // order.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        com.ralvato.hlkzww.modular.grabdoll.utils.MediaPlayerController sounds = com.ralvato.hlkzww.modular.grabdoll.utils.MediaPlayerController.getInstance();
        sounds.playActionMusic(app(), R.raw.device, null);
        sounds.playActionMusic(app(), R.raw.device, null);
        sounds.startLong(app(), R.raw.move_l);
        sounds.startLong(app(), R.raw.move_l);
        sounds.pause();
        sounds.resume();
        // After two action sounds, two starts of the looping move sound, then pause and resume,
        // the last player created (the loop) must be playing. Every earlier player must have
        // reached END, meaning it was released.
        android.media.MediaPlayer loop = players.get(players.size() - 1);
        assertTrue(loop.isPlaying());
        for (android.media.MediaPlayer earlier : players.subList(0, players.size() - 1)) {
            assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
        }
    }

    /**
     * The danmaku view's children are TextViews. Callers wrap this in waitFor because entries
     * arrive asynchronously.
     */
    private static boolean shows(android.view.ViewGroup danmaku, String text) {
        for (int i = 0; i < danmaku.getChildCount(); i++) {
            if (((TextView) danmaku.getChildAt(i)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void danmuIsSentShownReceivedAndCanBeTurnedOff() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        // A second socket client. Its joinRoom message must show up as an entry line for that
        // nickname.
        OtherPlayer other = otherPlayer();
        other.say("joinRoom", "{\"rid\":\"1\",\"uid\":\"10002\",\"nickname\":\"玩家10002\",\"portrait\":\"\"}");
        android.view.ViewGroup danmaku = room.findViewById(R.id.danmakuView);
        waitFor(() -> shows(danmaku, "玩家10002 进入了房间"));

        tap(room.findViewById(R.id.iv_speak));
        Dialog input = nextDialog(null);
        ((android.widget.EditText) input.findViewById(R.id.et_danmu_content)).setText("加油");
        // Sending from the input dialog must show the text locally and deliver it to the other
        // client as listenRoomBarrage.
        tap(input.findViewById(R.id.tv_send_content));
        waitFor(() -> shows(danmaku, "加油"));
        waitFor(() -> other.heard.stream().anyMatch(m -> m.contains("listenRoomBarrage") && m.contains("加油")));

        other.say("sendRoomBarrage", "{\"rid\":\"1\",\"content\":\"你好\"}");
        waitFor(() -> shows(danmaku, "你好"));

        // The bullet toggle hides the danmaku view. While it is hidden, the speak button only
        // shows a toast asking to turn danmaku on.
        tap(room.findViewById(R.id.iv_bullet));
        assertEquals(View.GONE, danmaku.getVisibility());
        tap(room.findViewById(R.id.iv_speak));
        assertEquals("请打开弹幕！", latestToast());
        other.close();
    }

    @Test
    public void recentCatchesListAndReplay() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        View section = room.findViewById(R.id.catch_record_ly);
        // The recent-catches section stays hidden while no catches exist.
        waitFor(() -> section.getVisibility() == View.GONE); // no catches yet
        StandInServer.Account other = new StandInServer.Account("device-3");
        other.uid = "10003";
        other.nickname = "玩家10003";
        server.accounts.put(other.identifier, other);
        other.addRecord("小熊娃娃", "1").put("video_url", "http://video.dollapp.example/r1.mp4");
        // A second account now holds one caught record with a video_url. Pausing and resuming the
        // room reloads the list, which then has one row and shows the section.
        room.onPause();
        room.onResume();
        android.widget.ListView catches = room.findViewById(R.id.lv_catch_record);
        waitFor(() -> catches.getAdapter() != null && catches.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, section.getVisibility());
        View row = catches.getAdapter().getView(0, null, catches);
        assertEquals("玩家10003", ((TextView) row.findViewById(R.id.tv_grab_info_name)).getText().toString());
        // The row's video icon starts a replay activity carrying that video_url.
        tap(row.findViewById(R.id.iv_grab_info_video));
        Intent replay = shadowOf(room).getNextStartedActivity();
        assertEquals("http://video.dollapp.example/r1.mp4", replay.getStringExtra("video_url"));

        // Registers a 3000 ms duration for the URL so the player can prepare. The fourth child of
        // the player view showing the pause label means playback began.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "http://video.dollapp.example/r1.mp4"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        com.ralvato.hlkzww.modular.system.ui.VideoPlayerActivity player =
                start(com.ralvato.hlkzww.modular.system.ui.VideoPlayerActivity.class, replay);
        android.view.ViewGroup video = player.findViewById(R.id.mn_videoplayer);
        waitFor(() -> "暂停".equals(((TextView) video.getChildAt(3)).getText().toString()));
    }

    @Test
    public void sharingACatchEarnsTheReward() throws Exception {
        GrabDollDetailNewActivity room = enterRoom();
        startRound(room);
        server.setCatchResult("1");
        tap(room.findViewById(R.id.go_center_ly));
        Dialog won = nextDialog(null);
        tap(won.findViewById(R.id.tv_share));
        Dialog share = nextDialog(won);
        tap(share.findViewById(R.id.tv_share_wechat));
        Intent sent = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The share intent is an ACTION_SEND to a fixed package, with the room-1 share link in its
        // text. The reward then raises the balance from 90 to 95.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://h5.dollapp.example/share?rid=1"));
        waitFor(() -> account.amount == 95);
    }

    @Test
    public void recordingOfARoundIsUploadedAndItsUrlStored() throws Exception {
        account = signIn();
        // Places a 3-byte file named after the record's code_num under hlkzww/ on mounted external
        // storage, and queues that code with CodeNumManager.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.json.JSONObject round = account.addRecord("小熊娃娃", "1");
        String codeNum = round.getString("code_num");
        java.io.File video = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "hlkzww/" + codeNum + ".mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        com.ralvato.hlkzww.common.upload.CodeNumManager.addCodeNum(app(), codeNum);

        // One start command makes the service upload the file. The record's video_url must then
        // point at the video host, be held in the server's videos map, and the queued code list
        // must end up empty.
        org.robolectric.Robolectric.buildService(com.ralvato.hlkzww.common.upload.ScreenRecordUploadService.class).create().startCommand(0, 1);
        waitFor(() -> round.optString("video_url").startsWith("http://video.dollapp.example/"));
        assertTrue(server.videos.containsKey(round.getString("video_url")));
        waitFor(() -> com.ralvato.hlkzww.common.upload.CodeNumManager.getCodeNum(app()).isEmpty());
    }
}
