/*
 * Checks MyDollActivity's four tabs, each backed by a MyDollFragment list, and the exchange screen
 * for a deposited doll. The first test seeds 22 catches and one miss, then moves three catches out
 * of the deposited state. It checks that the deposited tab lists the 19 left while the header
 * still counts all 22 catches, and that each tab routes its rows to its own screen. The second
 * test exchanges a deposited doll for coins.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyDollTest extends AppTestSupport {

    private RecyclerView listOf(MyDollActivity activity, int tab) {
        // Relies on the fragment manager listing the fragments in tab order, with each fragment's
        // view already created.
        return ((MyDollFragment) activity.getSupportFragmentManager().getFragments().get(tab)).getView()
                .findViewById(R.id.recycler_view);
    }

    @Test
    public void fourTabsListTheirDollsAndRouteItems() throws Exception {
        StandInServer.Account account = signIn();
        for (int i = 0; i < 22; i++) {
            account.addRecord("娃娃" + i, "1");
        }
        account.addRecord("未抓中", "2");
        // Record 0 becomes exchanged, record 1 gets is_send "2" and record 2 gets is_send "3",
        // leaving 22 − 3 = 19 deposited.
        account.records.get(0).put("status", "3");
        account.records.get(1).put("is_send", "2");
        account.records.get(2).put("is_send", "3");

        MyDollActivity activity = start(MyDollActivity.class, null);
        RecyclerView deposited = listOf(activity, 0);
        waitFor(() -> deposited.getAdapter().getItemCount() == 19);
        assertEquals("共抓中22次", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        ((MyDollFragment) activity.getSupportFragmentManager().getFragments().get(0)).GrapInfoList(false, "1", "1", "1");
        idle(300);
        assertEquals("a later page adds nothing past the end", 19, deposited.getAdapter().getItemCount());

        tapItem(deposited, 0);
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDollExchangeDetailActivity.class.getName(), exchange.getComponent().getClassName());
        // A deposited doll opens the exchange detail screen with come_from set to
        // "MyDollFragment".
        assertEquals("MyDollFragment", exchange.getStringExtra("come_from"));

        // Each row holds a tab index, the screen its single row opens, and the my_doll_type extra
        // expected. The exchanged tab passes no type, so the expected value is null.
        String[][] tabs = {{"1", MyDollWaitForSendActivity.class.getName(), "2"}, {"2", MyDollWaitForSendActivity.class.getName(), "3"},
                {"3", MyDollAlreadyExchangeActivity.class.getName(), null}};
        for (String[] tab : tabs) {
            int index = Integer.parseInt(tab[0]);
            // The tab views are the children of the tab layout's first child.
            tap(((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.home_common_tab_layout)).getChildAt(0)).getChildAt(index));
            RecyclerView list = listOf(activity, index);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            tapItem(list, 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(tab[1], next.getComponent().getClassName());
            assertEquals(tab[2], next.getStringExtra("my_doll_type"));
        }
    }

    @Test
    public void depositedDollExchangesForCoinsAfterConfirm() throws Exception {
        StandInServer.Account account = signIn();
        JSONObject doll = account.addRecord("小熊", "1");
        MyDollExchangeDetailActivity detail = start(MyDollExchangeDetailActivity.class,
                new Intent(app(), MyDollExchangeDetailActivity.class).putExtra("code_num", doll.getString("code_num"))
                        .putExtra("come_from", "MyDollFragment"));
        TextView name = detail.findViewById(R.id.tv_good_name);
        waitFor(() -> "小熊".equals(name.getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.tv_surplus)).getText().toString().contains("30"));

        tap(name);
        // Tapping the name shows a dialog containing the doll's code number.
        Dialog codeDialog = latestDialog();
        assertEquals(doll.getString("code_num"), ((TextView) codeDialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        tap(codeDialog.findViewById(R.id.tv_yes));

        // The ship action opens the dispatching screen for the same code.
        tap(detail.findViewById(R.id.tv_dispatching));
        Intent ship = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyDollDispatchingDetailActivity.class.getName(), ship.getComponent().getClassName());
        assertEquals(doll.getString("code_num"), ship.getStringExtra("code_num"));

        tap(detail.findViewById(R.id.tv_exchange));
        tap(latestDialog().findViewById(R.id.tv_yes));
        waitFor(() -> "兑换成功！".equals(latestToast()));
        // Confirming the exchange leaves the balance at 120 and marks the doll status "3".
        assertEquals(120, account.amount);
        assertEquals("3", doll.getString("status"));
        waitFor(detail::isFinishing);
    }
}
