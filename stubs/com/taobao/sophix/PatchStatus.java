/* Stand-in for Sophix's PatchStatus (com.taobao.sophix), not the real SDK: the status codes of a patch load. */
package com.taobao.sophix;

public final class PatchStatus {
    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_REQ_NOUPDATE = 6;
    public static final int CODE_LOAD_RELAUNCH = 12;
    public static final int CODE_LOAD_FAIL = 13;
    /** A local patch file handed over through the internal type e was taken. */
    public static final int CODE_PATCH_TAKEN = 100;

    private PatchStatus() {
    }
}
