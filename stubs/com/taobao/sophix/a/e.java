/*
 * Stand-in for Sophix's internal patch manager type (com.taobao.sophix.a.e), not the real SDK: the
 * type the app casts SophixManager.getInstance() to, to hand over a patch file it downloaded itself.
 */
package com.taobao.sophix.a;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public interface e {
    /** Takes the patch file at this path; the outcome reaches the listener. */
    void a(String patchPath, PatchLoadStatusListener listener);
}
