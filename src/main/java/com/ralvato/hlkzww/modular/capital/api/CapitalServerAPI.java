/*
 * Starts a WeChat recharge: posts the fee to the pay host's prepay endpoint while a loading dialog
 * shows, then either opens a returned web payment URL through SchemeProxy or hands the prepay
 * fields to WeChatHelper for in-app payment. The callback owns the dialog and dismisses it on
 * success, on error and when the request finishes. appid and partnerid arrive encrypted and are
 * decrypted with AESUtils before use.
 */
package com.ralvato.hlkzww.modular.capital.api;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlkzww.common.scheme.SchemeProxy;
import com.ralvato.hlkzww.common.utils.AESUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.web.api.APIProvider;
import com.ralvato.hlkzww.common.web.api.HttpUtil;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.thirdPart.WeChatHelper;

import org.json.JSONObject;

public class CapitalServerAPI {



    public static void weChatPay(final Context context, String fee) {
        // The body carries total_fee as the string given and an empty goods_tag.
        String body = HttpUtil.buildRequestParams(
                Pair.create("total_fee", fee),
                Pair.create("goods_tag", ""));
        // Shown before the request so it covers the whole round trip; every callback below shares
        // this final reference.
        final Dialog dialog = UDialogUtils.buildLoadingDialog(context);
        dialog.show();
        SimpleServerCallBack<JSONObject> callBack = new SimpleServerCallBack<JSONObject>() {

            @Override
            public void onSucceed(Context context, JSONObject response) {
                super.onSucceed(context, response);
                try {
                    // A missing result object throws here and lands in the catch, which toasts the
                    // unknown-error message.
                    JSONObject item = response.getJSONObject("result");
                    // Each field is read only if present and stays null otherwise, so a partial
                    // result still reaches the pay call, with nulls.
                    String prepayid = null;
                    if (item.has("prepayid")) {
                        prepayid = item.getString("prepayid");
                    }
                    String sign = null;
                    if (item.has("sign")) {
                        sign = item.getString("sign");
                    }
                    String noncestr = null;
                    if (item.has("noncestr")) {
                        noncestr = item.getString("noncestr");
                    }
                    String timestamp = null;
                    if (item.has("timestamp")) {
                        timestamp = item.getString("timestamp");
                    }
                    String packageValue = null;
                    if (item.has("package")) {
                        packageValue = item.getString("package");
                    }
                    String appid = null;
                    if (item.has("appid")) {
                        appid = item.getString("appid");
                    }
                    String partnerId = null;
                    if (item.has("partnerid")) {
                        partnerId = item.getString("partnerid");
                    }
                    // Only appid and partnerid are decrypted; empty or absent values skip
                    // decryption and pass through unchanged.
                    if (!TextUtils.isEmpty(appid)) {
                        appid = AESUtils.decrypt(appid);
                    }
                    if (!TextUtils.isEmpty(partnerId)) {
                        partnerId = AESUtils.decrypt(partnerId);
                    }
                    String mweb_url = null;
                    if (item.has("mweb_url")) {
                        mweb_url = item.getString("mweb_url");
                    }
                    // A non-empty mweb_url takes priority: it is opened as a scheme and the in-app
                    // WeChat call is skipped.
                    if (!TextUtils.isEmpty(mweb_url)) {
                        SchemeProxy.openScheme(context, mweb_url);
                    } else {
                        Log.e("777", "prepayid:" + prepayid + "sign:" + sign + "noncestr:" + noncestr
                                + "timestamp:" + timestamp + "packageValue:" + packageValue);
                        WeChatHelper.pay(context, appid, partnerId, prepayid, packageValue, noncestr, timestamp, sign);
                    }

                    // Reached only if parsing and the pay call did not throw; after an exception
                    // the dialog is left for onFinished.
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    Toaster.toast(ResultCode.UN_KNOW.msg);
                }
            }
            @Override
            public void onError(Context context, String code, String msg) {
                super.onError(context, code, msg);
                // The server's message is shown as is, and an exception from dismiss is swallowed.
                Toaster.toast(msg);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            @Override
            public void onFinished(Context context) {
                super.onFinished(context);
                // Dismisses again after onSucceed or onError; Dialog.dismiss returns at once when
                // the dialog is not showing, so the repeat does nothing.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        // Posts the body to the prepay path on the pay host; the outcome arrives only through
        // callBack.
        APIProvider.doRequestPayHost(context, "api/recharge/prepayId", body, callBack);
    }
}
