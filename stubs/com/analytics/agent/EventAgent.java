/* Stand-in for the com.analytics.agent statistics SDK, not the real SDK: events go nowhere (no-op). */
package com.analytics.agent;

import android.content.Context;

public class EventAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
