/* Stand-in for the newbie-guide library (its highlight type, which the app's copy in
 * com.app.hubert.guide lacks): one area of the screen that a guide page leaves uncovered. */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {

    /** The area in the coordinates of the guide layer passed in. */
    RectF getRectF(View guideParent);

    /** Corner radius for ROUND_RECTANGLE. */
    int getCornerRadius();

    /** Per-highlight settings, or null. */
    HighLightOptions getOptions();

    Shape getShape();

    /** Radius for CIRCLE, drawn around the centre of getRectF. */
    float getRadius();

    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
