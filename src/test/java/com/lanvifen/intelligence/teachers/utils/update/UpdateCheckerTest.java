/*
 * Feeds UpdateChecker a version JSON built by version() and judges its decision by the dialog it
 * shows and the message codes it sends to a main-looper handler. The checker weighs the server's
 * versionCode and the update_param entry for "official", and, for an APK already in the download
 * directory, that file's MD5 against the JSON's. check() runs one check on a new activity, idles
 * the main looper so posted messages and the dialog appear, and returns the update dialog if one
 * is shown.
 */
package com.lanvifen.intelligence.teachers.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.widget.dialog.APPUpdateDialog;
import com.zhuge.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** UpdateChecker's decision: by the server's version code and the update_param of the app's channel ("official"). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Each message's what, across all checks in one test; JUnit makes a new instance per test, so
     * each test starts with it empty.
     */
    private final List<Integer> messages = new ArrayList<>();

    /**
     * updateParam goes in unquoted, so it must itself be a JSON object such as {"official":"T"}.
     */
    private static String version(int code, String updateParam, String md5) {
        return "{\"versionCode\":\"" + code + "\",\"MD5\":\"" + md5 + "\",\"url\":\"https://download.example/t.apk\","
                + "\"patch\":false,\"content\":[\"修复已知问题\"],\"update_param\":" + updateParam + "}";
    }

    /** The update dialog the check shows, or null when it shows none. */
    private APPUpdateDialog check(String json) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        new UpdateChecker(activity, json, handler).checkUpdate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return AppRunner.shownDialog() instanceof APPUpdateDialog ? (APPUpdateDialog) AppRunner.shownDialog() : null;
    }

    @Test
    public void noDialogUnlessTheServerHasANewerVersionNotSwitchedOff() {
        assertNull(check(version(321, "{\"official\":\"T\"}", "x")));
        assertNull(check(version(300, "{}", "x")));
        assertNull(check(version(322, "{\"official\":\"N\"}", "x")));
        // Each of the three refused checks sends 3001 and none shows a dialog.
        assertEquals(List.of(3001, 3001, 3001), messages);
    }

    @Test
    public void aNewerVersionForcedOnlyForAnotherChannelIsOfferedAsOptional() {
        // Forced ("T") only for another channel, version 322 comes as an optional update: the
        // cancel button shows, and cancelling sends 3000.
        APPUpdateDialog optional = check(version(322, "{\"other\":\"T\"}", "x"));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_cancel).getVisibility());
        assertTrue(AppRunner.texts(optional.getWindow().getDecorView()).contains("发现新版本，点击更新~"));
        optional.findViewById(R.id.btn_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3000), messages);
    }

    @Test
    public void anApkAlreadyDownloadedWithTheRightMd5IsOfferedForInstall() throws Exception {
        File apk = new File(Constants.downloadDirPath + "sample_teacher.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        // With the file's own MD5 in the JSON, the dialog offers the downloaded file for install
        // rather than a new download.
        APPUpdateDialog dialog = check(version(322, "{}", ApkUtils.computeMd5(apk)));
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("已下载新版本，点击更新~"));

        // A file whose MD5 differs is not offered, and is deleted.
        dialog.dismiss();
        // An MD5 other than the file's makes the dialog offer a fresh download, and the old file
        // is removed.
        dialog = check(version(322, "{}", "00000000000000000000000000000000"));
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("发现新版本，点击更新~"));
        assertTrue(!apk.exists());
    }
}
