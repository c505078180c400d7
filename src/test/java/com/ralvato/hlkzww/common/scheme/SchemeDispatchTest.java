package com.ralvato.hlkzww.common.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.scheme.controller.DispatcherController;
import com.ralvato.hlkzww.common.scheme.ui.BaseWebViewClient;
import com.ralvato.hlkzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlkzww.common.scheme.ui.CustomBrowserFragment;
import com.ralvato.hlkzww.common.widget.titlebar.TitleBar;
import com.ralvato.hlkzww.modular.system.ui.CustomerServiceActivity;
import com.ralvato.hlkzww.modular.user.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.udesk.StandInChatActivity;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatchTest extends AppTestSupport {

    private Intent dispatch(MainActivity from, String url) {
        // getNextStartedActivity consumes the started intent, so each call sees only what its own
        // url started, or null when nothing started.
        DispatcherController.getInstance().dispatch(from, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void schemePathsOpenTheirScreens() throws Exception {
        MainActivity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The jump path's url parameter is percent-encoded and arrives decoded as the browser's
        // url extra.
        Intent jump = dispatch(from, "doll://www.doll.com/jump?url=http%3A%2F%2Fh5.dollapp.example%2Fevent&special_title=Event");
        assertEquals(BrowserActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("http://h5.dollapp.example/event", jump.getStringExtra("url"));

        // For native?name=home the other query parameters are copied as string extras and name
        // itself is left out, so tab arrives as "2" and name is null.
        Intent home = dispatch(from, "doll://www.doll.com/native?name=home&tab=2");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("tab"));
        assertNull(home.getStringExtra("name"));

        // native_new resolves a_name as a class name relative to the app package, here
        // CustomerServiceActivity. Remaining parameters such as k=v are passed on as extras.
        Intent kefu = dispatch(from, "doll://www.doll.com/native_new?a_name=.modular.system.ui.CustomerServiceActivity&k=v");
        assertEquals(CustomerServiceActivity.class.getName(), kefu.getComponent().getClassName());
        assertEquals("v", kefu.getStringExtra("k"));

        // An unknown native name starts nothing, and neither does a native_new class such as
        // SettingActivity, so dispatch returns null for both.
        assertNull("unknown native names open nothing", dispatch(from, "doll://www.doll.com/native?name=nowhere"));
        assertNull("other classes open nothing", dispatch(from, "doll://www.doll.com/native_new?a_name=.modular.system.ui.SettingActivity"));
        // The boolean returned by dispatch reports whether the url was handled, and the wx_guanzhu
        // path is expected to report false.
        assertFalse("no WeChat here", DispatcherController.getInstance().dispatch(from,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("doll://www.doll.com/wx_guanzhu?wx_develop_id=a&wx_account_id=b"))));
    }

    @Test
    public void pagesThatNeedSignInGoThroughSignInFirst() throws Exception {
        MainActivity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        // need_xiaoniu_login=1 sends a signed-out user to LoginActivity instead of the page. After
        // signIn the same url opens in the browser.
        Intent login = dispatch(from, "doll://www.doll.com/jump?url=http://h5.dollapp.example/vip&need_xiaoniu_login=1");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        Intent page = dispatch(from, "doll://www.doll.com/jump?url=http://h5.dollapp.example/vip&need_xiaoniu_login=1");
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void browserLoadsPageWithRefererTitleAndPullToRefresh() throws Exception {
        signIn();
        loadConfig();
        // jump_uri carries the title and right-button text the browser shows. These are separate
        // from the url it loads.
        Intent intent = new Intent(app(), BrowserActivity.class)
                .putExtra("url", "http://h5.dollapp.example/event")
                .putExtra("jump_uri", "doll://www.doll.com/jump?url=x&special_title=活动&right_btn_title=分享");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        CustomBrowserFragment fragment = (CustomBrowserFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_web_container);
        WebView webView = fragment.getWebView();
        assertEquals("http://h5.dollapp.example/event", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://h5.dollapp.example/", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(webView.getSettings().getUserAgentString().contains("identifier/"));

        TitleBar titleBar = browser.findViewById(R.id.title_bar);
        assertEquals("分享", titleBar.getRightTextView().getText().toString());
        // A title reported by the page does not replace the special_title taken from jump_uri, so
        // the title bar keeps 活动.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("活动", ((android.widget.TextView) titleBar.findViewById(R.id.tv_title)).getText().toString());

        android.view.View refresh = browser.findViewById(R.id.refresh_layout);
        // Dragging down from y 10 to y 600 triggers one reload. The web container's translation
        // returns to zero once the drag ends.
        drag(refresh, 10, 600);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(0f, browser.findViewById(R.id.fragment_web_container).getTranslationY(), 0f);
    }

    @Test
    public void browserReloadsOnceForASignInWithItsUserAgent() throws Exception {
        Intent intent = new Intent(app(), BrowserActivity.class).putExtra("url", "http://h5.dollapp.example/event")
                .putExtra(BrowserActivity.EXTRA_MODIFY_USER_AGENT, true);
        org.robolectric.android.controller.ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        WebView webView = ((CustomBrowserFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_web_container)).getWebView();
        String signedIn = "token/" + signIn().token;
        // Two pause/resume cycles follow the sign-in. The page must reload exactly once and carry
        // the hlkzww/ segment once, so a repeated resume neither reloads again nor appends a
        // second copy.
        controller.pause().resume().pause().resume();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        String agent = webView.getSettings().getUserAgentString();
        assertTrue(agent.contains(signedIn));
        assertEquals("the app's part once", agent.indexOf("hlkzww/"), agent.lastIndexOf("hlkzww/"));
    }

    @Test
    public void pageLinksReachCustomerServiceShareAndClose() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app(), BrowserActivity.class).putExtra("url", "http://h5.dollapp.example/help")).setup().get();
        WebView webView = ((CustomBrowserFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_web_container)).getWebView();
        BaseWebViewClient client = (BaseWebViewClient) shadowOf(webView).getWebViewClient();

        // shouldOverrideUrlLoading returns true when the client handles a url itself. kefu type 2
        // starts the chat activity, and type 1 with a phone opens the dialer with a tel: uri built
        // from that number.
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/kefu?type=2"));
        assertEquals(StandInChatActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/kefu?type=1&phone=4008001234"));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The share path starts an ACTION_CHOOSER wrapping a text intent whose text includes
        // share_url.
        client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/share?title=T&content=C&share_url=http://h5.dollapp.example/s&img=i");
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http://h5.dollapp.example/s"));

        // Ordinary http links return false, so the WebView loads them itself.
        assertFalse("plain pages load in place", client.shouldOverrideUrlLoading(webView, "http://h5.dollapp.example/next"));
        // close dispatches its percent-encoded target, here native?name=kefu, which starts
        // CustomerServiceActivity, and the browser finishes.
        client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/close?target=doll%3A%2F%2Fwww.doll.com%2Fnative%3Fname%3Dkefu");
        assertEquals(CustomerServiceActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void customerServiceHandsOnToTheChatAndCloses() {
        // CustomerServiceActivity starts the chat activity during setup and finishes itself.
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertEquals(StandInChatActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertTrue(service.isFinishing());
    }
}
