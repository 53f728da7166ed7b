/*
 * Drives the logged-in main screen through the runner against the stub server. The profile steps
 * are checked in what the server saved. For the update dialog, its download is run by building
 * DownService from the recorded start, then checked through its notification text and the install
 * intent. The download receiver is fed a DownloadManager entry marked finished, and the guide
 * layer is checked on two main screens. Tests begin with storedLogin and openMain, except the
 * receiver test, which has openMain only after its stored login too.
 */
package com.lanvifen.intelligence.teachers.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.home.PerfectUserInfoActivity;
import com.lanvifen.intelligence.teachers.utils.update.DownService;
import com.lanvifen.intelligence.teachers.widget.dialog.APPUpdateDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.HomePageDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.LayoutDialog;
import com.zhuge.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import okhttp3.Request;

/** More of the main screen's jobs: the profile steps, the update download, the newbie guide. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMoreTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders it resolved in a static map, which outlives the test
        // before (whose files folder was another) in the same class loader.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private. Clearing the map in place keeps the instance FileProvider holds.
        // Without this, content URIs could resolve against the earlier test's folder and the
        // expected URIs would not match.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, leaving started activities recorded. */
    private static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        // Unlike runner.settleUntil, this loop never drains the started-activity queue, so
        // getNextStartedActivity afterwards still sees what was started. The 10 ms sleep lets
        // background work such as the download progress. The final check tells a timeout (false)
        // from success.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The newbie-guide layer over the activity, or null. */
    private static View guideLayer(Activity activity) {
        // Only direct children of the decor view are searched, matched by a class-name substring;
        // a layer nested deeper would not be found.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().contains("GuideLayer")) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap: down and up on the view. */
    private static void touch(View view) {
        // Both events share down time t, and the point (1,1) lies inside the view. Going through
        // dispatchTouchEvent runs the view's touch handling, which performClick skips.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theProfileStepsSaveThroughUpdateUserInfo() throws Exception {
        runner.storedLogin();
        runner.openMain();
        runner.settleUntil(() -> AppRunner.showing(HomePageDialog.class) != null, 10000);
        // The home dialog is closed first; only then does the test wait for the LayoutDialog whose
        // button opens the profile screen.
        AppRunner.showing(HomePageDialog.class).findViewById(R.id.iv_close).performClick();
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof LayoutDialog, 10000);
        runner.tap("立即完善");
        Activity profile = runner.settleUntil(() -> runner.top() instanceof PerfectUserInfoActivity, 10000);
        assertTrue(runner.screen(), profile instanceof PerfectUserInfoActivity);

        // Each answer, touched, brings the next step.
        int[] answers = {R.id.rb_user_first_public, R.id.rb_user_second_city, R.id.rb_user_third_female,
                R.id.rb_user_fourth_85, R.id.rb_user_fifth_one, R.id.rb_user_sixth_teacher};
        for (int id : answers) {
            // The short settle lets the previous touch bring its next step; until then
            // findViewById can return null, which is why assertNotNull reports the screen.
            runner.settle(100);
            View answer = profile.findViewById(id);
            assertNotNull(runner.screen(), answer);
            touch(answer);
        }
        // One more answer is picked by its text rather than by id before submitting.
        touch(AppRunner.findByText(profile.getWindow().getDecorView(), "班主任"));
        runner.settle(100);
        runner.tap("提交");
        // screen() includes the showing dialog's texts, so this waits for the dialog and for its
        // text together.
        runner.settleUntil(() -> AppRunner.shownDialog() != null && runner.screen().contains("信息已完善"), 10000);
        assertTrue(runner.screen(), runner.screen().contains("信息已完善"));

        // Reads what the server stored under 100001 after the update request, so the checks cover
        // what was sent rather than what was shown.
        JSONObject saved = new JSONObject(server.profile("100001"));
        assertEquals("1", saved.getString("schoolNature"));
        assertEquals("3", saved.getString("schoolType"));
        assertEquals("2", saved.getString("gender"));
        assertEquals("3", saved.getString("age"));
        assertEquals("3", saved.getString("title"));
        assertEquals("1,16", saved.getString("post"));

        runner.tap("我知道了");
        // settle returns the top activity; with the dialog closed, the main screen must be on top
        // again.
        assertTrue(runner.screen(), runner.settle(300) instanceof MainActivity);
    }

    /** The update dialog's button, then DownService as the system starts it; returns the service's notification text. */
    private String downloadFromTheUpdateDialog() throws Exception {
        // The version is published before login, so the main screen's check finds it and shows
        // APPUpdateDialog.
        server.publishVersion(322, "official", "T");
        runner.storedLogin();
        runner.openMain();
        runner.settleUntil(() -> AppRunner.showing(APPUpdateDialog.class) != null, 10000);
        AppRunner.showing(APPUpdateDialog.class).findViewById(R.id.btn_confirm).performClick();
        // Robolectric only records startService, so the test builds DownService from the recorded
        // intent and calls startCommand with flags 0 and start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until notification 100 is gone or its text differs from the in-progress text the
        // loop compares with; a missing notification yields null.
        await(() -> {
            Notification n = shadowOf(notifications).getNotification(100);
            return n == null || !"正在下载".equals(n.extras.getString(Notification.EXTRA_TEXT));
        }, 10000);
        Notification n = shadowOf(notifications).getNotification(100);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void theUpdateButtonDownloadsTheApkChecksItAndHandsItToTheInstaller() throws Exception {
        // A null text means the service left no notification 100 on success; the install intent is
        // still queued because await drained nothing.
        assertNull(downloadFromTheUpdateDialog());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Constants.downloadDirPath, "sample_teacher.apk");
        assertEquals(Uri.parse("content://com.lanvifen.intelligence.teachers.fileprovider/files/apk/sample_teacher.apk"), install.getData());
        // The saved archive's manifest must carry the version code published above, showing the
        // file on disk is what the server served.
        try (ZipFile zip = new ZipFile(apk)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
            assertTrue(manifest, manifest.contains("versionCode=322"));
        }
    }

    /** The MD5 rule: a download whose MD5 is not the published one is deleted, not installed. */
    @Test
    public void aDownloadWithAnotherMd5IsNotInstalled() throws Exception {
        // With the served bytes damaged, the MD5 no longer matches the published one, and the
        // notification text becomes the failure message.
        server.damageApkDownloads();
        assertEquals("安装包校验失败，下载失败", downloadFromTheUpdateDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Constants.downloadDirPath, "sample_teacher.apk").exists());
    }

    /** DownloadApkReceiver, registered for the system's download broadcasts. */
    @Test
    public void theDownloadReceiverInstallsAFinishedDownloadAndOpensTheAppFromItsNotification() throws Exception {
        runner.storedLogin();
        runner.openMain();
        File apk = new File(Constants.downloadDirPath, "sample_teacher.apk");
        apk.getParentFile().mkdirs();
        // The file only has to exist at the path the install URI is built from.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://download.example/teacher/teacher-3.2.1.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        // The shadow keeps each request's status; marking this one successful is what the
        // receiver's query then sees.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Clearing leaves only the receiver's start in the queue, so earlier launches are not
        // mistaken for it.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcasts are delivered on the main looper, so idling runs the receiver before the
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(Uri.parse("content://com.lanvifen.intelligence.teachers.fileprovider/files/apk/sample_teacher.apk"), install.getData());

        // A click on the download notification must start MainActivity.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeGuideShowsOnTheFirstMainScreenOnly() throws Exception {
        runner.storedLogin();
        MainActivity first = runner.openMain();
        // The settle gives the guide layer time to attach to the decor view.
        runner.settle(500);
        View layer = guideLayer(first);
        assertNotNull(runner.screen(), layer);
        assertTrue(AppRunner.texts(layer).toString(), AppRunner.texts(layer).contains("在这里给学生布置作业"));
        // The guide's pages, each closed by a tap.
        layer.performClick();
        runner.settle(100);
        assertTrue(AppRunner.texts(layer).toString(), AppRunner.texts(layer).contains("学生提交的作业在这里检查"));
        // The second tap closes the last page, which detaches the layer.
        layer.performClick();
        runner.settle(100);
        assertNull(guideLayer(first));

        // The app started again: no guide.
        first.finish();
        MainActivity next = runner.openMain();
        runner.settle(1000);
        assertTrue(next != first);
        assertNull(guideLayer(next));
    }
}
