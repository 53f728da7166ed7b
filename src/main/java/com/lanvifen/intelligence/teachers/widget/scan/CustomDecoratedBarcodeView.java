/*
 * Barcode scanner view that changes only hardware key handling. Volume keys return false here,
 * camera and focus keys are consumed, and all other keys go to the parent view's handling.
 */
package com.lanvifen.intelligence.teachers.widget.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomDecoratedBarcodeView extends DecoratedBarcodeView {
    public CustomDecoratedBarcodeView(Context context) {
        super(context);
    }

    public CustomDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. 27 and 80 are KEYCODE_CAMERA
        // and KEYCODE_FOCUS.
        if (keyCode == 24 || keyCode == 25) {
            return false;
        }
        if (keyCode == 27 || keyCode == 80) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
