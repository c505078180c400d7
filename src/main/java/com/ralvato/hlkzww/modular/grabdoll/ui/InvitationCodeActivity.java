/*
 * Lets the user enter a friend's 6-character invitation code once. On start it asks the server
 * whether a code was already submitted, and initMyView then either locks the field with the stored
 * code and reward or leaves it editable with the submit button showing. The submit background is
 * highlighted only while the text is exactly 6 characters long, and commit() checks the trimmed
 * length again before sending the code. A successful submit closes the screen.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.IsSubmitEntity;

/**
 * 填写邀请码
 */
public class InvitationCodeActivity extends BaseActivity {

    private TextView tc_commit;
    private TextView tv_prompting;
    private EditText Etinvitationcode;
    private IsSubmitEntity mEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tc_commit = findViewById(R.id.tc_commit);
        tv_prompting = findViewById(R.id.tv_prompting);
        Etinvitationcode = findViewById(R.id.et_invitation_code);
        tc_commit.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The click listener is throttled, so repeated taps do not send the code more than
                // once in quick succession.
                commit();
            }
        });
        Etinvitationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The highlight is only visual and counts the raw text, spaces included; the
                // button can be tapped at any length and commit() does its own check.
                if (s.toString().length() == 6) {
                    tc_commit.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d_shadow));
                } else {
                    tc_commit.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_8f9ba4_shadow));
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // The status is queried every time the views are set up. On error nothing changes, so the
        // field stays as the layout defines it.
        getIsSubmit();
    }

    /**
     * 查询是否已经提交
     */
    private void getIsSubmit() {
        GrabDollServerAPI.getIsSubmit(this, new ServerCallBack<IsSubmitEntity>() {
            @Override
            public void onSucceed(Context context, IsSubmitEntity result) {
                mEntity = result;
                initMyView(result);
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {
            }

            @Override
            public void onFinished(Context context) {
            }
        });
    }

    /**
     * 根据结果展示
     *
     * @param result 查询到的提交状态，可能为空
     */
    private void initMyView(final IsSubmitEntity result) {
        if (result != null) {
            // A non-empty invite_code means the user has already accepted an invitation.
            if (result.invite_code != null && !result.invite_code.isEmpty()) {
                // 已邀请过
                tc_commit.setVisibility(View.GONE);
                // Turning off both focus and enabled keeps the stored code from being edited, and
                // the submit button is hidden.
                Etinvitationcode.setFocusable(false);
                Etinvitationcode.setEnabled(false);
                Etinvitationcode.setText(result.invite_code);
                Etinvitationcode.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_fffoba_4fillet));
                // Html.fromHtml renders the inviter and the reward amount in the highlight colour
                // given in the font tags.
                tv_prompting.setText(Html.fromHtml("您已接受好友<font color='#FFD74D'>" + result.invite + "</font>的邀请，" +
                        "并获得了<font color='#FFD74D'>" + result.money + "</font>娃娃币"));
            } else {
                tc_commit.setVisibility(View.VISIBLE);
                Etinvitationcode.setFocusable(true);
                Etinvitationcode.setEnabled(true);
                Etinvitationcode.setText("");
                Etinvitationcode.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffffff_4fillet));
                // In this branch the reward amount comes from the server result.
                tv_prompting.setText("输入好友的邀请码，您可获得" + result.money + "娃娃币");
            }
        } else {
            // With no result, the screen uses the same editable state but shows a fixed reward of
            // 60.
            tc_commit.setVisibility(View.VISIBLE);
            Etinvitationcode.setFocusable(true);
            Etinvitationcode.setEnabled(true);
            Etinvitationcode.setText("");
            Etinvitationcode.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffffff_4fillet));
            tv_prompting.setText("输入好友的邀请码，您可获得60娃娃币");
        }

    }

    private void commit() {
        // The code is trimmed before the checks, so surrounding spaces neither count toward the
        // length nor get sent.
        String mCode = Etinvitationcode.getText().toString().trim();
        if (mCode == null) {
            Toaster.toast("请填写邀请码！");
        } else if (mCode.isEmpty()) {
            Toaster.toast("请填写邀请码！");
        } else if (mCode.length() != 6) {
            // Codes of any length but 6 are rejected here. For example, "12345" and "1234567"
            // show this toast, while "123456" is sent to the server.
            Toaster.toast("请填写6位邀请码！");
        } else {
            // A server error is toasted and the screen stays open for another try; success closes
            // it.
            GrabDollServerAPI.commitInviteCode(this, mCode, "", new ServerCallBack<IsSubmitEntity>() {
                @Override
                public void onSucceed(Context context, IsSubmitEntity result) {
                    Toaster.toast("邀请码提交成功！");
                    finish();
                }

                @Override
                public void onError(Context context, String code, String errorMsg) {
                    Toaster.toast(errorMsg);
                }

                @Override
                public void onFinished(Context context) {
                }
            });
        }
    }
}
