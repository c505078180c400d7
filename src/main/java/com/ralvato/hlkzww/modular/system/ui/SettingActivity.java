/*
 * Settings screen that binds four switches (background music, sound effects, screen recording,
 * video) to the boolean preferences in SettingUtils and offers a logout row. Each switch is first
 * set from its stored value and only then given a listener. After that every toggle writes
 * straight to storage, with no separate save step. Logout clears the login state, runs
 * UserUtils.judgeLogin with MainActivity's name and closes this screen.
 */
package com.ralvato.hlkzww.modular.system.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.widget.switch_btn.SwitchButton;
import com.ralvato.hlkzww.modular.system.utils.SettingUtils;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up views by id, so this layout must already be set by the time it runs.
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        super.initViews();

        /*** 背景音乐开关 */
        SwitchButton musicBgmSB = (SwitchButton) findViewById(R.id.music_bgm_sb);
        boolean isMusicBgmSwitch = SettingUtils.getMusicBgmSwitch(this);
        // The stored value is applied before the listener is attached, so setting up the screen
        // writes nothing back.
        musicBgmSB.setChecked(isMusicBgmSwitch);
        musicBgmSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every change is saved at once, and the listener uses the button's own context.
                // The other three switches below follow the same pattern with their own keys.
                SettingUtils.setMusicBgmSwitch(compoundButton.getContext(), isChecked);
            }
        });

        /*** 音效开关 */
        SwitchButton musicActionSB = (SwitchButton) findViewById(R.id.music_action_sb);
        boolean isMusicActionSwitch = SettingUtils.getMusicActionSwitch(this);
        musicActionSB.setChecked(isMusicActionSwitch);
        musicActionSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingUtils.setMusicActionSwitch(compoundButton.getContext(), isChecked);
            }
        });

        /*** 录屏开关 */
        SwitchButton screenRecordSB = (SwitchButton) findViewById(R.id.screen_record_sb);
        boolean isScreenRecordSwitch = SettingUtils.getScreenRecordSwitch(this);
        screenRecordSB.setChecked(isScreenRecordSwitch);
        screenRecordSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingUtils.setScreenRecordSwitch(compoundButton.getContext(), isChecked);
            }
        });

        /*** 视频开关 */
        SwitchButton videoSB = (SwitchButton) findViewById(R.id.video_sb);
        boolean isVideoSwitch = SettingUtils.getVideoSwitch(this);
        videoSB.setChecked(isVideoSwitch);
        videoSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingUtils.setVideoSwitch(compoundButton.getContext(), isChecked);
            }
        });

        /** 退出登陆 */
        findViewById(R.id.login_out_ly).setOnClickListener(mOnClickListener);
    }

    /**
     * Throttled click handler; any view id other than login_out_ly falls through the switch and
     * does nothing.
     */
    private OnClickThrottleListener mOnClickListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.login_out_ly:
                    /** 退出登陆 */
                    UserUtils.loginOut(SettingActivity.this);
                    UserUtils.judgeLogin(v.getContext(), MainActivity.class.getCanonicalName(), null);
                    finish();
                    break;
            }
        }
    };
}
