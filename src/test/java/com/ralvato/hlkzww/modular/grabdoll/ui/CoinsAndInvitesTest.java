/*
 * Covers the coin and invitation screens against a server account whose balance the tests read
 * back directly. coins() signs in, loads the config and opens MyDollCoinActivity once the balance
 * shows 100. The tests check that recharge orders stay unpaid or open an H5 pay page, and that a
 * paid order closes the recharge dialog. They also check that coin records load in pages of
 * twenty, that an invitation code is validated, credited once and then locked, and that the
 * rewards screen shows totals and shares the code.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.scheme.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoinsAndInvitesTest extends AppTestSupport {

    /**
     * Set by each test's sign-in. Its amount field is read to see balance changes made on the
     * server.
     */
    private StandInServer.Account account;

    private MyDollCoinActivity coins() throws Exception {
        account = signIn();
        loadConfig();
        MyDollCoinActivity activity = start(MyDollCoinActivity.class, null);
        waitFor(() -> "100".equals(((TextView) activity.findViewById(R.id.my_doll_coin_tv)).getText().toString()));
        return activity;
    }

    @Test
    public void rechargeOptionsAskForAnOrderThatStaysUnpaid() throws Exception {
        MyDollCoinActivity activity = coins();
        RecyclerView options = activity.findViewById(R.id.recharge_rv);
        // Two recharge options are expected, and the second one's action text contains 30.
        waitFor(() -> options.getAdapter().getItemCount() == 2);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        TextView cash = options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recharge_action_tv);
        assertTrue(cash.getText().toString().contains("30"));
        // With the default payment path the order is created but not paid, so a toast reports it
        // unfinished and the balance stays 100.
        tap(cash);
        waitFor(() -> "支付未完成".equals(latestToast()));
        assertEquals(100, account.amount);

        // payByH5 switches the server to an H5 pay flow. The same tap then opens BrowserActivity
        // at a pay url carrying the prepay id, still without changing the balance.
        server.payByH5(true);
        tap(cash);
        Intent page = nextStarted(activity);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://pay.dollapp.example/h5pay?prepayid="));
        assertEquals(100, account.amount);
    }

    @Test
    public void aPaidOrderClosesTheRechargeDialog() throws Exception {
        account = signIn();
        loadConfig();
        // The cashier hook is replaced with one that reports every order paid. finally restores it
        // so later tests see the unpaid default.
        com.tencent.mm.StandInWeChatPay.Cashier unpaid = com.tencent.mm.StandInWeChatPay.cashier;
        com.tencent.mm.StandInWeChatPay.cashier = prepayId -> com.tencent.mm.StandInWeChatPay.PAID;
        try {
            MyDollDispatchingDetailActivity screen = start(MyDollDispatchingDetailActivity.class,
                    new Intent(app(), MyDollDispatchingDetailActivity.class).putExtra("code_num", "none"));
            // mRechargeDialog is private. The dialog from showRechargeDialog is stored in it by
            // reflection so that the paid result can close that dialog.
            java.lang.reflect.Field field = MyDollDispatchingDetailActivity.class.getDeclaredField("mRechargeDialog");
            field.setAccessible(true);
            Dialog recharge = com.ralvato.hlkzww.modular.capital.utils.CapitalUtils.showRechargeDialog(screen);
            field.set(screen, recharge);
            RecyclerView options = recharge.findViewById(R.id.recharge_rv);
            waitFor(() -> options.findViewHolderForAdapterPosition(0) != null);
            tap(options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recharge_action_tv));
            waitFor(() -> !recharge.isShowing());
        } finally {
            com.tencent.mm.StandInWeChatPay.cashier = unpaid;
        }
    }

    @Test
    public void coinRecordsRefreshAndLoadMore() throws Exception {
        account = signIn();
        MyDollCoinDetailActivity activity = start(MyDollCoinDetailActivity.class, null);
        android.view.View empty = activity.findViewById(R.id.tv_no_coin_detail);
        // A fresh account has no records, so the empty view is shown first.
        waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE);
        // Twenty-five changes alternate +20 for even i and -10 for odd i. i=0 and i=24 are both
        // +20, so the first row reads +20 whichever end the list starts from.
        for (int i = 0; i < 25; i++) {
            account.changeCoins(i % 2 == 0 ? 20 : -10, i % 2 == 0 ? "兑换娃娃" : "游戏消费");
        }
        android.view.View refresh = activity.findViewById(R.id.refresh_layout);
        // Pulling down refreshes and loads the first page, 20 of the 25 records.
        drag(refresh, 10, 600);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(android.view.View.GONE, empty.getVisibility());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("+20", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_money)).getText().toString());

        // Dragging up from y 900 to y 100 loads the remaining 5 records, bringing the count to 25.
        drag(refresh, 900, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void invitationCodeIsCheckedSubmittedOnceAndThenLocked() throws Exception {
        account = signIn();
        // A second account with uid 10009 is registered, so H10009 is accepted while H00000 is
        // rejected.
        StandInServer.Account friend = new StandInServer.Account("device-9");
        friend.uid = "10009";
        friend.nickname = "好友";
        server.accounts.put(friend.identifier, friend);
        InvitationCodeActivity activity = start(InvitationCodeActivity.class, null);
        TextView prompt = activity.findViewById(R.id.tv_prompting);
        waitFor(() -> prompt.getText().toString().contains("60娃娃币"));
        EditText code = activity.findViewById(R.id.et_invitation_code);

        // Input is checked before any request: an empty code and a code that is not six characters
        // each get their own toast. Only H00000 and H10009 reach the server.
        tap(activity.findViewById(R.id.tc_commit));
        assertEquals("请填写邀请码！", latestToast());
        code.setText("H1");
        tap(activity.findViewById(R.id.tc_commit));
        assertEquals("请填写6位邀请码！", latestToast());
        code.setText("H00000");
        tap(activity.findViewById(R.id.tc_commit));
        waitFor(() -> "邀请码无效".equals(latestToast()));
        code.setText("H10009");
        // A valid code finishes the screen and credits 60 coins, taking the balance from 100 to
        // 160.
        tap(activity.findViewById(R.id.tc_commit));
        waitFor(activity::isFinishing);
        assertEquals("邀请码提交成功！", latestToast());
        assertEquals(160, account.amount);

        // Reopening the screen shows the submitted code in a disabled field and the inviter's
        // nickname in the prompt.
        InvitationCodeActivity again = start(InvitationCodeActivity.class, null);
        EditText locked = again.findViewById(R.id.et_invitation_code);
        waitFor(() -> "H10009".equals(locked.getText().toString()));
        assertFalse(locked.isEnabled());
        assertTrue(((TextView) again.findViewById(R.id.tv_prompting)).getText().toString().contains("好友"));
    }

    @Test
    public void inviteRewardsShowCodeFriendsTotalsAndSharePicture() throws Exception {
        account = signIn();
        // Three invited friends at 60 each make up the 180 total in the summary line.
        for (int i = 0; i < 3; i++) {
            account.invited.add(new org.json.JSONObject().put("uid", "2" + i).put("nickname", "朋友" + i).put("portrait", "")
                    .put("invite_code", "H10001").put("money", "60").put("add_time", "1700000000"));
        }
        InviteRewardsActivity activity = start(InviteRewardsActivity.class, null);
        TextView code = activity.findViewById(R.id.tv_invite_code);
        waitFor(() -> "H10001".equals(code.getText().toString()));
        assertEquals("共3人，累计获得180娃娃币", ((TextView) activity.findViewById(R.id.tv_num_money)).getText().toString());
        RecyclerView friends = activity.findViewById(R.id.recycler_view);
        assertEquals(3, friends.getAdapter().getItemCount());

        // The share data loads on its own, so the share tap waits until the private mShareEntity
        // field, read by reflection, is set.
        java.lang.reflect.Field shareData = InviteRewardsActivity.class.getDeclaredField("mShareEntity");
        shareData.setAccessible(true);
        waitFor(() -> {
            try {
                return shareData.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        tap(activity.findViewById(R.id.tv_share));
        Dialog share = latestDialog();
        // The tv_share_qq entry sends a text intent containing the invite code to the package
        // named in the assertion.
        tap(share.findViewById(R.id.tv_share_qq));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("H10001"));
    }
}
