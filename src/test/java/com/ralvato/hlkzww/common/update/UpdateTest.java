/*
 * Tests the update flow that MainActivity starts on launch: an offer dialog for a newer published
 * version, a download that can fail and be retried, an MD5 check on the saved package, and an
 * install intent. The server is set to publish a version and to serve a broken or a good package.
 * Each dialog is read as ShadowDialog's latest dialog, so every step waits for a new dialog to
 * replace the one it tapped. Further tests cover forced updates, the current-version case, and
 * delivery of a download error on the main looper.
 */
package com.ralvato.hlkzww.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvato.hlkzww.AppTestSupport;
import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {

    /**
     * Reads a dialog TextView's text by id. An id the dialog lacks would make this throw.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        // Version 1.1 is offered, while 1.0 gets no offer below. The package is served broken
        // first, so the first download fails.
        server.publishVersion("1.1", false);
        server.servePackage(false);
        MainActivity main = start(MainActivity.class, null);
        Dialog offer = latestDialog();
        assertEquals("有新版本更新啦！", text(offer, R.id.tv_title));
        assertEquals("新版本 1.1", text(offer, R.id.tv_content).trim());
        assertEquals("残忍拒绝", text(offer, R.id.tv_cancel));

        tap(offer.findViewById(R.id.tv_update));
        // The wait needs a different dialog that is also showing, because the offer stays the
        // latest dialog until the failure dialog is created.
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("下载失败", text(failed, R.id.tv_title));
        assertEquals("重新下载", text(failed, R.id.tv_update));

        // With a good package served, the retry leads to a further dialog, and its tv_update
        // starts the install.
        server.servePackage(true);
        tap(failed.findViewById(R.id.tv_update));
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_update));
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is a VIEW intent with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndCurrentVersionGetsNoOffer() throws Exception {
        server.publishVersion("1.1", true);
        start(MainActivity.class, null);
        Dialog offer = latestDialog();
        // A forced update changes the cancel text and ignores Back. The test dismisses the dialog
        // itself so it does not carry into the next launch.
        assertEquals("忍痛退出", text(offer, R.id.tv_cancel));
        offer.onBackPressed();
        assertEquals(true, offer.isShowing());
        offer.dismiss();

        // After the reset, publishing 1.0 matches the running version, so after the sleep and idle
        // no dialog should have been created.
        ShadowDialog.reset();
        server.publishVersion("1.0", false);
        start(MainActivity.class, null);
        Thread.sleep(1500);
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void packageIsKeptOnlyWhenItsMd5Matches() throws Exception {
        java.io.File apk = new java.io.File(app().getCacheDir(), "a.apk");
        java.nio.file.Files.write(apk.toPath(), "abc".getBytes("UTF-8"));
        // verify compares the file's MD5 with the given hex digest, which here is the digest of
        // the three bytes written above. On a mismatch it returns false and deletes the file.
        assertEquals(true, com.ralvato.hlkzww.common.update.provider.UpdateUtil.verify(apk, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(com.ralvato.hlkzww.common.update.provider.UpdateUtil.verify(apk, "00000000000000000000000000000000"));
        assertFalse("a package that fails the check is deleted", apk.exists());
    }

    @Test
    public void patchDownloadErrorReachesTheUiThread() throws Exception {
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).get();
        java.util.List<Boolean> onUiThread = new java.util.ArrayList<>();
        // loadFile runs off the main thread with an empty third argument, and the download is
        // expected to fail. downloadError must still run on the main looper, which the recorded
        // flag checks.
        Thread download = new Thread(() -> UpdateUtils.loadFile(main, "http://dl.dollapp.example/hlkzww-9.9.apk", "",
                new UpdateUtils.PatchCallback() {
                    @Override
                    public void downloadSuccess(String path) {
                    }

                    @Override
                    public void downloadError(String err) {
                        onUiThread.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                    }
                }));
        download.start();
        waitFor(() -> !onUiThread.isEmpty());
        assertEquals(true, onUiThread.get(0));
    }
}
