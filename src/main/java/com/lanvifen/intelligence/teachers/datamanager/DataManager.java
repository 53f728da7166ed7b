package com.lanvifen.intelligence.teachers.datamanager;

import android.os.Process;

/**
 * App-wide actions on the app's own state.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the app: every open activity is finished, then the process ends.
     */
    public void exitApp() {
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }
}
