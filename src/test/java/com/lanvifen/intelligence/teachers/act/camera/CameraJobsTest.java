package com.lanvifen.intelligence.teachers.act.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** The camera jobs of a web page: a photo for the page, and the answer-sheet scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {
    private static StubServer server;
    private Application app;
    private AppRunner runner;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(server);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app makes its working folders once per process (afterAgreePrivacy keeps a static
        // flag); an earlier test's application in this JVM has used that up, so this one's are
        // made here as a first start after consent would make them.
        new File(com.zhuge.Constants.tempDirPath).mkdirs();
        new File(com.zhuge.Constants.dirPath).mkdirs();
    }

    /** Starts the app from a push that opens this page, and returns the page. */
    private Activity openPage(String url) throws Exception {
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
        String json = "{\"data\":" + JSONObject.quote("{\"url\":\"" + url + "\",\"title\":\"作业\"}") + "}";
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json))).setClass(app, WelAct.class));
        Activity page = runner.settleUntil(() -> runner.top() instanceof BaseLanvifenWebViewAct, 15000);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        return page;
    }

    private static WebView engine(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = engine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page calls window.jscomm.toLocalEvent(name, json). */
    private static void toLocalEvent(Activity page, String name, String json) {
        ((EkwJsInterface) shadowOf(engine(page.findViewById(R.id.common_wv))).getJavascriptInterface("jscomm")).toLocalEvent(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album: one picture, as the media provider lists it. */
    public static class Album extends AppRunner.ReadOnlyProvider {
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Album.picture = file;
        Robolectric.setupContentProvider(Album.class, "album.test");
        return Uri.parse("content://album.test/images/7");
    }

    @Test
    public void photoFromTheAlbumIsTurnedAndSentToThePageAsBase64() throws Exception {
        Activity page = openPage("https://h5.example/homework/correct/1");
        toLocalEvent(page, "openPhotoAlbum", "{\"callBack\":\"onPhoto\"}");
        Activity photo = runner.settleUntil(() -> runner.top() instanceof PhotoRecognitionActivity, 5000);
        assertTrue(runner.screen(), photo instanceof PhotoRecognitionActivity);

        // The gallery answers the screen's pick.
        shadowOf(photo).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(photoInAlbum()));
        runner.settleUntil(() -> ((com.theartofdev.edmodo.cropper.CropImageView) photo.findViewById(R.id.civ_tailoring_view)).getCroppedImage() != null, 10000);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.rl_tailoring).getVisibility());
        photo.findViewById(R.id.iv_tailoring_rotate).performClick();
        photo.findViewById(R.id.iv_tailoring_confirm).performClick();
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());

        // The result goes back to the page that asked for it.
        shadowOf(page).receiveResult(new Intent(page, PhotoRecognitionActivity.class).putExtra("open_tag", "pic"),
                shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(engine(page.findViewById(R.id.common_wv))).getLastLoadedUrl();
        String head = "javascript:bridgeClass.toJsEvent(\"onPhoto\",";
        assertTrue(js, js.startsWith(head) && js.endsWith(");"));
        String uri = new org.json.JSONArray("[" + js.substring(head.length(), js.length() - 2) + "]").getString(0);
        assertTrue(uri.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.decode(uri.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        org.junit.Assert.assertNotNull(jpeg.length + " bytes: " + uri.substring(0, Math.min(80, uri.length())), sent);
        // Turned a quarter to the right: the red left half is now on top.
        assertEquals(300, sent.getWidth());
        assertEquals(400, sent.getHeight());
        assertTrue(Color.red(sent.getPixel(150, 50)) > 200 && Color.green(sent.getPixel(150, 50)) < 60);
        assertTrue(Color.green(sent.getPixel(150, 350)) > 200);
    }
}
