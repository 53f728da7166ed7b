/* Stand-in for the newbie-guide library's page listener (copied into the app under com.zhuge). */
package com.zhuge;

import android.view.View;

/**
 * Told when a page's layout has been inflated onto the guide layer, e.g. to bind its views.
 */
public interface GuidePageListener {

    void onLayoutInflated(View view, GuideController controller);
}
