/*
 * Tests the app-update flow against the local server. It covers the notice main shows for a newer
 * version and the download that ends with an install intent. It also covers how UpdateManager
 * compares version names and reports errors, the once-a-day advised notice, and the forced
 * notice's exit option. The last part is UpdateManager's own download when the package is missing
 * or not signed like the app. Location and storage permissions are granted before each test. Tests
 * that set the backend.dir system property clear it in finally, so later tests see the default
 * release again.
 */
package com.melrofen.optimization;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.activity.ZxingHistoryActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.bean.UpgradeEntity;
import com.melrofen.optimization.utiles.GsonUtil;
import com.melrofen.optimization.utiles.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {

    @Before
    public void permissions() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Package-visible so ScanTest can read dialog text the same way.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        // The notice appears only after the version answer, so the test waits until a dialog
        // exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("软件版本更新", text(notice, R.id.tv_alert_title));
        assertEquals("稍后再说", text(notice, R.id.tv_alert_left));
        notice.findViewById(R.id.tv_alert_right).performClick();

        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("正在下载新版本", text(download, R.id.tv_alert_title));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must use a content URI and the progress must read 100.0%. The cached
        // apk must have the same size as the served file.
        assertEquals("content", install.getData().getScheme());
        assertEquals("100.0%", text(download, R.id.update_progress_text));
        File apk = new File(app.getCacheDir(), "shizhenyouxuan2.apk");
        assertEquals(Files.size(new File("stubs/server/files/shop-2.0.0.apk").toPath()), apk.length());
    }

    private List<String> check(ZxingHistoryActivity activity) throws Exception {
        // Each callback records one word. The check returns after the first word, so only get(0)
        // is meaningful.
        final List<String> answers = new ArrayList<>();
        UpdateManager.getUpdateManager().checkAppUpdate(activity, false, false, new UpdateManager.OnUpdateAppListenner() {
            public void hasUpdate(boolean isCanSkip) { answers.add("update"); }
            public void error() { answers.add("error"); }
            public void noUpdate() { answers.add("none"); }
        });
        await(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void onlyANewerVersionIsAnUpdateAndABadAnswerIsAnError() throws Exception {
        ZxingHistoryActivity activity = start(ZxingHistoryActivity.class);
        // 1.9.9 is the only installed version expected to be offered an update. Equal,
        // shorter-equal (2.0) and higher versions give none, and 10.0 giving none shows that parts
        // are compared as numbers, not as text.
        String[][] cases = {{"1.9.9", "update"}, {"2.0.0", "none"}, {"2.0", "none"}, {"2.0.1", "none"}, {"10.0", "none"}};
        for (String[] c : cases) {
            // Before each check, the installed versionName is rewritten in Robolectric's package
            // info.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
            assertEquals(c[0], c[1], check(activity).get(0));
        }
        // An empty backend folder has no release file, and that must be reported as an error.
        Path dir = Files.createTempDirectory("no-release");
        System.setProperty("backend.dir", dir.toString());
        try {
            assertEquals("error", check(activity).get(0));
            // a release file the server can't read: HTTP 500
            Files.write(dir.resolve("release.properties"), "lastVersion=\\u00zz".getBytes());
            assertEquals("error", check(activity).get(0));
        } finally {
            System.clearProperty("backend.dir");
        }
    }

    @Test
    public void advisedNoticeComesOnceADayAndForcedOneOffersExit() throws Exception {
        // The static application fields are set directly: isFrist is false, the update comes from
        // the served version answer, and isAdvise makes the notice advisory.
        HYSZApplication.isFrist = false;
        HYSZApplication.update = GsonUtil.parseJsonToBean(new String(fetch(server + "/api/system/version"), "UTF-8"), UpgradeEntity.class);
        HYSZApplication.isAdvise = true;
        MainTooActivity main = start(MainTooActivity.class);
        main.UpdateApp();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The left button closes the notice and stores today's date as updateLastTime. A second
        // UpdateApp on the same day shows no new dialog, so the latest dialog stays the same.
        notice.findViewById(R.id.tv_alert_left).performClick();
        assertFalse(notice.isShowing());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                app.getSharedPreferences("hyszybb_login_info", 0).getString("updateLastTime", ""));
        main.UpdateApp();
        assertSame(notice, ShadowDialog.getLatestDialog());

        HYSZApplication.isAdvise = false;
        // A forced update to 3.0 turns the left button into the exit option.
        HYSZApplication.update = GsonUtil.parseJsonToBean("{\"code\":200,\"data\":{\"lastVersion\":\"3.0\",\"forceUpdate\":true}}", UpgradeEntity.class);
        main.UpdateApp();
        assertEquals("退出应用", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_left));
    }

    /** UpdateManager's own notice, answered with 立即更新: its download dialog. */
    private Dialog ownDownload(ZxingHistoryActivity activity) throws Exception {
        UpdateManager.getUpdateManager().checkAppUpdate(activity, true, true, new UpdateManager.OnUpdateAppListenner() {
            public void hasUpdate(boolean isCanSkip) { }
            public void error() { }
            public void noUpdate() { }
        });
        // The wait checks that the latest dialog really is UpdateManager's notice with its confirm
        // label, not an earlier dialog.
        await(() -> activity.mCustomAlertDialog != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_right) != null
                && "立即更新".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_alert_right)));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("明天再说", text(notice, R.id.tv_alert_left));
        notice.findViewById(R.id.tv_alert_right).performClick();
        return notice;
    }

    @Test
    public void ownDownloadThatFailsClosesItsDialogAndSaysSo() throws Exception {
        Path dir = Files.createTempDirectory("no-package");
        // Only the release file is copied, so the notice is offered but the package download
        // fails.
        Files.copy(new File("stubs/server/release.properties").toPath(), dir.resolve("release.properties"));
        System.setProperty("backend.dir", dir.toString());
        try {
            Dialog download = ownDownload(start(ZxingHistoryActivity.class));
            await(() -> !download.isShowing());
            assertEquals("下载出错，请重试！", toast());
        } finally {
            System.clearProperty("backend.dir");
        }
    }

    @Test
    public void ownDownloadDeletesAPackageNotSignedLikeTheApp() throws Exception {
        ZxingHistoryActivity activity = start(ZxingHistoryActivity.class);
        Dialog notice = ownDownload(activity);
        ProgressBar progress = notice.findViewById(R.id.update_progress);
        // Progress reaches 100, yet the downloaded file is deleted and no install activity is
        // started.
        await(() -> !notice.isShowing());
        assertEquals(100, progress.getProgress());
        File dir = new File(Environment.getExternalStorageDirectory(), "hysz/update/szyx");
        assertFalse(new File(dir, "SZYXTestDemo-2.0.0.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
