/*
 * Home screen: it sets up the drawer and the room list, registers with EventBus so that room-list
 * events reach the list, starts an update check, asks the server for the start pop-up, and then
 * opens any "url" extra. onNewIntent repeats the url step for an instance that is already running,
 * and onResume and onPause are passed on to the list. The drawer entries open screens taken from
 * two parallel arrays, while the message entry opens a url stored in preferences.
 */
package com.ralvato.hlkzww;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.scheme.SchemeProxy;
import com.ralvato.hlkzww.common.update.UpdateUtils;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.widget.marquee.MarqueeListView;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketEvent;
import com.ralvato.hlkzww.modular.grabdoll.ui.InvitationCodeActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.InviteRewardsActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollCoinActivity;
import com.ralvato.hlkzww.modular.system.ui.CustomerServiceActivity;
import com.ralvato.hlkzww.modular.system.ui.SettingActivity;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;

import de.greenrobot.event.EventBus;

/**
 * 首页: the room list (banner and rooms, kept current by the game socket's room-list messages),
 * a pop-up once on start, and a side drawer that holds the messages page and the screens nothing else opens. A "url" extra
 * (push, scheme) is opened on arrival, also when the screen is already running.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private MarqueeListView mMarqueeListView;
    private View mMessageRedDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This registration is undone in onDestroy; without that, EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        UpdateUtils.check(this, false);
        GrabDollServerAPI.popWindow(this);
        // The launching intent may carry a url from a push or a scheme link; openUrl ignores one
        // that is missing or empty.
        openUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest intent instead of the one that
        // first launched the screen.
        setIntent(intent);
        openUrl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the list learns exactly when the screen becomes visible and when
        // it stops being visible.
        mMarqueeListView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMarqueeListView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 房间列表的状态变化
     */
    public void onEventMainThread(WebSocketEvent event) {
        // While the activity is registered, EventBus calls onEventMainThread on the main thread
        // for each posted WebSocketEvent, so the list can be touched here directly.
        mMarqueeListView.updateHouseSingleData(event);
    }

    private void openUrl(Intent intent) {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" the same way.
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            SchemeProxy.openScheme(this, url);
        }
    }

    @Override
    protected void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMessageRedDot = findViewById(R.id.message_red_dot);
        mMarqueeListView = (MarqueeListView) findViewById(R.id.marquee_list_view);
        // When the splash extra is absent, the flag defaults to false.
        mMarqueeListView.setIsFromSplash(getIntent().getBooleanExtra("extra_is_from_splash", false));
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // 侧滑菜单打开时刷新消息红点
                AppConfigUtils.drawerOpenEvent(MainActivity.this, mMessageRedDot);
            }
        });
        findViewById(R.id.tv_menu).setOnClickListener(mOnClickListener);
        findViewById(R.id.menu_message_ly).setOnClickListener(mOnClickListener);
        // Entry MENU_IDS[i] opens MENU_SCREENS[i]. The final local gives each listener its own
        // class; without it, every listener would share one loop variable.
        for (int i = 0; i < MENU_IDS.length; i++) {
            final Class<?> screen = MENU_SCREENS[i];
            findViewById(MENU_IDS[i]).setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }

    /**
     * Drawer entries and the screens they open.
     */
    private static final int[] MENU_IDS = {R.id.menu_my_doll, R.id.menu_coin, R.id.menu_invitation_code,
            R.id.menu_invite_rewards, R.id.menu_setting, R.id.menu_customer_service};
    /**
     * This array must match MENU_IDS in length and order; adding an entry to only one array shifts
     * every screen after it or overruns the index.
     */
    private static final Class<?>[] MENU_SCREENS = {MyDollActivity.class, MyDollCoinActivity.class, InvitationCodeActivity.class,
            InviteRewardsActivity.class, SettingActivity.class, CustomerServiceActivity.class};

    /**
     * One throttled listener serves the menu button and the message entry and switches on the view
     * id; any other id does nothing.
     */
    private OnClickThrottleListener mOnClickListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_menu:
                    mDrawerLayout.openDrawer(GravityCompat.START);
                    break;
                case R.id.menu_message_ly:
                    // The message url is read from preferences on every click and defaults to "".
                    // SchemeProxy ignores an empty url, so this entry opens nothing until a url
                    // has been stored.
                    SchemeProxy.openScheme(MainActivity.this, SPUtil.getString(MainActivity.this, AppConfigUtils.SP_MESSAGE_URL, ""));
                    break;
                default:
                    break;
            }
        }
    };
}
