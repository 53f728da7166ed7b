/* Stand-in for MobLink's SceneRestorable (com.mob.moblink), not the real SDK: an activity that a web scene restores to. */
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
