/*
 * Stand-in for Sophix's SophixManager (com.taobao.sophix), not the real SDK: no patch is ever loaded.
 * The setters only configure; initialize loads nothing; queryAndLoadNewPatch answers the listener with
 * PatchStatus.CODE_REQ_NOUPDATE (no patch on the server). As the internal type e it takes a patch file
 * that the app downloaded: the file is only kept as the pending patch (nothing is loaded) and the
 * listener hears code 100 (taken) for an existing file, CODE_LOAD_FAIL otherwise.
 */
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.a.e;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.File;

public class SophixManager implements e {
    private static final SophixManager instance = new SophixManager();

    private PatchLoadStatusListener listener;
    private String pendingPatch;

    public static SophixManager getInstance() {
        return instance;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
        if (listener != null) {
            listener.onLoad(0, PatchStatus.CODE_REQ_NOUPDATE, "no patch", 0);
        }
    }

    @Override
    public void a(String patchPath, PatchLoadStatusListener listener) {
        if (patchPath != null && new File(patchPath).isFile()) {
            pendingPatch = patchPath;
            listener.onLoad(0, PatchStatus.CODE_PATCH_TAKEN, "patch taken", 0);
        } else {
            listener.onLoad(0, PatchStatus.CODE_LOAD_FAIL, "no patch file", 0);
        }
    }

    /** The patch file last taken, or null. */
    public String getPendingPatch() {
        return pendingPatch;
    }
}
