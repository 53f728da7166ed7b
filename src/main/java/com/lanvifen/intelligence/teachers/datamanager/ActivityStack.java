package com.lanvifen.intelligence.teachers.datamanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities. There are two lists: every activity that registers through
 * addActivity (all base classes do), and the web-page history that BaseLanvifenWebViewAct pushes
 * with pushActivity, which removeHistory/jumpToTab unwind with finishRecent.
 */
public class ActivityStack {

    private static final String LOGIN_PACKAGE = "com.lanvifen.intelligence.teachers.act.login.";

    private static final ActivityStack INSTANCE = new ActivityStack();

    /** Open activities, oldest first. */
    private final List<Activity> activities = new ArrayList<>();
    /** Pushed web pages, oldest first. */
    private final List<Activity> history = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        history.remove(activity);
    }

    public void pushActivity(Activity activity) {
        if (activity != null && !history.contains(activity)) {
            history.add(activity);
        }
    }

    public void removeFromStack(Activity activity) {
        history.remove(activity);
    }

    /**
     * A copy of the open activities, oldest first.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * Finishes every open instance of the class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : getActivities()) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : getActivities()) {
            finish(activity);
        }
        activities.clear();
        history.clear();
    }

    /**
     * Finishes the screens of the login flow (the classes under act.login).
     */
    public void finishLoginActivities() {
        for (Activity activity : getActivities()) {
            if (activity.getClass().getName().startsWith(LOGIN_PACKAGE)) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes every open activity that is not an instance of the class.
     */
    public void finishOthers(Class<?> cls) {
        for (Activity activity : getActivities()) {
            if (!activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes the activities opened after the most recent instance of the class, so that one is on
     * top again. Nothing happens when no instance is open.
     */
    public void popTo(Class<?> cls) {
        List<Activity> list = getActivities();
        int index = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = list.size() - 1; i > index; i--) {
            finish(list.get(i));
        }
    }

    /**
     * Finishes up to count of the most recently pushed web pages, newest first. With includeTop
     * false the newest one (normally the caller itself) stays and the count starts below it.
     */
    public void finishRecent(int count, boolean includeTop) {
        List<Activity> list = new ArrayList<>(history);
        int end = includeTop ? list.size() - 1 : list.size() - 2;
        for (int i = end; i >= 0 && count > 0; i--, count--) {
            finish(list.get(i));
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        history.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
