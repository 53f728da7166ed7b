/* Stand-in for the com.stats.agent statistics SDK, not the real SDK: events go nowhere (no-op). */
package com.stats.agent;

import android.content.Context;

public class StatsAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
