/*
 * Wires the app's update check and patch download onto the update library. init sets the
 * UpdateManager flags, and clear wipes its cache. check builds a manager whose inline checker
 * POSTs to the update endpoint and whose parser maps the JSON reply into an UpdateInfo. loadFile
 * downloads a patch on the calling thread, writes it to app storage, verifies it against an
 * expected value and reports the outcome through PatchCallback on the UI thread.
 */
package com.ralvato.hlkzww.common.update;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.ralvato.hlkzww.common.scheme.utils.UserAgentUtils;
import com.ralvato.hlkzww.common.update.exception.UpdateError;
import com.ralvato.hlkzww.common.update.interc.ICheckAgent;
import com.ralvato.hlkzww.common.update.interc.IUpdateChecker;
import com.ralvato.hlkzww.common.update.interc.IUpdateParser;
import com.ralvato.hlkzww.common.update.model.UpdateInfo;
import com.ralvato.hlkzww.common.update.provider.UpdateManager;
import com.ralvato.hlkzww.common.update.provider.UpdateUtil;
import com.ralvato.hlkzww.common.widget.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateUtils {

    //初始化
    public static void init() {
        // Both flags are set through static calls on UpdateManager rather than on a built
        // instance, so they take no activity.
        UpdateManager.setDebuggable(false);
        UpdateManager.setWifiOnly(false);
    }

    //清空缓存
    public static void clear(Activity activity) {
        // Cache cleanup is delegated to UpdateUtil.clean with the activity as context.
        UpdateUtil.clean(activity);
    }

    /**
     * The same notification id is handed to setNotifyId on every check.
     */
    private static final int notifyId = 998;

    //检查版本
    public static void check(final Activity activity, final boolean isNeedTips) {
        // The user agent is read once here and captured by the anonymous checker, which sends it
        // as the User-Agent header.
        final String ua = UserAgentUtils.getUserAgent(activity);
        UpdateManager.create(activity)
                .setChecker(new IUpdateChecker() {
                    @Override
                    public void check(ICheckAgent agent, String url) {
                        HttpURLConnection conn = null;
                        try {
                            URL url2 = new URL(url);
                            conn = (HttpURLConnection) url2.openConnection();
                            conn.setRequestProperty("Accept", "application/json");
                            // The POST carries no body, and Accept asks for a JSON reply.
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("User-Agent", ua);
                            conn.connect();
                            int code = conn.getResponseCode();
                            if (code == 200) {
                                // The whole response body is read into one string and given to the
                                // agent unparsed.
                                agent.setInfo(UpdateUtil.readString(conn.getInputStream()));
                            } else {
                                if (isNeedTips) {
                                    // The toast is posted with runOnUiThread instead of being
                                    // shown directly from the checker.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toaster.toast("没有最新版本");
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            agent.setError(new UpdateError(2004));
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                })
                .setUrl("https://api.update-service.example/api/update/update")
                .setNotifyId(notifyId)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        // Invalid JSON throws here, outside the inner try, so the exception leaves
                        // parse through its throws clause and no toast is shown.
                        JSONObject jsonObject = new JSONObject(source);
                        UpdateInfo update = new UpdateInfo();
                        try {
                            // The code is compared as a string. A numeric 200 also matches,
                            // because getString turns it into "200".
                            if (TextUtils.equals(jsonObject.getString("code"), "200")) {
                                update.updateContent = jsonObject.getJSONObject("result").getString("update_text");
                                update.url = jsonObject.getJSONObject("result").getString("download_url");
                                try {
                                    // The checksum comes from the "apk" key. If that key is
                                    // missing, the empty catch leaves md5 unset.
                                    update.md5 = jsonObject.getJSONObject("result").getString("apk");
                                } catch (Exception e) {
                                    // a missing checksum leaves md5 empty, so no update is offered
                                }
                                // Both values must be non-empty. For example, a download_url with
                                // no "apk" key gives hasUpdate false.
                                update.hasUpdate = !TextUtils.isEmpty(update.md5) && !TextUtils.isEmpty(update.url);
                                // Only the exact string "1" forces the update. If update_force is
                                // missing, getString throws into the outer catch, which sets
                                // hasUpdate false even though url and md5 were already filled in.
                                update.isForce = TextUtils.equals("1", jsonObject.getJSONObject("result").getString("update_force"));
                                update.isIgnorable = false;
                                update.isSilent = false;
                            } else {
                                update.hasUpdate = false;
                                if (isNeedTips) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toaster.toast("没有最新版本");
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // The outer catch also handles a missing result, update_text or
                            // download_url, so a partial reply counts as no update.
                            update.hasUpdate = false;
                            if (isNeedTips) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.toast("没有最新版本");
                                    }
                                });
                            }
                        }
                        return update;
                    }
                })
                .check();
    }

    /**
     * The method blocks on network and file I/O. Every outcome, success or failure, reaches the
     * callback through runOnUiThread on the given activity.
     */
    public static void loadFile(final Activity context, String url, final String encryption, final PatchCallback callback) {
        try {
            URL _url = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            // Only 404 is handled as a server error.
            if (responseCode == 404) {
                conn.disconnect();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadError("服务器端返回状态错误");
                    }
                });
            } else {
                conn.getContentLength();
                final String path;
                // The file goes to the app's external Documents directory when external storage is
                // emulated, and to internal files otherwise. The name is always metal.patch, so
                // each download overwrites the previous one.
                if (Environment.isExternalStorageEmulated()) {
                    path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/metal.patch";
                } else {
                    path = context.getFilesDir() + "/metal.patch";
                }
                // For status codes other than 404, the stream is still read. With a code such as
                // 500, HttpURLConnection's getInputStream throws, and the outer catch reports it.
                InputStream is = conn.getInputStream();
                FileOutputStream fileOutputStream = null;
                File file = new File(path);
                if (is != null) {
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    // The finally block closes both streams and disconnects even when reading
                    // fails. The exception still propagates to the outer catch.
                    try {
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                        }
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                        is.close();
                        conn.disconnect();
                    }
                }

                // The written file is checked against the expected value passed in as encryption.
                // A mismatch gives the inconsistent-file error instead of a path.
                boolean isVerify = UpdateUtil.verify(file, encryption);
                if (isVerify) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadSuccess(path);
                        }
                    });
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadError("检验补丁包失败，两个文件不一致");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a malformed URL or a failed write, is reported with the
            // generic error message.
            e.printStackTrace();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.downloadError("意外错误");
                }
            });
        }
    }

    /**
     * Each loadFile run reports through exactly one of these methods, on the UI thread. A
     * successful run passes the absolute path of the saved file.
     */
    public interface PatchCallback {
        void downloadSuccess(String path);

        void downloadError(String err);
    }
}
