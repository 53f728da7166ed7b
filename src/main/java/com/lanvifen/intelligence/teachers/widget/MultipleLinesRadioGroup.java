/*
 * A RadioGroup whose RadioButtons can sit inside LinearLayout rows yet still act as one exclusive
 * choice. When a LinearLayout child is added, each RadioButton already inside it gets a touch
 * listener. On a tap released inside a button, the listener checks that button, unchecks every
 * other RadioButton found directly in the group or one row level down, and calls the listener
 * stored by setOnCheckedChangeListener.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MultipleLinesRadioGroup extends RadioGroup {

    private RadioGroup.OnCheckedChangeListener checkedListener;

    public MultipleLinesRadioGroup(Context context) {
        super(context);
    }

    public MultipleLinesRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //清除选中
    private void clearOtherChecked(RadioButton radioButton) {
        // The scan covers only direct children and the children of LinearLayout children; buttons
        // nested deeper are not unchecked.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof RadioButton) {
                if (view != radioButton) {
                    ((RadioButton) view).setChecked(false);
                }
            } else if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                int cCount = linearLayout.getChildCount();
                for (int j = 0; j < cCount; j++) {
                    View view1 = linearLayout.getChildAt(j);
                    if (view1 instanceof RadioButton) {
                        RadioButton tempButton = (RadioButton) view1;
                        if (tempButton != radioButton) {
                            tempButton.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only buttons already inside the row at the moment it is added get wired. Buttons added
        // to the row later get no touch listener.
        if (child instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) child;
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = linearLayout.getChildAt(i);
                if (view instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) view;
                    // This acts only when the finger is lifted inside the button, so the
                    // listener fires once per tap.
                    radioButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP
                                    || motionEvent.getX() < 0 || motionEvent.getX() >= view.getWidth()
                                    || motionEvent.getY() < 0 || motionEvent.getY() >= view.getHeight()) {
                                return false;
                            }
                            //触摸时选中
                            radioButton.setChecked(true);
                            //将其他取消选中
                            clearOtherChecked(radioButton);
                            //触发监听
                            if (checkedListener != null) {
                                checkedListener.onCheckedChanged(MultipleLinesRadioGroup.this, radioButton.getId());
                            }
                            // Returning false leaves the event to the button's own handling, so
                            // its normal click behaviour still runs.
                            return false;
                        }
                    });
                }
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // The listener is kept here and not passed to super, so RadioGroup's own change callback
        // stays unset; it fires only from the touch handler above.
        checkedListener = listener;
    }

}
