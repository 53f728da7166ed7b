/* Stand-in for MobPush's MobPushCustomMessage (com.mob.pushsdk), not the real SDK: a custom (silent) message; none arrives here. */
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
