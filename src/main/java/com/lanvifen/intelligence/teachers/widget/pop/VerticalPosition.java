/*
 * Source-only annotation holding the vertical placement codes that SmartPopupWindow switches on;
 * unknown codes are treated as BELOW.
 */
package com.lanvifen.intelligence.teachers.widget.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition {
    public static final int ABOVE = 1;
    public static final int ALIGN_BOTTOM = 4;
    public static final int ALIGN_TOP = 3;
    public static final int BELOW = 2;
    public static final int CENTER = 0;
}
