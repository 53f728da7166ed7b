package com.zhuge;

import android.app.Activity;

import java.util.HashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's method channel to the Flutter pages of one cached engine (FlutterEngineManager keeps
 * one for the fragment engine and one for the activity engine). Each call is passed on to the
 * Dart side as the method of the same name.
 */
public class FlutterChannelPlugin {

    private static final String CHANNEL = "com.lanvifen.intelligence.teachers/flutter";

    private final MethodChannel channel;

    /** The activity that shows this engine's pages, between attach and detach. */
    private Activity activity;

    public FlutterChannelPlugin(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, CHANNEL);
    }

    /**
     * Lets the Flutter pages start their session.
     */
    public void start() {
        channel.invokeMethod("start", null);
    }

    /**
     * Drops the Flutter pages' session state; called whenever the stored login changes.
     */
    public void destroy() {
        channel.invokeMethod("destroy", null);
    }

    public void attach(Activity activity) {
        this.activity = activity;
        channel.invokeMethod("attach", null);
    }

    public void detach() {
        activity = null;
        channel.invokeMethod("detach", null);
    }

    /**
     * Opens the page named by the map's route, with the map as its arguments.
     */
    public void pushPage(HashMap<String, Object> args) {
        channel.invokeMethod("pushPage", args);
    }

    public void setInitialRoute(String route) {
        channel.invokeMethod("setInitialRoute", route);
    }

    /**
     * Shows the tab at index on the current page.
     */
    public void openTab(int index) {
        channel.invokeMethod("openTab", index);
    }
}
