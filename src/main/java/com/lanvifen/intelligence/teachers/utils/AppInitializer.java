package com.lanvifen.intelligence.teachers.utils;

import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.utils.ContextUtils;

/**
 * Start-up work that needs no privacy consent. LanvifenTeacherApp.onCreate runs it right after
 * UtilsManager.init (which provides the context) and before the HTTP client is built; it must not
 * use LanvifenTeacherApp.getInstance(), which is still null then.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the HTTP layer's connectivity receiver, which its OkGo client asks whether the
     * network is up when a request stream is reset.
     */
    public void init() {
        NetworkReceiver.register(ContextUtils.getContext());
    }
}
