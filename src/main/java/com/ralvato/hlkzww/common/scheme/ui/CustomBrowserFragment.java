/*
 * Supplies the WebView and Chrome clients for the base browser fragment and starts loading once
 * the content view is built. The Chrome client hides the loading image at full progress, forwards
 * page titles to the listener, and grants extra database quota. The web client adds URL tracking
 * and error-view handling on top of BaseWebViewClient. It shares mCurrentUrl, mErrorView, isReload
 * and isLoadError with the base fragment.
 */
package com.ralvato.hlkzww.common.scheme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvato.hlkzww.common.scheme.utils.SchemeUtils;

public class CustomBrowserFragment extends BaseBrowserFragment {

    @Override
    protected WebViewClient initWebViewClient() {
        return new CustomWebViewClient(this) {
        };
    }

    @Override
    protected WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getActivity() != null && mLoadingIv != null) {
                    // The loading image stays visible for any progress below 100.
                    mLoadingIv.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (getIWebViewListener() != null) {
                    getIWebViewListener().onTitleChanged(title);
                }
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size; for example, a 5 MB estimate gives a 10 MB
                // quota.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreateContentView(View contentView, Bundle savedInstanceState) {
        super.onCreateContentView(contentView, savedInstanceState);
        // Loading runs only after the base class has set up the content view the clients work on.
        processUrlLoading();
    }

    private class CustomWebViewClient extends BaseWebViewClient {
        public CustomWebViewClient(Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener is told about every URL before routing, including URLs that end up
            // handled natively.
            if (getIWebViewListener() != null) {
                getIWebViewListener().overrideLoading(url);
            }
            mCurrentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mCurrentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The error view is hidden only when a reload has finished without an error, and only
            // after 200 ms. Both flags are then cleared after every page finish, so each load
            // starts clean.
            if (isReload) {
                if (!isLoadError) {
                    mErrorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mErrorView.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
            isLoadError = false;
            isReload = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A scheme URL that fails to load as a page is routed through parseUrl instead of
            // showing the error view.
            if (SchemeUtils.isScheme(failingUrl)) {
                parseUrl(failingUrl);
            } else {
                mErrorView.setVisibility(View.VISIBLE);
                isLoadError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, so such pages never show.
            handler.cancel();
        }
    }
}
