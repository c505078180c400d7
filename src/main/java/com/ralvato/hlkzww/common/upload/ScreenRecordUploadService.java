/*
 * Uploads pending screen recordings one at a time, then reports each returned video URL to the
 * server. A code leaves storage only when both the upload and the URL report succeed, so failures
 * stay pending for a later start, while the in-memory list advances on every outcome.
 */
package com.ralvato.hlkzww.common.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ScreenRecordUploadService extends Service {

    /**
     * Returning null means clients cannot bind; the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This list is a fresh copy, so removing entries from it below never changes the stored
        // set.
        ArrayList<String> codeNumList = CodeNumManager.getCodeNum(getApplicationContext());

        if (codeNumList.size() > 0) {
            doUpLoad(codeNumList);
        } else {
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service if its process is killed, and the
        // restart re-reads whatever codes are still stored.
        return START_STICKY;

    }

    /**
     * Uploads the list head first, one file at a time. Each callback drops the head and recurses,
     * so the chain ends, and the service stops, when the list is empty or storage isn't mounted.
     */
    private void doUpLoad(final ArrayList<String> list) {
        if (list.size() > 0) {
            String status = Environment.getExternalStorageState();  // 判断当前是否插入了外置存储卡, 获取sdcard状态
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                // Example: code abc123 maps to the external storage root, then hlkzww/abc123.mp4.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hlkzww"
                + File.separator + list.get(0) + ".mp4" );

                Uploader.upload("http://api.app.example/api/GrapInfo/videoUp",
                        file, new UploadProgressListener() {
                            @Override
                            public void onProgress(long progress) {
                            }

                            @Override
                            public void onSucceed(byte[] bytes) {
                                try {
                                    // A non-JSON body or a missing key throws, is caught and
                                    // ignored, and the chain still advances.
                                    JSONObject jsonObject = new JSONObject(new String(bytes));
                                    String code = jsonObject.getString("code");
                                    // The code is captured here because the head is removed below,
                                    // possibly before the report's callback runs.
                                    final String codeNum = list.get(0);
                                    // Only the code 200 counts as success; result then holds the
                                    // uploaded video's URL, which is reported against this code.
                                    if (TextUtils.equals(code, "200")) {
                                        String video_url = jsonObject.getString("result");
                                        // 成功后删除codenum的sp缓存记录
                                        GrabDollServerAPI.updateInfoForUrl(getApplicationContext(), list.get(0), video_url, new ServerCallBack<JSONObject>() {
                                            @Override
                                            public void onSucceed(Context context, JSONObject jsonObject) {
                                                CodeNumManager.removeCodeNum(context, codeNum);
                                            }

                                            @Override
                                            public void onError(Context context, String errorCode, String errorMsg) {

                                            }

                                            @Override
                                            public void onFinished(Context context) {

                                            }
                                        });
                                    }
                                } catch (Exception e) {

                                }
                                // 无论上传成功还是失败，都需要移除下标0的指针，防止死循环
                                list.remove(0);
                                doUpLoad(list);

                            }

                            @Override
                            public void onError() {
                                // 无论上传成功还是失败，都需要移除下标0的指针，防止死循环
                                list.remove(0);
                                // Storage keeps this code, so the file is retried only when the
                                // service is started again.
                                doUpLoad(list);
                            }
                        });
            } else {
                // Without mounted storage no file can be read, so the run ends and every remaining
                // code stays stored.
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }
}
