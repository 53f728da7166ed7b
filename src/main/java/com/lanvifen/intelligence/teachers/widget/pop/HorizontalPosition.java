/*
 * Source-only annotation holding the horizontal placement codes that SmartPopupWindow switches on;
 * unknown codes are treated as ALIGN_LEFT.
 */
package com.lanvifen.intelligence.teachers.widget.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition {
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;
    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
}
