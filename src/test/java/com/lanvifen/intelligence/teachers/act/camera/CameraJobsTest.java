/*
 * These tests cover a web page's two camera jobs. A page is opened from a push or from home, and
 * its bridge events are emulated through ContentPages. In the photo job, a JPEG from a fake album
 * is picked in PhotoRecognitionActivity, rotated, confirmed and returned to the page as a base64
 * data URI inside a JavaScript call. In the sheet job, sheet() draws answer sheets as NV21 frames,
 * and openScan fakes a back camera, dismisses the first-run dialogs and waits for the preview.
 * Frames are then pushed through the preview callback, and the server stores the answers. The last
 * test drives EkScanner directly to check how frames are handed over.
 */
package com.lanvifen.intelligence.teachers.act.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.github.elrovel.scanlib.EkScanner;
import com.github.elrovel.scanlib.ScanListenerAdapter;
import com.github.elrovel.scanlib.factory.EkScannerFactory;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.widget.dialog.UploadASResultDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera jobs of a web page: a photo for the page, and the answer-sheet scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Camera and storage are granted before any screen asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app from a push that opens this page, and returns the page. */
    private Activity openPage(String url) throws Exception {
        AppRunner.consentGiven();
        // The inner object is quoted with JSONObject.quote, so data holds a JSON string and not an
        // object: {"data":"{\"url\":\"…\",\"title\":\"作业\"}"}. Uri.encode then makes the whole
        // thing safe as the json query value.
        String json = "{\"data\":" + JSONObject.quote("{\"url\":\"" + url + "\",\"title\":\"作业\"}") + "}";
        // The intent names WelAct explicitly, so the push URI reaches the start screen without
        // intent resolution. The page may take up to 15 s to appear.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json))).setClass(app, WelAct.class));
        Activity page = runner.settleUntil(() -> runner.top() instanceof BaseLanvifenWebViewAct, 15000);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        return page;
    }

    /** The album: one picture, as the media provider lists it. */
    public static class Album extends AppRunner.ReadOnlyProvider {
        /**
         * Static, for the same reason as in QrLoginTest: the provider instance is Robolectric's,
         * and photoInAlbum sets the file before registering.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The only column is DATA, holding the JPEG's absolute path, and every query gets this
            // one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** A 400x300 photo, its left half red, in the album. */
    private Uri photoInAlbum() throws Exception {
        // The photo is 400 wide and 300 high. Columns 0 to 199 become red, and the rest stays
        // white.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so the checks later compare colour channels against
            // thresholds and not exact values.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Album.picture = file;
        Robolectric.setupContentProvider(Album.class, "album.test");
        // The provider is registered under album.test. The id 7 in the URI is never read by query.
        return Uri.parse("content://album.test/images/7");
    }

    @Test
    public void photoFromTheAlbumIsTurnedAndSentToThePageAsBase64() throws Exception {
        Activity page = openPage("https://h5.example/homework/correct/1");
        // The callBack name onPhoto is the name the page's JavaScript call carries back at the
        // end.
        ContentPages.toLocalEvent(page, "openPhotoAlbum", "{\"callBack\":\"onPhoto\"}");
        Activity photo = runner.settleUntil(() -> runner.top() instanceof PhotoRecognitionActivity, 5000);
        assertTrue(runner.screen(), photo instanceof PhotoRecognitionActivity);

        // The gallery answers the screen's pick.
        shadowOf(photo).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(photoInAlbum()));
        // The pick result is handled only after the looper settles, so the test waits until the
        // crop view can return a cropped image.
        runner.settleUntil(() -> ((com.theartofdev.edmodo.cropper.CropImageView) photo.findViewById(R.id.civ_tailoring_view)).getCroppedImage() != null, 10000);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.rl_tailoring).getVisibility());
        // One rotate click comes before the confirm click. Confirm finishes the screen with
        // RESULT_OK, and the rotated image travels in the result intent.
        photo.findViewById(R.id.iv_tailoring_rotate).performClick();
        photo.findViewById(R.id.iv_tailoring_confirm).performClick();
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());

        // The result goes back to the page that asked for it.
        shadowOf(page).receiveResult(new Intent(page, PhotoRecognitionActivity.class).putExtra("open_tag", "pic"),
                shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        // Idling the main looper lets the page handle the forwarded result and load its
        // JavaScript.
        shadowOf(Looper.getMainLooper()).idle();
        String js = ContentPages.lastLoaded(page);
        String head = "javascript:bridgeClass.toJsEvent(\"onPhoto\",";
        assertTrue(js, js.startsWith(head) && js.endsWith(");"));
        // The head and the trailing ");" (two characters) are cut off, and the argument is wrapped
        // in [ ] so that JSONArray unescapes the quoted string into the plain data URI.
        String uri = new org.json.JSONArray("[" + js.substring(head.length(), js.length() - 2) + "]").getString(0);
        assertTrue(uri.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.decode(uri.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // If decoding fails, the message shows the byte count and the URI's first 80 characters.
        org.junit.Assert.assertNotNull(jpeg.length + " bytes: " + uri.substring(0, Math.min(80, uri.length())), sent);
        // Turned a quarter to the right: the red left half is now on top.
        assertEquals(300, sent.getWidth());
        assertEquals(400, sent.getHeight());
        // Width 300 and height 400 mean a quarter turn. At (150,50), in the top half, the pixel
        // must be red, with green under 60. At (150,350) the green above 200 marks white, since
        // red has almost no green.
        assertTrue(Color.red(sent.getPixel(150, 50)) > 200 && Color.green(sent.getPixel(150, 50)) < 60);
        assertTrue(Color.green(sent.getPixel(150, 350)) > 200);
    }

    /**
     * The frame size used throughout: the camera profile, sheet()'s buffer and every scanForResult
     * call.
     */
    private static final int W = 640;
    private static final int H = 480;

    /**
     * Writes a 6 by 6 black square into the luma plane at row j*W + x. x+6 must stay within W, or
     * the square runs into the next row.
     */
    private static void mark(byte[] frame, int x, int y) {
        for (int j = y; j < y + 6; j++) {
            Arrays.fill(frame, j * W + x, j * W + x + 6, (byte) 0);
        }
    }

    /**
     * An answer sheet as the camera's NV21 frame, in the form stubs/native/ekscanner.c reads: marks
     * every 20 pixels down the left and right edges (a row each), 6 on the top edge (the columns,
     * 40 apart), 20 on the bottom edge; the side, the exam number's digits and the choices filled
     * in; a printed block for sharpness.
     */
    static byte[] sheet(char side, String stuNo, String... choices) {
        // NV21 needs W*H luma bytes plus half as many chroma bytes: 640*480*3/2 = 460800.
        // Everything starts as light grey 230.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 230);
        // The row count follows the choices: three choices give 16 rows, which matches countLeft
        // and countRight of 16 in openScan's dotData.
        int rows = 13 + choices.length;
        for (int r = 0; r < rows; r++) {
            mark(frame, 40, 20 + 20 * r);
            // Edge columns sit at x 40 and 240, one mark per row at y = 20 + 20r, so row 15 lies
            // at y 320.
            mark(frame, 240, 20 + 20 * r);
        }
        for (int c = 1; c < 5; c++) {
            // Columns c = 1 to 4 add x 80, 120, 160 and 200 on the top row. With the two edge
            // marks at y 20, that makes the 6 that countTop expects.
            mark(frame, 40 + 40 * c, 20);
        }
        for (int i = 1; i < 19; i++) {
            // Integer division spreads 18 marks between the edges: i = 1 gives 40 + 200/19 = 50,
            // and i = 18 gives 40 + 3600/19 = 229. With the two edge marks, the bottom row holds
            // 20.
            mark(frame, 40 + 200 * i / 19, 20 + 20 * (rows - 1));
        }
        // The side goes on row 1 (y 40), in column side - 'A' + 1: 'A' gives x 80 and 'B' gives x
        // 120.
        mark(frame, 40 + 40 * (side - 'A' + 1), 40);
        for (int k = 0; k < stuNo.length(); k++) {
            // Digit k goes in column 80 + 40k, on row 2 plus its value. For "2031", the first '2'
            // marks (80, 100), and digits 0 to 9 use rows 2 to 11.
            mark(frame, 80 + 40 * k, 20 + 20 * (2 + stuNo.charAt(k) - '0'));
        }
        for (int q = 0; q < choices.length; q++) {
            for (char choice : choices[q].toCharArray()) {
                // Question q uses row 12 + q, so questions follow the digit rows. Each letter of
                // its string marks one column, so "BD" fills two and "" fills none.
                mark(frame, 40 + 40 * (choice - 'A' + 1), 20 + 20 * (12 + q));
            }
        }
        for (int y = 30; y < 310; y++) {
            for (int x = 212; x < 235; x += 2) {
                // Black pixels fall on every other column, shifted by one on odd rows, which gives
                // a single-pixel checkerboard over x 212 to 234 and y 30 to 309. Its strong edges
                // feed the sharpness value that the scanner reports.
                frame[y * W + x + (y & 1)] = 0;
            }
        }
        return frame;
    }

    /** The page asks for the scan; the first run's guide and notice are read; the back camera shows its preview. */
    private Camera openScan(Activity page) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing, with a 480P profile of W by H frames, the size
        // that sheet() builds.
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_480P, 2, 2, 1000000, 30, W, H, 3, 96000, 44100, 1));
        // dotData's counts of 16, 6 and 16 match what sheet() draws for three choices. The three
        // stuNos are what the progress text counts, as in "1/3".
        ContentPages.toLocalEvent(page, "toScanSheet", "{\"testId\":\"7001\",\"classId\":\"301\",\"className\":\"三年级1班\",\"total\":\"3\","
                + "\"finish\":\"0\",\"stuNos\":[\"2031\",\"2032\",\"2033\"],\"dotData\":{\"A\":{\"countLeft\":16,\"countTop\":6,\"countRight\":16}}}");
        Activity scan = runner.settleUntil(() -> runner.top() instanceof ScanSheetActivity, 5000);
        ((ViewPager) AppRunner.shownDialog().findViewById(R.id.vp_scan_guide)).setCurrentItem(2);
        // The guide's ViewPager is set to page index 2 before the first tap. The second tap, after
        // a short settle, closes the notice that follows.
        runner.tap("我知道了");
        runner.settle(300);
        runner.tap("我知道了");
        View cameraView = scan.findViewById(R.id.camera_view);
        // The preview surface is reported as changed to 320 by 470, which lets the camera view go
        // on to open the camera.
        shadowOf((android.view.SurfaceView) cameraView.findViewById(com.otaliastudios.cameraview.R.id.surface_view))
                .getFakeSurfaceHolder().emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 320, 470);
        // The engine and its camera are read by field name through reflection, so these names must
        // match the camera view library's fields.
        Object engine = ReflectionHelpers.getField(cameraView, "mCameraEngine");
        runner.settleUntil(() -> ReflectionHelpers.getField(engine, "mCamera") != null
                && shadowOf((Camera) ReflectionHelpers.getField(engine, "mCamera")).isPreviewing(), 5000);
        // The screen takes frames 2 s after the camera opens.
        runner.settle(2100);
        return ReflectionHelpers.getField(engine, "mCamera");
    }

    @Test
    public void scannedSheetIsUploadedAndASecondScanAsksToReplaceIt() throws Exception {
        // The scan screen and the upload need a logged-in teacher, so the login is stored before
        // the page opens.
        runner.storedLogin();
        Camera camera = openScan(ContentPages.openFromHome(runner, "考试"));
        Activity scan = runner.top();
        TextView student = scan.findViewById(R.id.tv_student_info);

        // The frame carries side A, student 2031, and answers A, BD and an empty one. The server
        // then stores them as the choice array ["A","BD",""], with one .pgm image URL under
        // noChoice.
        shadowOf(camera).invokePreviewCallback(sheet('A', "2031", "A", "BD", ""));
        runner.settleUntil(() -> student.getText().length() > 0, 10000);
        assertEquals("李明-A面", student.getText().toString());
        assertEquals("1/3", ((TextView) scan.findViewById(R.id.tv_progress)).getText().toString());
        com.google.gson.JsonObject answer = server.scannedAnswer("7001", "2031", "A");
        assertEquals("[\"A\",\"BD\",\"\"]", answer.get("choice").toString());
        String picture = answer.getAsJsonArray("noChoice").get(0).getAsString();
        assertTrue(picture, picture.matches("https://oss.example/oss/lanvifen-files/teacher/\\w+\\.pgm"));

        // The same sheet again: the server has it, and the result dialog offers to replace it.
        runner.settle(600);
        shadowOf(camera).invokePreviewCallback(sheet('A', "2031", "C", "A", "D"));
        // The loading dialog shows while the server is asked; the result dialog comes after it.
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof UploadASResultDialog, 10000);
        // The second frame is again side A of student 2031, so the dialog asks whether to replace
        // it instead of uploading directly.
        assertEquals("李明的A面已录入，是否替换？", ((TextView) AppRunner.shownDialog().findViewById(R.id.tv_content)).getText().toString());
        runner.tap("替换");
        runner.settleUntil(() -> server.scannedAnswer("7001", "2031", "A").get("choice").toString().contains("C"), 10000);
        // The stored choices become the second frame's answers. The progress stays at 1/3, because
        // no new student or side was added.
        assertEquals("[\"C\",\"A\",\"D\"]", server.scannedAnswer("7001", "2031", "A").get("choice").toString());
        assertEquals("1/3", ((TextView) scan.findViewById(R.id.tv_progress)).getText().toString());
    }

    /**
     * EkScannerImpl's hand-over of the native scan: a frame that comes while one is scanned is
     * skipped, the result or an error ends the scan, and with no listener the sheet's corners are
     * refused, so nothing is kept.
     */
    @Test
    public void scannerSkipsFramesWhileScanningAndEndsWithTheOutcome() throws Exception {
        // The scanner keeps sheet images in this directory. Its path is removed from result JSON
        // below so that the expected text does not depend on it.
        File kept = app.getExternalFilesDir("sheet");
        EkScanner scanner = EkScannerFactory.createScanner(kept.getPath());
        byte[] frame = sheet('B', "2032", "A");
        List<String> seen = new ArrayList<>();
        scanner.setListener(new ScanListenerAdapter() {
            @Override
            public boolean onLaplacianStddevCheck(double value) {
                // The scan is still running inside this callback. The nested scanForResult with
                // the same frame is skipped, since seen never gets a second sharpness entry for
                // one outer call.
                seen.add("sharpness " + scanner.isProcessing());
                try {
                    scanner.scanForResult(frame, W, H);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Only a sharpness value above 50 lets the scan go on to a result.
                return value > 50;
            }

            @Override
            public void onResult(String json) {
                // The directory and the numbered file name are replaced, so that "/sheet.pgm" can
                // be compared exactly.
                seen.add(scanner.isProcessing() + " " + json.replace(kept.getPath(), "").replaceAll("sheet_\\d+", "sheet"));
            }

            @Override
            public void onError(int code, String message) {
                seen.add(scanner.isProcessing() + " error " + code);
            }
        });
        // Each outer call adds one sharpness entry, and the processing flag is already false when
        // the result or error arrives. The zero-filled frame ends in error code 2.
        scanner.scanForResult(frame, W, H);
        scanner.scanForResult(new byte[W * H * 3 / 2], W, H);
        assertEquals(Arrays.asList("sharpness true", "false {\"side\":\"B\",\"uid\":\"2032\",\"choice\":\"A\",\"images\":[\"/sheet.pgm\"]}",
                "sharpness true", "false error 2"), seen);

        File bareDir = app.getExternalFilesDir("bare");
        EkScanner bare = EkScannerFactory.createScanner(bareDir.getPath());
        bare.scanForResult(frame, W, H);
        // Without a listener, the scan still ends with processing false, and no file is written to
        // bareDir.
        assertFalse(bare.isProcessing());
        assertEquals(0, bareDir.list().length);
    }
}
