package com.lanvifen.intelligence.teachers.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;

import org.json.JSONObject;

/** Opens the content screens as the app does: a page opened from the home screen, whose side is played through the JS bridge. */
public final class ContentPages {

    private ContentPages() {
    }

    /** With a stored login: from the launcher to the main screen (the splash skipped), then the home button that opens a page. */
    public static Activity openFromHome(AppRunner runner, String button) throws Exception {
        runner.openMain();
        runner.settleUntil(() -> runner.top() instanceof MainActivity && AppRunner.findByText(runner.top().getWindow().getDecorView(), button) != null, 10000);
        runner.tap(button);
        return runner.settleUntil(() -> runner.top() instanceof BaseLanvifenWebViewAct, 10000);
    }

    /** The page calls window.jscomm.toLocalEvent(name, json). */
    public static void toLocalEvent(Activity page, String name, String json) {
        toLocalEvent(engine(page), name, json);
    }

    /** The page in this web view calls window.jscomm.toLocalEvent(name, json). */
    public static void toLocalEvent(WebView web, String name, String json) {
        ((EkwJsInterface) shadowOf(web).getJavascriptInterface("jscomm")).toLocalEvent(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page opens a native screen by class name (openView with intentData), which the runner then starts. */
    public static Activity openView(AppRunner runner, Activity page, Class<? extends Activity> screen, String extras) throws Exception {
        return openView(runner, page, screen.getName(), extras, screen);
    }

    /** As openView, for a class name whose screen opens another one (expected). */
    public static Activity openView(AppRunner runner, Activity page, String className, String extras,
                                    Class<? extends Activity> expected) throws Exception {
        String intentData = "{\"className_android\":" + JSONObject.quote(className) + (extras.isEmpty() ? "" : "," + extras) + "}";
        toLocalEvent(page, "openView", "{\"intentData\":" + intentData + "}");
        return runner.settleUntil(() -> expected.isInstance(runner.top()), 10000);
    }

    /** What a page's web view was last asked to load. */
    public static String lastLoaded(Activity page) {
        return shadowOf(engine(page)).getLastLoadedUrl();
    }

    /** The engine's view under the page's X5 web view: what it was asked to load and its JS interface. */
    public static WebView engine(Activity page) {
        return find(page.findViewById(R.id.common_wv));
    }

    /** The first web view under the view. */
    public static WebView find(View view) {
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
}
