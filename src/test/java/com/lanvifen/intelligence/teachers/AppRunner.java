package com.lanvifen.intelligence.teachers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.intelligence.teachers.act.FlushActivity;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.datamanager.TaskFlagManager;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import server.StubServer;

/**
 * Runs the app under Robolectric as the device would: the manifest's application (built by
 * Robolectric before each test), the launcher activity, and each activity that a screen starts,
 * with the server setting pointed at the server stand-in.
 */
public class AppRunner {

    /** The run of the current test; the dialogs of the activities it covers don't show. */
    private static AppRunner current;

    public final StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each activity started for a result, with the activity that asked and the intent it sent. */
    private final Map<Activity, Object[]> resultsDue = new LinkedHashMap<>();

    /** Starts the server stand-in; call before the application is created (a static block or @BeforeClass). */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(ConfigManager.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * A run over the server as its data file gives it, whatever earlier runs changed. It starts
     * with a new default EventBus, no web pages' common data and the application's privacy and
     * showing state unset, as a new process would: the activities of earlier tests, which share
     * this class loader's statics, stay subscribed to the old bus and get none of this run's
     * events, their web fragments, never destroyed, would leave their login's uid and token to
     * this run's pages, and the application's statics would skip this run's start-up work and
     * count its activities as shown.
     */
    public AppRunner(StubServer server) throws IOException {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String name : Arrays.asList("privacyAgreed", "pauseCount", "resumeCount")) {
                Field state = LanvifenTeacherApp.class.getDeclaredField(name);
                state.setAccessible(true);
                state.set(null, state.getType() == boolean.class ? (Object) false : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.lanvifen.intelligence.teachers.base.WebBaseFragment.resetCommonData();
        this.server = server;
        server.reset();
        current = this;
    }

    /** The launcher activity named by the manifest, started as the launcher starts it. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run for the given time, the main looper's clock with it, starting each activity
     * a screen starts. While a request is on its way the clock stands, as a local server answers
     * before any of the app's timers would run out.
     */
    public Activity settle(long millis) throws InterruptedException {
        return settleUntil(() -> false, millis);
    }

    /**
     * As settle, until the condition holds with no request on its way (or the time is up): a
     * screen that shows before its data has come is not yet ready for a tap.
     */
    public Activity settleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            if (requestsInFlight()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Robolectric hands the started intents back newest first; they start in the order
            // the app started them, so the last one ends on top.
            Activity top = top();
            List<Intent> due = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                due.add(0, next);
            }
            for (Intent next : due) {
                if (next.getComponent() != null) {
                    boolean forResult = top != null && requestCode(top, next) >= 0;
                    Activity started = start(next);
                    if (forResult) {
                        resultsDue.put(started, new Object[]{top, next});
                    }
                }
            }
            if (!due.isEmpty()) {
                continue;
            }
            deliverResults();
            if (!requestsInFlight() && done.getAsBoolean()) {
                break;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return top();
    }

    /** As settleUntil, until the screen of this class is on top; fails with what is on screen if it never comes. */
    public Activity settleOn(Class<? extends Activity> screen, long millis) throws InterruptedException {
        Activity top = settleUntil(() -> screen.isInstance(top()), millis);
        org.junit.Assert.assertTrue(screen(), screen.isInstance(top));
        return top;
    }

    /** The request code the intent was started with (-1: not for a result). */
    private static int requestCode(Activity caller, Intent intent) {
        IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (started.intent == intent || started.intent.filterEquals(intent)) {
                return started.requestCode;
            }
        }
        return -1;
    }

    /** As the system does, hands the result of each finished activity to the one that asked for it. */
    private void deliverResults() {
        for (Activity done : new ArrayList<>(resultsDue.keySet())) {
            if (done.isFinishing() || done.isDestroyed()) {
                Object[] due = resultsDue.remove(done);
                shadowOf((Activity) due[0]).receiveResult((Intent) due[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
    }

    private static boolean requestsInFlight() {
        ConfigManager config = ConfigManager.getInstance();
        return busy(config.getOkHttpClient()) || busy(config.getOkHttpsClient());
    }

    private static boolean busy(OkHttpClient client) {
        return client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
    }

    /**
     * The controller that runs the activity, to move it through the lifecycle as the system does
     * when another screen covers it (pause, stop) and when it shows again (restart, start, resume).
     */
    public ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not started by this runner");
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Puts the device on a connected network of the given type (ConnectivityManager.TYPE_*). */
    public static void connect(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The latest dialog still showing that the user sees: as on a device, a dialog shows in its
     * activity's window, so one whose activity another screen of this run covers is hidden. A
     * dialog of an activity this run did not start (a test's own) is not covered by its screens.
     */
    public static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Activity owner = activityOf(dialog.getContext());
            if (dialog.isShowing() && (current == null || owner == current.top() || current.stack.stream().noneMatch(c -> c.get() == owner))) {
                return dialog;
            }
        }
        return null;
    }

    /** The Activity a context is, or wraps; null for none. */
    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Types the text into the activity's edit field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest shown dialog of this class that still shows, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root whose text is exactly the given text. */
    public static View findByText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text in the showing dialog, or else in the top activity. */
    public void tap(String text) {
        Dialog dialog = shownDialog();
        View view = dialog == null ? null : findByText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            view = findByText(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\":\n" + screen());
        }
        // As a touch does, the tap goes to the nearest clickable view holding the text, or to the
        // list whose row holds it; a view that isn't enabled takes it and does nothing.
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        target = target.isClickable() ? target : view;
        if (target.isEnabled()) {
            target.performClick();
        }
    }

    /** What is on screen: the top activity's name and visible texts, then a showing dialog's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        if (top != null) {
            for (String text : texts(top.getWindow().getDecorView())) {
                sb.append("  ").append(text).append('\n');
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            sb.append("dialog: ").append(dialog.getClass().getName()).append('\n');
            for (String text : texts(dialog.getWindow().getDecorView())) {
                sb.append("  ").append(text).append('\n');
            }
        }
        return sb.toString();
    }

    /** The text of the latest toast, a custom toast's view included. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return String.join(" ", texts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Consent given to the server's privacy version (3), and the guide of this app version seen. */
    public static void consentGiven() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
    }

    /**
     * Consent and guide seen, and what LoginHelper.loginFast stores after a fast login of this
     * account with this password and the server's answer: the next launch opens the main screen.
     */
    public void storedLogin(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        consentGiven();
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        String md5 = Md5Utils.md5(password);
        String data = post("/teacher/login/login", "username", account, "password", md5).getJSONObject("data").toString();
        UserLoginInfoEntity entity = JsonUtils.parseObject(data, UserLoginInfoEntity.class);
        SpUtils.saveLoginInfo(app, entity);
        SpUtils.setLoginFlag(app, "fast");
        SpUtils.setLoggedInFlag(app, true);
        SpUtils.saveFastLoginInfo(app, new ArrayList<>(Arrays.asList(account, md5, String.valueOf(password.length()), entity.getUid())));
        TaskFlagManager.getInstance(app).setTaskFlags(app, 63);
        SpUtils.setUserType(app, entity.getUserType());
        SpUtils.saveTeacherLoginAccount(app, account, md5 + "_" + password.length(), entity.getUid(), entity.getToken());
        SpUtils.setTeacherLoggedIn(app, true);
        SpUtils.setTouristLoginFlag(app, "");
    }

    /** The server's answer to a form posted straight to it, past the app. */
    public JSONObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body.build()).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** storedLogin of zhangwei01 (password 123456). */
    public void storedLogin() throws Exception {
        storedLogin("zhangwei01", "123456");
    }

    /** A device provider a test reads from: only what it overrides answers, the rest does nothing. */
    public abstract static class ReadOnlyProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** With a stored login: from the launcher through the splash (skipped once its skip button shows) to the main screen. */
    public MainActivity openMain() throws InterruptedException {
        launch();
        Activity top = settleUntil(() -> top() instanceof FlushActivity || top() instanceof MainActivity, 10000);
        if (top instanceof FlushActivity) {
            // The skip button shows once the splash picture has loaded; a picture loaded after a
            // skip would start the countdown again.
            View skip = top.findViewById(R.id.tv_skip);
            settleUntil(() -> skip.getVisibility() == View.VISIBLE, 10000);
            skip.performClick();
            top = settleUntil(() -> top() instanceof MainActivity, 10000);
        }
        org.junit.Assert.assertTrue(screen(), top instanceof MainActivity);
        return (MainActivity) top;
    }
}
