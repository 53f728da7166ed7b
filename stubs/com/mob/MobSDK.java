/*
 * Stand-in for MobSDK (com.mob), the MobTech base of ShareSDK / MobPush / MobLink, not the real SDK:
 * nothing talks to MobTech's servers. init keeps the context; submitPolicyGrantResult answers its
 * callback at once with onComplete, as the SDK does once the consent is recorded.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
