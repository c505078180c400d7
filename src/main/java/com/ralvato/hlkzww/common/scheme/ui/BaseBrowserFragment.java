/*
 * Base fragment that builds a WebView in code and places it in fragment_browser, next to an error
 * layout that starts hidden. onCreate reads the url and modify_user_agent arguments, which
 * onCreateView needs when it configures the WebView. onCreateView then installs the subclass's
 * WebViewClient and WebChromeClient and adds a tap filter and a loading animation. Subclasses
 * finish setup in onCreateContentView and start loading with processUrlLoading. The isLoadError
 * and mCurrentUrl fields are never set in this class.
 */
package com.ralvato.hlkzww.common.scheme.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseFragment;
import com.ralvato.hlkzww.common.scheme.utils.SchemeUtils;
import com.ralvato.hlkzww.common.scheme.utils.UserAgentUtils;
import com.ralvato.hlkzww.common.widget.webview.AdvancedWebView;
import com.ralvato.hlkzww.config.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBrowserFragment extends BaseFragment {
    private AdvancedWebView mWebView;
    protected ViewGroup mWebViewContainer;
    protected String mJumpUrl;
    protected View mErrorView;
    protected String mCurrentUrl;
    protected boolean isReload;
    protected ImageView mLoadingIv;
    protected boolean isLoadError;
    /**
     * Minimum gap in milliseconds between two accepted touch releases on the WebView.
     */
    public static final long CLICK_INTERVAL = 400;
    /**
     * Time of the last ACTION_UP, whether accepted or not; it starts at 0, so the first tap always
     * passes.
     */
    private long mPlatformClickTime;
    private IWebViewListener mIWebViewListener;

    private boolean isModifyUserAgent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJumpUrl = getArguments().getString("url");
            isModifyUserAgent = getArguments().getBoolean("modify_user_agent");

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, null);
        mWebViewContainer = (ViewGroup) view.findViewById(R.id.root_container);
        initWebView(getActivity());
        mWebView.setWebViewClient(initWebViewClient());
        mWebView.setWebChromeClient(initWebChromeClient());

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release within CLICK_INTERVAL of the previous one is consumed, so the WebView
                // never sees it. The time is updated either way, so with ups at 0, 300 and 650 ms
                // only the first gets through, because each gap is under 400.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    if (now - mPlatformClickTime < CLICK_INTERVAL) {
                        mPlatformClickTime = now;
                        return true;
                    }
                    mPlatformClickTime = now;
                }

                return false;
            }
        });

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLoadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        // Any failure here, such as the drawable not being an AnimationDrawable, is swallowed, so
        // the view is still built without the animation.
        try {
            mLoadingIv.setImageResource(R.drawable.loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingIv.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } catch (Exception e) {
        }

        // The error view is added to the same container after the WebView and starts hidden; only
        // its reload button is wired here.
        mWebViewContainer.addView(mWebView);
        mErrorView = getErrorView();
        mWebViewContainer.addView(mErrorView);
        mErrorView.setVisibility(View.GONE);
        // Called last, so subclasses find the WebView and the error view already in place.
        onCreateContentView(view, savedInstanceState);
        return view;
    }

    protected void onCreateContentView(View contentView, Bundle savedInstanceState) {
    }

    protected abstract WebViewClient initWebViewClient();

    protected abstract WebChromeClient initWebChromeClient();

    private void initWebView(Context context) {
        // Built from the activity rather than inflated from the layout; this is the WebView that
        // onDestroy later detaches and destroys.
        mWebView = new AdvancedWebView(context);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = mWebView.getSettings();
        // 设置是否支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Built-in pinch zoom stays on while the on-screen zoom buttons are hidden; that setter
        // only exists from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir creates the app-private "database" directory if it is missing, and the WebView is
        // pointed at it for its databases.
        String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);
        //渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // With modify_user_agent set, the result is the custom agent followed directly by the
        // WebView's own agent, with no separator added here.
        String oriUserAgent = webSettings.getUserAgentString();
        String userAgent = UserAgentUtils.getUserAgent(getContext());
        if (isModifyUserAgent) {
            userAgent += oriUserAgent;
        }
        webSettings.setUserAgentString(userAgent);

    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app here opens it
            }
        }

    }

    private View getErrorView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
        layout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever the WebView last loaded and sets isReload for subclasses to
                // read; the error view is not hidden here.
                mWebView.reload();
                isReload = true;
            }
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container before destroy is called on it.
        mWebViewContainer.removeAllViews();
        mWebView.freeMemory();
        mWebView.destroy();
        super.onDestroy();
    }

    protected void processUrlLoading() {
        // Requires onCreateView to have run first; before that mWebView is null and loadUrl
        // returns without loading anything.
        loadUrl(mWebView, mJumpUrl);
    }

    protected void loadUrl(WebView webview, String url) {
        // Scheme links are never loaded as pages, and a null view or an empty url is ignored.
        if (webview == null || TextUtils.isEmpty(url) || SchemeUtils.isScheme(url)) {
            return;
        }
        // Uses the platform default agent rather than the current setting, because initWebView may
        // already have appended to the current one and reusing it would append twice.
        String oriUserAgent = WebSettings.getDefaultUserAgent(getContext());
        String userAgent = UserAgentUtils.getUserAgent(getContext());
        WebSettings settings = webview.getSettings();
        if (isModifyUserAgent) {
            userAgent += oriUserAgent;
        }
        settings.setUserAgentString(userAgent);

        try {
            // Sends the app-start referer as a Referer header only when one is configured;
            // otherwise the URL is loaded plainly.
            if (GlobalConfig.sAppStart != null && !TextUtils.isEmpty(GlobalConfig.sAppStart.referer)) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", GlobalConfig.sAppStart.referer);
                webview.loadUrl(url, extraHeaders);
            } else {
                webview.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    public AdvancedWebView getWebView() {
        return mWebView;
    }

    public IWebViewListener getIWebViewListener() {
        return mIWebViewListener;
    }

    public void setIWebViewListener(IWebViewListener iWebViewListener) {
        this.mIWebViewListener = iWebViewListener;
    }

    /**
     * This class only stores and returns the listener; neither of its methods is called here.
     */
    public interface IWebViewListener {
        void onTitleChanged(String title);

        void overrideLoading(String url);
    }
}
