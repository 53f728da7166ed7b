package com.lanvifen.intelligence.teachers.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.intelligence.teachers.utils.SpUtils;

import java.util.List;

/**
 * The user's task flags: one bit per stage, six stages, 0b00111111 (63) when all are open. They
 * are stored under SpUtils' user-type int, whose default is that same 63.
 */
public class TaskFlagManager {

    /** All six stage bits. */
    private static final int ALL_FLAGS = 0b00111111;

    private static TaskFlagManager instance;

    private TaskFlagManager() {
    }

    public static synchronized TaskFlagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskFlagManager();
        }
        return instance;
    }

    /**
     * Sets the bit of each stage the user has power over. Entries are the stage numbers 1 to 6
     * ("1" sets bit 0); other entries are skipped.
     */
    public void computeTaskFlags(Context context, List<String> modules) {
        int flags = 0;
        if (modules != null) {
            for (String module : modules) {
                if (TextUtils.isEmpty(module)) {
                    continue;
                }
                try {
                    int stage = Integer.parseInt(module.trim());
                    if (stage >= 1 && stage <= 6) {
                        flags |= 1 << (stage - 1);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        setTaskFlags(context, flags);
    }

    public void setTaskFlags(Context context, int flags) {
        SpUtils.setSpUserType(context, flags & ALL_FLAGS);
    }
}
