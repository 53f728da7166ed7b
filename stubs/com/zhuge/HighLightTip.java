/* Stand-in for the newbie-guide library's highlight-drawn hook (copied into the app under com.zhuge). */
package com.zhuge;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws a tip over the guide layer next to a highlight, after the highlight's hole is drawn.
 */
public interface HighLightTip {

    void onDraw(Canvas canvas, RectF highLightRect);
}
