/*
 * Keeps a progress value clamped to 0–100 next to the text it shows. The finish listener fires
 * only on the update that moves the value up to 100.
 */
package com.lanvifen.intelligence.teachers.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that shows a load progress in its text; reaching 100 from below tells the finish
 * listener once.
 */
public class ProgressButton extends AppCompatTextView {

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener onFinishListener;
    private int progress;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress, String text) {
        int previous = this.progress;
        // Out-of-range input is clamped: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text);
        // Comparing with the previous value makes repeated setProgress(100) calls fire once.
        // Dropping below 100 and reaching it again fires again. A listener set after the value
        // reached 100 is not called.
        if (previous < 100 && this.progress == 100 && onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }
}
