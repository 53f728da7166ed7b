/*
 * Stand-in for MobLink (com.mob.moblink), not the real SDK: no link is resolved through MobTech's
 * servers. restoreScene plays the SDK's part when a web page's link opens the app with a scene: it
 * starts the activity the scene restores to and, once that activity is created, hands it the scene
 * through SceneRestorable.onReturnSceneData.
 */
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MobLink {

    public static void restoreScene(Context context, Class<? extends Activity> target, final Scene scene) {
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (target.isInstance(activity) && activity instanceof SceneRestorable) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    ((SceneRestorable) activity).onReturnSceneData(scene);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        context.startActivity(new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
