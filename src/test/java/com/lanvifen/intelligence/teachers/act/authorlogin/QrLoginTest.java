/*
 * These tests drive the app's QR login through Robolectric, from the main screen to the
 * confirmation screen, and feed the QR image through a fake album instead of the camera. qrInAlbum
 * encodes the text with ZXing, saves it as a PNG and registers Album as the provider behind a
 * content URI. pickFromAlbum answers the scan screen's ACTION_PICK with that URI. openScan must
 * come first, because pickFromAlbum takes the scan screen from the top of the stack. The checks
 * cover the confirmation text, the uid the server records for the token, the reset of
 * Constants.qrLoginUrl, the URL parsing and the 480 s expiry.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.zhuge.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import android.os.Looper;

/** QR login: a web or PC login confirmed by scanning its code with the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest extends AppTest {
    /**
     * The tests key on this constant's parts: qt7f3a91c2 is the token the server is asked about,
     * and the expiry test swaps the client value to reach the PC text instead of the web one.
     */
    static final String WEB_QR = "https://passport.example/teacher/login/qrlogin?client=lanvifen_qr_login_teacher&v=3.2.1&qrtoken=qt7f3a91c2";

    @Before
    public void setUp() throws Exception {
        // Camera and storage are granted up front, so that scanning and the album pick run without
        // a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The album: one picture, a QR code of the given text, as the media provider lists it. */
    public static class Album extends AppRunner.ReadOnlyProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself. qrInAlbum
         * sets it before registering, and every query reads the file that was set last.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same single row, whatever its URI, projection or selection: _ID
            // 1, and the PNG's absolute path in DATA.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1, picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Matches the PNG that qrInAlbum writes.
            return "image/png";
        }
    }

    /** Puts a QR code of the text in the album, drawn by ZXing's encoder, and returns its URI. */
    static Uri qrInAlbum(String text) throws Exception {
        // The bitmap takes the matrix's own width and height, so it follows whatever size the
        // encoder returns for the 600 by 600 request.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become pure black and all others pure white, which gives a
                // two-colour image with full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Each call uses the same file name in the cache directory, so a later call overwrites the
        // earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules survive exactly. Android ignores the quality value
            // of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.picture = file;
        // The authority album.test matches the returned URI. The path images/1 is never read,
        // because query ignores its URI.
        Robolectric.setupContentProvider(Album.class, "album.test");
        return Uri.parse("content://album.test/images/1");
    }

    /** In the scan screen, picks the picture from the album, as the gallery answers ACTION_PICK. */
    static void pickFromAlbum(AppRunner runner, Uri picture) {
        // The scan activity is taken before the tap, because the pick request is recorded on that
        // activity's shadow.
        Activity scan = runner.top();
        runner.tap("相册");
        // This consumes the recorded request. The same intent is passed back to receiveResult, so
        // the result is matched to that request's code.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** From the main screen's user centre tab to the scan screen. */
    static ScanActivity openScan(AppRunner runner) throws Exception {
        // The stored login and the banner removal both come before launch, so the app starts
        // logged in on the main screen. The cast waits up to 10 s for MainActivity.
        runner.storedLogin();
        runner.server.removeBanners();
        runner.launch();
        // The bottom bar's item at index 3 is clicked directly. The 300 ms settle lets the tab
        // show before the scan entry is tapped by its string.
        MainActivity main = (MainActivity) runner.settleUntil(() -> runner.top() instanceof MainActivity, 10000);
        ((com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_bar))
                .getBottomNavigationItemView(3).performClick();
        runner.settle(300);
        runner.tap(main.getString(R.string.scan));
        Activity scan = runner.settleUntil(() -> runner.top() instanceof ScanActivity, 5000);
        // runner.screen() is the failure message, so a failed wait prints the screen that was
        // showing.
        assertTrue(runner.screen(), scan instanceof ScanActivity);
        return (ScanActivity) scan;
    }

    @Test
    public void albumQrCodeConfirmsTheWebLogin() throws Exception {
        openScan(runner);
        pickFromAlbum(runner, qrInAlbum(WEB_QR));
        // The web client value in WEB_QR selects the web-version text checked below.
        Activity confirm = runner.settleUntil(() -> runner.top() instanceof WisdomLoginActivity, 5000);
        assertTrue(runner.screen(), confirm instanceof WisdomLoginActivity);
        assertEquals("即将登录翼课网网页版", ((TextView) confirm.findViewById(R.id.tv_login_status)).getText().toString());

        runner.tap("登录");
        // After the confirm tap, the test waits until the confirmation activity is finishing.
        runner.settleUntil(confirm::isFinishing, 5000);
        assertTrue(confirm.isFinishing());
        // 100001 is the uid of the stored login. The server must record it against the token from
        // WEB_QR.
        assertEquals("100001", server.qrLoginConfirmedBy("qt7f3a91c2"));
        // Once the login is confirmed, the static URL is set back to the empty string.
        assertEquals("", Constants.qrLoginUrl);
    }
    /** The QR text gives the URL the login is posted to, its query parameters and the token last. */
    @Test
    public void qrPayloadGivesTheLoginUrlAndItsParameters() {
        // Besides returning the query pairs, parseQrParams stores the part before '?' in
        // Constants.qrLoginUrl. For WEB_QR that gives three pairs and the passport base URL.
        Map<String, String> params = UrlParamUtils.parseQrParams(WEB_QR);
        assertEquals("https://passport.example/teacher/login/qrlogin", Constants.qrLoginUrl);
        assertEquals("lanvifen_qr_login_teacher", params.get("client"));
        assertEquals("3.2.1", params.get("v"));
        assertEquals("qt7f3a91c2", params.get("qrtoken"));
        assertEquals(3, params.size());

        // A second payload overwrites the stored URL. It has two parameters, so a missing key such
        // as v reads as null.
        params = UrlParamUtils.parseQrParams("https://pc.example/wise/qrlogin?client=lanvifen_qr_login&qrtoken=qt5b20d6e8");
        assertEquals("https://pc.example/wise/qrlogin", Constants.qrLoginUrl);
        assertEquals("qt5b20d6e8", params.get("qrtoken"));
        assertNull(params.get("v"));
    }

    /** The confirmation holds for 480 s; then the code shows as expired and the button scans again. */
    @Test
    public void confirmationExpiresAfter480Seconds() throws Exception {
        openScan(runner);
        // The client value without _teacher gives the PC-client confirmation text instead.
        pickFromAlbum(runner, qrInAlbum(WEB_QR.replace("lanvifen_qr_login_teacher", "lanvifen_qr_login")));
        Activity confirm = runner.settleUntil(() -> runner.top() instanceof WisdomLoginActivity, 5000);
        assertTrue(runner.screen(), confirm instanceof WisdomLoginActivity);
        assertEquals("即将登录翼课堂电脑端", ((TextView) confirm.findViewById(R.id.tv_login_status)).getText().toString());

        // The main looper's clock is advanced. At 479 s the button still reads the login text, and
        // the one more second in the next step turns it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(479));
        assertEquals("登录", ((TextView) confirm.findViewById(R.id.btn_login)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新扫描", ((TextView) confirm.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.tv_code_invalid).getVisibility());

        // The rescan goes back to ScanActivity. The token was never confirmed, so the server has
        // no uid for it.
        runner.tap("重新扫描");
        Activity rescan = runner.settleUntil(() -> runner.top() instanceof ScanActivity, 5000);
        assertTrue(runner.screen(), rescan instanceof ScanActivity);
        assertNull(server.qrLoginConfirmedBy("qt7f3a91c2"));
    }
}
