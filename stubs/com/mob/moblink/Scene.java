/* Stand-in for MobLink's Scene (com.mob.moblink), not the real SDK: a restored web scene's path and parameters; none is restored here. */
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public String path;
    public HashMap<String, Object> params = new HashMap<>();
}
