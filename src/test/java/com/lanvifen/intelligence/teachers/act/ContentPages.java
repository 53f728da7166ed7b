package com.lanvifen.intelligence.teachers.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opens the content screens as the app does: a web page (from a push) whose side is played through the JS bridge. */
public final class ContentPages {

    private ContentPages() {
    }

    /** Starts the app from a push whose data opens the page at this URL, and returns the page. */
    public static Activity openPage(AppRunner runner, String url) throws Exception {
        String openView = "{\"url\":" + JSONObject.quote(url) + ",\"title\":\"页面\"}";
        String json = "{\"data\":" + JSONObject.quote(openView) + "}";
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json)))
                .setClass(RuntimeEnvironment.getApplication(), WelAct.class));
        return runner.settleUntil(() -> runner.top() != null && runner.top().findViewById(R.id.common_wv) != null, 10000);
    }

    /** The page calls window.jscomm.toLocalEvent(name, json). */
    public static void toLocalEvent(Activity page, String name, String json) {
        ((EkwJsInterface) shadowOf(engine(page.findViewById(R.id.common_wv))).getJavascriptInterface("jscomm")).toLocalEvent(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page opens a native screen by class name (openView with intentData), which the runner then starts. */
    public static Activity openView(AppRunner runner, Activity page, Class<? extends Activity> screen, String extras) throws Exception {
        String intentData = "{\"className_android\":" + JSONObject.quote(screen.getName()) + (extras.isEmpty() ? "" : "," + extras) + "}";
        toLocalEvent(page, "openView", "{\"intentData\":" + intentData + "}");
        return runner.settleUntil(() -> screen.isInstance(runner.top()), 10000);
    }

    /** The text of the latest toast, the app's own toast view included. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? String.join(" ", AppRunner.texts(toast.getView())) : ShadowToast.getTextOfLatestToast();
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
}
