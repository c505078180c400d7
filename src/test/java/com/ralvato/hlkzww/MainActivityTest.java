/*
 * Checks MainActivity's side drawer and how it handles a url extra. The drawer test signs in,
 * opens the drawer without animation, waits for the unread-message dot, then taps the message
 * entry and each menu entry and expects the matching activity to start. The url test passes a
 * scheme link at creation and a web link through onNewIntent. It expects the scheme link to reach
 * customer service and the web link to open in BrowserActivity.
 */
package com.ralvato.hlkzww;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ralvato.hlkzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlkzww.modular.system.ui.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void drawerShowsUnreadDotAndOpensMessagesAndCustomerService() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.message_red_dot);
        // the drawer's slide never settles without drawing, so it is opened without animation
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The dot turns visible asynchronously after the drawer opens, so the test waits for it
        // instead of checking at once.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        Thread.sleep(600); // taps closer than 500 ms apart count as one
        main.findViewById(R.id.menu_message_ly).performClick();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), messages.getComponent().getClassName());
        // The message page url carries the signed-in uid, 10001 here, as a query parameter.
        assertEquals("http://h5.dollapp.example/message?uid=10001", messages.getStringExtra("url"));

        // Each pair is a view id name and the activity class its tap is expected to start. The ids
        // are resolved by name with getIdentifier, so the table can hold plain strings.
        String[][] entries = {{"menu_customer_service", CustomerServiceActivity.class.getName()},
                {"menu_my_doll", com.ralvato.hlkzww.modular.grabdoll.ui.MyDollActivity.class.getName()},
                {"menu_coin", com.ralvato.hlkzww.modular.grabdoll.ui.MyDollCoinActivity.class.getName()},
                {"menu_invitation_code", com.ralvato.hlkzww.modular.grabdoll.ui.InvitationCodeActivity.class.getName()},
                {"menu_invite_rewards", com.ralvato.hlkzww.modular.grabdoll.ui.InviteRewardsActivity.class.getName()},
                {"menu_setting", com.ralvato.hlkzww.modular.system.ui.SettingActivity.class.getName()}};
        for (String[] entry : entries) {
            tap(main.findViewById(main.getResources().getIdentifier(entry[0], "id", main.getPackageName())));
            // getNextStartedActivity consumes the intent it returns, so each assertion sees only
            // the activity started by its own tap.
            assertEquals(entry[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void urlExtraIsOpenedOnCreateAndOnNewIntent() throws Exception {
        Intent push = new Intent(app(), MainActivity.class).putExtra("url", "doll://www.doll.com/native?name=kefu");
        // setup runs the activity through creation to resume, and the url extra given at creation
        // should be dispatched during that pass.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertEquals(CustomerServiceActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // newIntent delivers a second intent to the running activity. A plain http url opens in
        // BrowserActivity, with the same url passed on unchanged.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("url", "http://h5.dollapp.example/news"));
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.dollapp.example/news", page.getStringExtra("url"));
    }
}
