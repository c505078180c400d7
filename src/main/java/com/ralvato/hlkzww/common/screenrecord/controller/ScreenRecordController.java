/*
 * A singleton that runs a three-step flow. init asks for capture permission, onActivityResult,
 * forwarded by the activity, turns the grant into a MediaProjection, and startRecord mirrors the
 * screen into a MediaRecorder through a virtual display. stopRecord releases the recorder and the
 * display but keeps the projection for later rounds, while destroy also stops the projection. Only
 * one recording can run at a time, because startRecord returns while mRecorder is set.
 */
package com.ralvato.hlkzww.common.screenrecord.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.modular.system.utils.SettingUtils;

import java.io.File;

/**
 * Records the screen of a game round to hlkzww/&lt;code_num&gt;.mp4 on external storage, where the
 * upload service reads it. Nothing is asked for or recorded while the screen-record setting is
 * off; failures are only logged.
 */
public class ScreenRecordController {

    /**
     * onActivityResult matches this request code and ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 0x5C5;
    private static final ScreenRecordController sInstance = new ScreenRecordController();

    private MediaProjection mProjection;
    private MediaRecorder mRecorder;
    private VirtualDisplay mVirtualDisplay;

    public static ScreenRecordController getInstance() {
        return sInstance;
    }

    /**
     * Asks the user to allow screen capture.
     */
    public void init(Activity activity) {
        // The request is skipped when the setting is off or a projection is already held, so the
        // user is not asked again.
        if (!SettingUtils.getScreenRecordSwitch(activity) || mProjection != null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A denial or a foreign request leaves mProjection null, and startRecord then does
        // nothing.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            mProjection = ((MediaProjectionManager) com.ralvato.hlkzww.ApplicationEntrance.getInstance()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static File recordFile(String codeNum) {
        // For example, code "A12" records to hlkzww/A12.mp4 under external storage; recording the
        // same code again overwrites that file.
        return new File(Environment.getExternalStorageDirectory(), "hlkzww" + File.separator + codeNum + ".mp4");
    }

    public void startRecord(Activity activity, String codeNum) {
        if (mProjection == null || mRecorder != null || !SettingUtils.getScreenRecordSwitch(activity)) {
            return;
        }
        try {
            File file = recordFile(codeNum);
            // The result of mkdirs is not checked; if the folder is still missing, prepare fails
            // and the catch block cleans up.
            file.getParentFile().mkdirs();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then format, then encoder and its
            // settings, then the output file, then prepare. Reordering these calls throws
            // IllegalStateException.
            mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            // 2 * 1024 * 1024 gives 2,097,152 bits per second at the screen's full pixel size.
            mRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            mRecorder.setVideoFrameRate(30);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            // The display is created only after prepare, because a SURFACE-source recorder's
            // getSurface is valid only after prepare has run.
            mVirtualDisplay = mProjection.createVirtualDisplay("record", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mRecorder.getSurface(), null, null);
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // Cleaning up here clears a half-built mRecorder, so the next startRecord is not
            // blocked by a non-null recorder.
            stopRecord(activity);
        }
    }

    /**
     * Ends the recording, if one runs.
     */
    public void stopRecord(Context context) {
        // stop throws when the recorder never started or captured nothing. Catching that lets the
        // release below still run.
        try {
            if (mRecorder != null) {
                mRecorder.stop();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Release runs whether or not stop succeeded, freeing the recorder and nulling it for the
        // next round.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    public void destroy(Context context) {
        stopRecord(context);
        // Once the projection is stopped, a new round needs init and a fresh grant from the user.
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
    }
}
