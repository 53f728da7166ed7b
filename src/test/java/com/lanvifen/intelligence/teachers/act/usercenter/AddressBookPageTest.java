package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The page that asks for a contact: opened by a page's openView naming it, the picked contact sent back to the page. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookPageTest {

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
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
    }

    /** The device's contacts: one row per picked contact URI's last segment. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("1".equals(uri.getLastPathSegment())) {
                c.addRow(new Object[]{"王老师", "+86 138-0000-1234"});
            } else {
                c.addRow(new Object[]{"李老师", "010-1234"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page asks for a contact and the user picks the one behind this URI. */
    private void pick(Activity page, WebView engine, String contact) {
        ((EkwJsInterface) shadowOf(engine).getJavascriptInterface("jscomm")).toLocalEvent("addressBook", "{\"callBack\":\"onContact\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/" + contact)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedContactGoesBackToThePage() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String openView = "{\"url\":\"https://h5.example/ebean/invite\",\"title\":\"邀请\",\"intentData\":"
                + "{\"className_android\":\"com.lanvifen.intelligence.teachers.act.usercenter.EKBeanWebViewAct\"}}";
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode("{\"data\":" + JSONObject.quote(openView) + "}")))
                .setClass(app, WelAct.class));
        Activity page = runner.settleUntil(() -> runner.top() instanceof EKBeanWebViewAct, 10000);
        assertTrue(runner.screen(), page instanceof EKBeanWebViewAct);
        WebView engine = find(page.findViewById(R.id.common_wv));

        pick(page, engine, "1");
        String js = shadowOf(engine).getLastLoadedUrl();
        String head = "javascript:bridgeClass.toJsEvent(\"onContact\",";
        assertTrue(js, js.startsWith(head) && js.endsWith(");"));
        JSONObject sent = new JSONObject(js.substring(head.length(), js.length() - 2));
        assertEquals("王老师", sent.getString("userName"));
        assertEquals("13800001234", sent.getString("number"));

        pick(page, engine, "2");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
