/*
 * Class and nested Builder whose constructors do nothing and keep no state.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;

public class CustomPopupWindow {
    public CustomPopupWindow() {
    }

    public static class Builder {
        public Builder(Context context) {
        }
    }
}
