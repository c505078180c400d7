/*
 * Full-screen in-app browser that hosts a CustomBrowserFragment and adjusts its chrome from query
 * parameters of the jump_uri extra. Every intent extra is copied into the fragment's arguments
 * along with the user-agent flag. A listener set on the fragment updates the title bar from page
 * titles. The title bar's right button runs a share function in the page, and pull-to-refresh
 * reloads the WebView. The login state is saved at creation and compared again in onResume; when
 * it has changed, the user agent is rebuilt and the page reloads. The back key goes back in
 * WebView history only when jump_uri allows it.
 */
package com.ralvato.hlkzww.common.scheme.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.scheme.utils.Parameters;
import com.ralvato.hlkzww.common.scheme.utils.UrlUtils;
import com.ralvato.hlkzww.common.scheme.utils.UserAgentUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlkzww.common.widget.titlebar.TitleBar;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;
import com.ralvato.hlkzww.thirdPart.UMShareHelper;

public class BrowserActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URI = "jump_uri";
    public static final String EXTRA_MODIFY_USER_AGENT = "modify_user_agent";

    /**
     * Login state at creation or at the last onResume. onResume compares it with the current state
     * to decide whether the page must be reloaded.
     */
    private boolean isSmallCalfLogin;

    private TitleBar mTitleBar;
    private CustomBrowserFragment mBrowserFragment;

    private boolean isModifyUserAgent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initView();
    }

    private void initView() {
        isSmallCalfLogin = UserUtils.isLogin(this);
        //WebView是否自定义UserAgent
        isModifyUserAgent = getIntent().getBooleanExtra(EXTRA_MODIFY_USER_AGENT, false);
        //获取标题栏
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        //创建WebView对象，并且添加到Activity中
        mBrowserFragment = new CustomBrowserFragment();
        Intent intent = getIntent();
        // The fragment gets the same url and jump_uri extras the activity received, since all
        // extras are copied.
        Bundle bundle = intentToFragmentArguments(intent);
        bundle.putBoolean(EXTRA_MODIFY_USER_AGENT, isModifyUserAgent);
        mBrowserFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_web_container, mBrowserFragment)
                .commit();
        //监听Web状态
        mBrowserFragment.setIWebViewListener(new BaseBrowserFragment.IWebViewListener() {
            @Override
            public void onTitleChanged(String title) {
                //设置标题
                try {
                    // A non-empty special_title in jump_uri takes priority over every page title.
                    // Without it, titles containing an http prefix or the fixed site word are
                    // ignored, so a raw URL shown as a title does not replace the current one.
                    String uriStr = getIntent().getStringExtra(EXTRA_URI);
                    if (!TextUtils.isEmpty(uriStr)) {
                        Parameters mParams = UrlUtils.getParamsFromUrl(uriStr);
                        String jsExtra = mParams.getParameter("special_title");
                        if (!TextUtils.isEmpty(jsExtra)) {
                            mTitleBar.setTitle(jsExtra);
                        } else if (!TextUtils.isEmpty(title) && !title.contains("http://") && !title.contains("clawshop")) {
                            mTitleBar.setTitle(title);
                        }
                    } else if (!TextUtils.isEmpty(title) && !title.contains("http://") && !title.contains("clawshop")) {
                        mTitleBar.setTitle(title);
                    }
                } catch (Exception e) {
                    // If parsing jump_uri throws, the same filtered page-title rule is still
                    // applied.
                    if (!TextUtils.isEmpty(title) && !title.contains("http://") && !title.contains("clawshop")) {
                        mTitleBar.setTitle(title);
                    }
                }
            }

            @Override
            public void overrideLoading(String url) {
            }
        });
        //设置分享点击
        mTitleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrowserFragment != null) {
                    WebView web = mBrowserFragment.getWebView();
                    // Calls a JavaScript function the loaded page must define; if the page lacks
                    // it, the click does nothing visible.
                    String shareJs = "javascript:(function() { openNativeShareWin()})()";
                    if (web != null) {
                        web.loadUrl(shareJs);
                    }
                }
            }
        });
        //根据uri设置控件的属性
        String uriStr = getIntent().getStringExtra(EXTRA_URI);
        // right_btn_title in jump_uri renames the share button; without it the button keeps its
        // layout text.
        if (!TextUtils.isEmpty(uriStr)) {
            //重新设置标题栏右侧按钮名称
            Parameters mParams = UrlUtils.getParamsFromUrl(uriStr);
            String jsExtra = mParams.getParameter("right_btn_title");
            if (!TextUtils.isEmpty(jsExtra)) {
                mTitleBar.setRightActionText(jsExtra);
            }
        }
        //设置刷新控件是否启动
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                WebView webView = mBrowserFragment.getWebView();
                webView.reload();
                // The refresh indicator is closed right away and does not wait for the reload to
                // finish.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isLogin = UserUtils.isLogin(this);
            if (isLogin != isSmallCalfLogin) {
                WebView webView = null;
                if (mBrowserFragment != null) {
                    webView = mBrowserFragment.getWebView();
                }
                if (webView != null) {
                    WebSettings webSettings = webView.getSettings();
                    String userAgentStr = WebSettings.getDefaultUserAgent(this);
                    // When the modify flag is set, the platform default agent is appended directly
                    // after the app's agent with no separator. For example, "A" and "B" give "AB".
                    String ua = UserAgentUtils.getUserAgent(this);
                    if (isModifyUserAgent) {
                        ua = ua + userAgentStr;
                    }
                    webSettings.setUserAgentString(ua);
                    // The reload lets the page pick up the changed login state.
                    webView.reload();
                }
                // Stored even when no WebView exists yet, so one login change leads to at most one
                // reload.
                isSmallCalfLogin = isLogin;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share helper so results from share screens started here reach
        // it.
        UMShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    private static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        // A null intent or an intent without extras yields an empty bundle rather than null.
        if (intent == null) {
            return arguments;
        }
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }
        return arguments;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. Going back in the WebView needs both page history and
        // can_go_back=1 in jump_uri. Any other case, or an exception, falls to the default
        // handling, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                WebView webView = null;
                if (mBrowserFragment != null) {
                    webView = mBrowserFragment.getWebView();
                }
                if (webView != null && webView.canGoBack()) {
                    String uriStr = getIntent().getStringExtra(EXTRA_URI);
                    if (!TextUtils.isEmpty(uriStr)) {
                        Parameters mParams = UrlUtils.getParamsFromUrl(uriStr);
                        String jsExtra = mParams.getParameter("can_go_back");
                        if (TextUtils.equals("1", jsExtra)) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
