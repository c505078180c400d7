/*
 * Routes links clicked inside an in-app WebView to native actions instead of loading them as
 * pages. shouldOverrideUrlLoading first passes the URL to parseUrl, which handles app scheme URLs
 * (customer service, share, close, or a generic scheme jump). It then hands payment-app links to
 * the system, and lets the WebView load anything else. onPageStarted closes the host activity when
 * a fixed recharge redirect URL starts loading. The fragment and activity captured at construction
 * are shared by all of these handlers.
 */
package com.ralvato.hlkzww.common.scheme.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvato.hlkzww.common.scheme.utils.Parameters;
import com.ralvato.hlkzww.common.scheme.utils.SchemeUtils;
import com.ralvato.hlkzww.common.scheme.utils.UrlUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.thirdPart.UDeskHelper;
import com.ralvato.hlkzww.thirdPart.UMShareHelper;

public abstract class BaseWebViewClient extends WebViewClient {

    protected Fragment fragment;
    protected Activity activity;

    public BaseWebViewClient(Fragment fragment) {
        // A nested fragment is replaced by its parent, so scheme jumps opened through openScheme
        // are attached to the outer fragment.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            this.fragment = parentFragment;
        } else {
            this.fragment = fragment;
        }
        this.activity = fragment.getActivity();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            // The page-start URL must match this string exactly, with no prefix matching. When it
            // does, the recharge flow is treated as done and the host screen is closed.
            if (TextUtils.equals("http://pay.clawshop.example/api/recharge/redirect", url)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The order matters: app scheme URLs are checked before payment links, and returning true
        // in either case stops the WebView from loading the URL itself.
        boolean result;
        boolean isJump = parseUrl(url);
        if (isJump) {
            result = true;
        } else if (url.contains("alipays://") || url.contains("weixin://") || url.contains("alipayqr://")) {
            // Starting the view intent throws when no installed app handles the link, and that
            // case shows an update or install prompt chosen by whether the URL is a chat-app link.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                //跳转到支付应用后finish Activity
                try {
                    // This has its own try, so a failure to finish is only logged and does not
                    // show the install prompt meant for a failed launch.
                    activity.finish();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            } catch (Exception e) {
                Toaster.toast(url.contains("weixin://") ? "请将微信更新至最新版本" : "请下载最新支付宝客户端");
            }
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    /**
     * Returns true for every URL SchemeUtils accepts as a scheme, even when the path matches no
     * case or the kefu type is unknown, so the caller never loads such URLs. Returns false for all
     * other URLs.
     */
    public boolean parseUrl(String url) {
        boolean result;
        boolean isScheme = SchemeUtils.isScheme(url);
        if (isScheme) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            Parameters parameter = UrlUtils.getParamsFromUrl(url);
            // target is read for every path but only used by the /close branch.
            String target = parameter.getParameter("target");

            if (TextUtils.equals("/kefu", path)) {
                Parameters parameters = UrlUtils.getParamsFromUrl(url);
                String type = parameters.getParameter("type");
                if (TextUtils.equals(type, "0")) {
                    try {
                        String qq = parameters.getParameter("qq");
                        // The qq parameter is put into the chat link as given, and a missing app
                        // makes startActivity throw into the catch below.
                        String qqStr = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web";
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqStr)));
                    } catch (Exception e) {
                        Toaster.toast("你的设备尚未安装手机QQ，\n请下载手机QQ或者拨打客服热线电话");
                    }
                } else if (TextUtils.equals(type, "1")) {
                    String phone = parameters.getParameter("phone");
                    String phoneStr = "tel:" + phone;
                    // the dialer shows the number and the user places the call
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneStr));
                    activity.startActivity(intent2);
                } else if (TextUtils.equals(type, "2")) {
                    // Udesk客服
                    UDeskHelper.goRobotOrConversation(activity);
                }
            } else if ("/share".equals(path)) {
                Parameters shareParameter = UrlUtils.getParamsFromUrl(url);
                String imageUrl = shareParameter.getParameter("img");
                String title = shareParameter.getParameter("title");
                String content = shareParameter.getParameter("content");
                String shareUrl = shareParameter.getParameter("share_url");
                String isShareImage = shareParameter.getParameter("is_share_image");
                if (TextUtils.equals("1", isShareImage)) {
                    // Image shares pass an empty title when none is given. Every other value of
                    // is_share_image, including a missing one, takes the link share below.
                    UMShareHelper.shareImage(activity, !TextUtils.isEmpty(title) ? title : "", imageUrl);
                } else {
                    UMShareHelper.share(activity, imageUrl, title, content, shareUrl);
                }
            } else if ("/close".equals(path)) {
                if (!TextUtils.isEmpty(target) && SchemeUtils.isScheme(target)) {
                    // The target scheme is opened before finishing, so the next screen starts from
                    // this activity. Request code 241 is the same one used by the generic branch.
                    SchemeUtils.openScheme(activity, fragment, target, null, 241);
                }
                activity.finish();
            } else {
                SchemeUtils.openScheme(activity, fragment, url, null, 241);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
