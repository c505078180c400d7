/*
 * Turns an incoming app-scheme intent into navigation. dispatch reads the intent's URI, parses its
 * query into Parameters and branches on the path. /jump forwards the url parameter to
 * SchemeUtils.toNextPage, while /native and /native_new open an activity found in sNativeClassMap.
 * /isInstall runs a JavaScript callback in a WebView kept in a static field, and /wx_guanzhu
 * defers to WeChatHelper. Setting need_xiaoniu_login=1 makes the /jump, /native and /native_new
 * paths navigate inside a LoginStateListener callback instead of immediately.
 */
package com.ralvato.hlkzww.common.scheme.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.common.scheme.utils.Parameters;
import com.ralvato.hlkzww.common.scheme.utils.SchemeUtils;
import com.ralvato.hlkzww.common.scheme.utils.UrlUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.modular.system.ui.CustomerServiceActivity;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;
import com.ralvato.hlkzww.modular.user.listener.LoginStateListener;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;
import com.ralvato.hlkzww.thirdPart.WeChatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * scheme
 */

public class DispatcherController {

    // native pages that links may open: by name on /native, by class on /native_new
    public static Map<String, Class<?>> sNativeClassMap = new HashMap<>();

    static {
        // These two entries are the only activities reachable through /native (as home or kefu)
        // and through /native_new; any other name or class is refused.
        sNativeClassMap.put("home", MainActivity.class);
        sNativeClassMap.put("kefu", CustomerServiceActivity.class);
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static DispatcherController sInstance = new DispatcherController();

    public static DispatcherController getInstance() {
        return sInstance;
    }

    private DispatcherController() {
    }

    /**
     * Returns true only for /jump, or for /wx_guanzhu whatever WeChatHelper reports. Every other
     * path returns false, even when it started navigation. A URI that fails SchemeUtils.isScheme
     * is ignored.
     */
    public boolean dispatch(final Context context, Intent intent) {
        // Runs before any check, so app-start handling happens even for intents that carry no
        // data.
        AppConfigUtils.dealAppStart(context);
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        final String allUrl = uri.toString();
        if (TextUtils.isEmpty(allUrl)) {
            return false;
        }

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (SchemeUtils.isScheme(allUrl)) {
            final Parameters parameters = UrlUtils.getParamsFromUrl(allUrl);
            final Set<String> keys = parameters.getParameterNames();
            // Only the exact string "1" turns on the login gate; a missing value or "true" does
            // not.
            final boolean isNeedSmallCalfLogin = TextUtils.equals("1", parameters.getParameter("need_xiaoniu_login"));

            if (TextUtils.equals("/jump", path)) {//跳转到h5
                final String url = parameters.getParameter("url");

                // Declared final because the login callback reads it, possibly later. It carries
                // both the target url and the full incoming link as jump_uri.
                final Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("jump_uri", allUrl);//jump_uri
                if (isNeedSmallCalfLogin) {
                    UserUtils.judgeLogin(context, null, new LoginStateListener() {
                        @Override
                        public void toNextPage() {
                            SchemeUtils.toNextPage(context, bundle);
                        }
                    });
                } else {
                    SchemeUtils.toNextPage(context, bundle);
                }

                return true;
            } else if (TextUtils.equals("/native", path)) {
                //native
                String name = parameters.getParameter("name");
                final Bundle bundle = new Bundle();
                final Class<?> activityClass = sNativeClassMap.get(name);
                // For an unknown or missing name, nothing is opened and false is returned.
                if (activityClass == null) {
                    return false;
                }
                if (keys != null) {
                    // Every query parameter except name is copied as a string extra, so
                    // name=kefu&id=7 gives the activity a single extra, id=7.
                    for (String k : keys) {
                        if (!k.equals("name")) {
                            String value = parameters.getParameter(k);
                            bundle.putString(k, value);
                        }
                    }
                }
                if (isNeedSmallCalfLogin) {
                    UserUtils.judgeLogin(context, activityClass.getName(), new LoginStateListener() {
                        @Override
                        public void toNextPage() {
                            SchemeUtils.toNextPage(context, activityClass, bundle);
                        }
                    });
                } else {
                    SchemeUtils.toNextPage(context, activityClass, bundle);
                }

                return false;
            } else if (TextUtils.equals("/native_new", path)) { //native 跳 native 新规则
                String activityName = parameters.getParameter("a_name");
                try {
                    // The package name and a_name are joined with no separator, so a_name must
                    // begin with a dot. With package com.ralvato.hlkzww, a_name=.MainActivity
                    // resolves to com.ralvato.hlkzww.MainActivity.
                    final String realClassName = context.getPackageName() + activityName;
                    final Class clazz = Class.forName(context.getPackageName() + activityName);
                    // Loading the class is not enough; it must also be one of the mapped
                    // activities. A name that matches no class throws ClassNotFoundException,
                    // which lands in the catch below.
                    if (!sNativeClassMap.containsValue(clazz)) {
                        return false;
                    }
                    final Bundle bundle = new Bundle();
                    if (keys != null) {
                        // Unlike /native, this path copies a_name itself into the extras as well.
                        for (String k : keys) {
                            String value = parameters.getParameter(k);
                            bundle.putString(k, value);
                        }
                    }
                    if (isNeedSmallCalfLogin) { //登录
                        UserUtils.judgeLogin(context, realClassName, new LoginStateListener() {
                            @Override
                            public void toNextPage() {
                                SchemeUtils.toNextPage(context, clazz, bundle);
                            }
                        });
                    } else {
                        SchemeUtils.toNextPage(context, clazz, bundle);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            } else if (TextUtils.equals("/isInstall", path)) {//H5 探测方法
                String callback = parameters.getParameter("callback");
                // The name is pasted straight into generated JavaScript, so only dotted
                // identifiers are allowed through.
                if (!isCallbackName(callback)) {
                    return false;
                }

                // For callback=app.onInstall this yields javascript:(function()
                // {app.onInstall(1)})().
                String js = "javascript:(function() {" + callback + "(" + 1 + ")})()";

                try {
                    // Created lazily from the first caller's context and reused on every later
                    // call.
                    if (sWebView == null) {
                        sWebView = new WebView(context);
                    }
                    sWebView.loadUrl(js);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                return false;
            } else if (TextUtils.equals("/wx_guanzhu", path)) {
                //微信关注
                String wxDevelopID = parameters.getParameter("wx_develop_id");
                String wxAccountID = parameters.getParameter("wx_account_id");
                return WeChatHelper.openWeChatAttention(context, wxDevelopID, wxAccountID);
            }
        }

        return false;
    }

    /**
     * Static, so it outlives any single dispatch and holds the context it was built with.
     */
    private static WebView sWebView;

    /**
     * Accepts one or more dot-separated parts, where each part is non-empty, does not start with a
     * digit, and contains only letters, digits, _ or $. For example, "a.b_1" passes, while "1a",
     * "a..b" and "a(b)" fail.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "a." splits into "a" and "" and is rejected.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                    return false;
                }
            }
        }
        return true;
    }


}
