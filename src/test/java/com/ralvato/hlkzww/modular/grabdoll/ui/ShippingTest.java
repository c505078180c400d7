/*
 * Tests the shipping screen's postage rules and the add and modify address screens against the
 * StandInServer. ship builds MyDollDispatchingDetailActivity through an ActivityController so
 * tests can pause and resume it to reload its data. It then waits until one doll view per record
 * is shown and the modify-address link is visible exactly when an address exists. A single ticked
 * doll costs 10 coins of postage after a confirm dialog, while two ticked dolls ship free. The
 * address tests fill the area picker from AddressParseController and pick through it with
 * pickArea.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.modular.grabdoll.utils.AddressParseController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShippingTest extends AppTestSupport {

    /**
     * Signed in by each test. Its addresses, records, amount and orders are the server state that
     * the screens read and change.
     */
    private StandInServer.Account account;

    private void withConfig() throws Exception {
        account = signIn();
        loadConfig();
    }

    private void addAddress() throws Exception {
        // Appends one address to the account on the server. The shipping and modify screens show
        // the first one.
        account.addresses.add(new JSONObject().put("id", "1").put("truename", "张三").put("mobile", "13800138000")
                .put("province", "北京市").put("city", "北京市").put("county", "朝阳区").put("address", "一号路").put("code", "").put("status", ""));
    }

    private ActivityController<MyDollDispatchingDetailActivity> ship(String codeNum) throws Exception {
        ActivityController<MyDollDispatchingDetailActivity> controller = Robolectric.buildActivity(MyDollDispatchingDetailActivity.class,
                new Intent(app(), MyDollDispatchingDetailActivity.class).putExtra("code_num", codeNum)).setup();
        ViewGroup dolls = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.hlistView)).getChildAt(0);
        View modify = controller.get().findViewById(R.id.tv_modify_address);
        // Waits for one doll view per record, and for the modify-address link to be visible
        // exactly when the account has an address.
        waitFor(() -> dolls.getChildCount() == account.records.size()
                && (modify.getVisibility() == View.VISIBLE) == !account.addresses.isEmpty());
        return controller;
    }

    @Test
    public void oneDollPaysPostageAfterConfirmAndOpensTheOrder() throws Exception {
        withConfig();
        addAddress();
        JSONObject doll = account.addRecord("小熊", "1");
        // its code number holds the first one's: only the doll the screen was opened for is ticked
        JSONObject other = account.addRecord("小兔", "1").put("code_num", doll.getString("code_num") + "0");
        ActivityController<MyDollDispatchingDetailActivity> controller = ship(doll.getString("code_num"));
        MyDollDispatchingDetailActivity activity = controller.get();
        // With one doll ticked, postage reads 10 coins.
        assertEquals("10(娃娃币)", ((TextView) activity.findViewById(R.id.tv_is_free)).getText().toString());

        account.addresses.clear(); // removed elsewhere
        // Pausing and resuming reloads the address, which hides the modify link. Sending then
        // stops at a toast asking for a mailing address.
        controller.pause().resume();
        waitFor(() -> activity.findViewById(R.id.tv_modify_address).getVisibility() == View.GONE);
        tap(activity.findViewById(R.id.tv_wait_for_send));
        assertEquals("请先添加邮寄信息！", latestToast());
        addAddress();
        controller.pause().resume();
        TextView name = activity.findViewById(R.id.tv_name);
        waitFor(() -> name.getVisibility() == View.VISIBLE && name.getText().toString().startsWith("张三"));

        tap(activity.findViewById(R.id.tv_wait_for_send));
        Dialog postage = latestDialog();
        assertTrue(((TextView) postage.findViewById(R.id.tv_dialog_content)).getText().toString().contains("10枚娃娃币"));
        // Confirming the postage dialog charges 100 → 90 and sets the opened doll's is_send to
        // "2". The other doll stays at "1", and the order screen opens for the shipped code.
        tap(postage.findViewById(R.id.tv_yes));
        waitFor(() -> "发货成功！".equals(latestToast()));
        Intent order = nextStarted(activity);
        assertEquals(MyDollWaitForSendActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(doll.getString("code_num"), order.getStringExtra("code_num"));
        assertEquals(90, account.amount);
        assertEquals("2", doll.getString("is_send"));
        assertEquals("1", other.getString("is_send"));
    }

    @Test
    public void twoDollsShipFreeAndAShortBalanceShowsTheServersDialog() throws Exception {
        withConfig();
        addAddress();
        JSONObject first = account.addRecord("小熊", "1");
        account.addRecord("小兔", "1");
        // With only 5 coins, the 10-coin postage for one doll is refused by the server, which
        // shows its own shortfall dialog with a recharge button.
        account.amount = 5;
        MyDollDispatchingDetailActivity activity = ship(first.getString("code_num")).get();
        tap(activity.findViewById(R.id.tv_wait_for_send));
        Dialog postage = latestDialog();
        tap(postage.findViewById(R.id.tv_yes));
        // Waits for a dialog other than the postage one.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != postage);
        Dialog shortfall = latestDialog();
        assertEquals("娃娃币不足", ((TextView) shortfall.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("充值", ((TextView) shortfall.findViewById(R.id.tv_yes)).getText().toString());
        tap(shortfall.findViewById(R.id.tv_no));

        ViewGroup dolls = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hlistView)).getChildAt(0);
        // Ticking the second doll makes shipping free. It is then sent without a dialog, the
        // balance stays at 5, and record 1 gets is_send "2".
        tap(dolls.getChildAt(1));
        assertEquals("包邮(娃娃已满2件)", ((TextView) activity.findViewById(R.id.tv_is_free)).getText().toString());
        tap(activity.findViewById(R.id.tv_wait_for_send));
        waitFor(() -> "发货成功！".equals(latestToast()));
        assertEquals(5, account.amount);
        assertEquals("2", account.records.get(1).getString("is_send"));
    }

    /**
     * Taps the first item at province, city and county level in turn. Each list must become
     * visible first, and the 400 ms idle lets the next level fill. The first items give the area
     * checked below.
     */
    private void pickArea(Dialog picker) throws Exception {
        for (int level : new int[]{R.id.recycler_province, R.id.recycler_city, R.id.recycler_county}) {
            RecyclerView list = picker.findViewById(level);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            tapItem(list, 0);
            idle(400);
        }
    }

    @Test
    public void addAddressChecksMobileAndSavesPickedArea() throws Exception {
        account = signIn();
        // Area data must be parsed before the picker can list provinces.
        AddressParseController.getInstance().parsecAddressFromXml(app());
        waitFor(() -> !AddressParseController.getInstance().getProvinceEntityList().isEmpty());
        MyDollAddAddressActivity activity = start(MyDollAddAddressActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_contact)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) activity.findViewById(R.id.et_detailed_address)).setText("二号路");
        tap(activity.findViewById(R.id.tv_area));
        pickArea(latestDialog());
        // Whitespace runs are collapsed before comparing the area text.
        assertEquals("北京市 北京市 东城区", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString().replaceAll("\\s+", " ").trim());

        tap(activity.findViewById(R.id.tv_save));
        // A 5-digit phone number is refused with a toast, while the 11-digit number below saves.
        assertEquals("编写正确的手机号码！", latestToast());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900139000");
        tap(activity.findViewById(R.id.tv_save));
        waitFor(activity::isFinishing);
        assertEquals("收货地址保存成功！", latestToast());
        // The saved address holds the picked county and the corrected mobile.
        JSONObject saved = account.addresses.get(0);
        assertEquals("东城区", saved.getString("county"));
        assertEquals("13900139000", saved.getString("mobile"));
    }

    @Test
    public void modifyAddressLoadsTheFirstAndSavesItsId() throws Exception {
        account = signIn();
        addAddress();
        MyDollModifyAddressActivity activity = start(MyDollModifyAddressActivity.class, null);
        EditText name = activity.findViewById(R.id.et_name);
        // The screen loads the first address into its fields.
        waitFor(() -> "张三".equals(name.getText().toString()));
        ((EditText) activity.findViewById(R.id.et_detailed_address)).setText("");
        tap(activity.findViewById(R.id.tv_modify_save));
        // An empty detailed address is refused.
        assertEquals("请输入详细地址！", latestToast());
        ((EditText) activity.findViewById(R.id.et_detailed_address)).setText("三号路");

        AddressParseController.getInstance().parsecAddressFromXml(app());
        waitFor(() -> !AddressParseController.getInstance().getProvinceEntityList().isEmpty());
        tap(activity.findViewById(R.id.tv_area));
        Dialog picker = latestDialog();
        // Picking another province and then closing leaves the area incomplete, so saving asks for
        // the area to be chosen again.
        tapItem(picker.findViewById(R.id.recycler_province), 1); // another province, then closed
        idle(400);
        tap(picker.findViewById(R.id.iv_close));
        tap(activity.findViewById(R.id.tv_modify_save));
        assertEquals("请重新选择所在地区！", latestToast());
        tap(activity.findViewById(R.id.tv_area));
        pickArea(latestDialog());
        tap(activity.findViewById(R.id.tv_modify_save));
        waitFor(activity::isFinishing);
        // The save updates the existing address rather than adding one, so the count stays 1.
        assertEquals(1, account.addresses.size());
        assertEquals("三号路", account.addresses.get(0).getString("address"));
        assertEquals("东城区", account.addresses.get(0).getString("county"));
    }

    @Test
    public void orderAndExchangedDollScreensShowTheirRecords() throws Exception {
        withConfig();
        addAddress();
        JSONObject a = account.addRecord("小熊", "1");
        JSONObject b = account.addRecord("小兔", "1");
        // The order's code_num joins both dolls' codes with a comma.
        account.orders.put("DD1", new JSONObject().put("order_id", "DD1").put("addre_name", "张三").put("mobile", "13800138000")
                .put("send_addres", "北京市 北京市 朝阳区  一号路").put("remark", "").put("express_money", "")
                .put("code_num", a.getString("code_num") + "," + b.getString("code_num")));
        a.put("is_send", "3").put("order_id", "DD1");
        b.put("is_send", "3").put("order_id", "DD1");
        MyDollWaitForSendActivity order = start(MyDollWaitForSendActivity.class, new Intent(app(), MyDollWaitForSendActivity.class)
                .putExtra("code_num", a.getString("code_num")).putExtra("my_doll_type", "3"));
        TextView orderId = order.findViewById(R.id.tv_code_num);
        waitFor(() -> orderId.getText().toString().contains("DD1"));
        assertEquals("已发货", ((TextView) order.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(2, ((ViewGroup) ((ViewGroup) order.findViewById(R.id.hlistView)).getChildAt(0)).getChildCount());

        JSONObject c = account.addRecord("小猫", "1").put("status", "3");
        MyDollAlreadyExchangeActivity exchanged = start(MyDollAlreadyExchangeActivity.class,
                new Intent(app(), MyDollAlreadyExchangeActivity.class).putExtra("code_num", c.getString("code_num")));
        TextView name = exchanged.findViewById(R.id.tv_name);
        // The exchanged-doll screen shows the name of the record with that code.
        waitFor(() -> "小猫".equals(name.getText().toString()));
    }
}
