/* Stand-in for the newbie-guide library's guide listener (copied into the app under com.zhuge). */
package com.zhuge;

/**
 * Told when a guide layer comes on screen and when it goes.
 */
public interface GuideListener {

    void onShowed(GuideController controller);

    void onRemoved(GuideController controller);
}
