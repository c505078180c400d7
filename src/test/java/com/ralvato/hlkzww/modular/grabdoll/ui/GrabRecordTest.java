/*
 * Covers the grab-record list and the appeal screen against the StandInServer. The list loads 20
 * records per page, pulls in the rest on a drag, and routes a tapped row by its record's catch and
 * shipping state. The appeal screen requires one reason before sending, stores the reason's text
 * on the record, and on reopening shows the record as already appealed.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GrabRecordTest extends AppTestSupport {

    @Test
    public void recordsPageAndRouteEachRowByItsState() throws Exception {
        StandInServer.Account account = signIn();
        // Seeds 25 records: 21 misses (status "2"), then four catches that differ only in is_send
        // or status.
        for (int i = 0; i < 21; i++) {
            account.addRecord("娃娃" + i, "2");
        }
        account.addRecord("寄存", "1");
        account.addRecord("待发", "1").put("is_send", "2");
        account.addRecord("兑换", "1").put("status", "3");
        account.addRecord("未知", "1").remove("is_send");
        GrabDollRecordActivity activity = start(GrabDollRecordActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds 20 records, and dragging the refresh layout loads the remaining 5.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        android.view.View refresh = activity.findViewById(R.id.refresh_layout);
        drag(refresh, 900, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        // Rows come newest first. Row 0 is the catch without is_send, row 1 the exchanged one
        // (status "3"), row 2 the one with is_send "2", and row 3 the plain deposited catch. Row
        // 4, the newest miss, leads to the appeal screen.
        String[] expected = {MyDollWaitForSendActivity.class.getName(), MyDollAlreadyExchangeActivity.class.getName(),
                MyDollWaitForSendActivity.class.getName(), MyDollExchangeDetailActivity.class.getName(), AppealActivity.class.getName()};
        for (int row = 0; row < expected.length; row++) {
            list.scrollToPosition(row);
            tapItem(list, row);
            assertEquals(expected[row], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("抓取失败", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_state)).getText().toString());
    }

    private AppealActivity appeal(JSONObject record) throws Exception {
        // The record JSON becomes a GameRecordEntity through Gson. The screen receives both the
        // code and the entity.
        GameRecordEntity entity = new com.google.gson.Gson().fromJson(record.toString(), GameRecordEntity.class);
        return start(AppealActivity.class, new Intent(app(), AppealActivity.class)
                .putExtra("code_num", entity.code_num).putExtra("game_record_entity", entity));
    }

    @Test
    public void appealNeedsOneReasonAndIsSentOnce() throws Exception {
        StandInServer.Account account = signIn();
        JSONObject missed = account.addRecord("小熊", "2");
        AppealActivity activity = appeal(missed);
        RecyclerView reasons = activity.findViewById(R.id.rv_reasons);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 4);
        idle(100);
        assertEquals("all four reasons are laid out in the page's scroll view", 4, reasons.getChildCount());
        // Committing with no reason chosen is refused with a toast.
        tap(activity.findViewById(R.id.tv_commit));
        assertEquals("请选择申诉理由！", latestToast());

        tapItem(reasons, 1);
        tap(activity.findViewById(R.id.tv_commit));
        waitFor(activity::isFinishing);
        assertEquals("申诉成功", latestToast());
        // Reason 1's text is stored on the server record as appeal_info.
        assertEquals("抓中了却显示失败", missed.getString("appeal_info"));

        AppealActivity again = appeal(missed);
        TextView commit = again.findViewById(R.id.tv_commit);
        // Reopened for the same record, the commit button reads as already appealed, and tapping
        // it leaves the screen open.
        assertEquals("已申诉", commit.getText().toString());
        tap(commit);
        assertFalse(again.isFinishing());
    }
}
