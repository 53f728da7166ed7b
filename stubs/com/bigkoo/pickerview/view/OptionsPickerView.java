/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three option wheels, linked
 * (setPicker: each column's rows depend on the rows picked before it) or not (setNPicker), under a
 * bar with cancel, title and confirm.
 */
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private final PickerOptions mPickerOptions;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private final TextView mBtnSubmit;
    private final TextView mBtnCancel;
    private final TextView mTvTitle;
    private boolean mLinkage;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;
    private List<T> mNOptions2Items;
    private List<T> mNOptions3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        cancelable = pickerOptions.cancelable;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setBackgroundColor(pickerOptions.bgColorTitle);
        mBtnCancel = barButton(pickerOptions.textContentCancel, pickerOptions.textColorCancel, TAG_CANCEL, padding);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        topBar.addView(mBtnCancel, cancelLp);
        mTvTitle = new TextView(context);
        mTvTitle.setText(pickerOptions.textContentTitle);
        mTvTitle.setTextColor(pickerOptions.textColorTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeTitle);
        mTvTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(mTvTitle, titleLp);
        mBtnSubmit = barButton(pickerOptions.textContentConfirm, pickerOptions.textColorConfirm, TAG_SUBMIT, padding);
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        topBar.addView(mBtnSubmit, submitLp);
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setBackgroundColor(pickerOptions.bgColorWheel);
        for (int i = 0; i < mWheels.length; i++) {
            final int column = i;
            // The library draws each column with its own WheelView, while this stub uses a
            // platform NumberPicker, so scrolling and looks follow NumberPicker.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setVisibility(View.GONE);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(column);
                }
            });
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mWheels[i] = wheel;
        }
        contentContainer.addView(wheelRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView barButton(String text, int color, String tag, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        button.setTag(tag);
        button.setOnClickListener(this);
        return button;
    }

    /** A fork's addition: the cancel button shows this text on this background instead. */
    public void setCancelButton(String text, int backgroundRes) {
        mBtnCancel.setText(text);
        mBtnCancel.setBackgroundResource(backgroundRes);
    }

    /**
     * Takes the builder's setOutSideCancelable flag (default true) for the dialog: when set, a tap
     * outside the picker or the back key closes it. Applied by the next show().
     */
    public void setDialogOutSideCancelable() {
        cancelable = mPickerOptions.cancelable;
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mLinkage = true;
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        applySelection();
    }

    /** Columns that do not depend on each other. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mLinkage = false;
        mOptions1Items = options1Items;
        mNOptions2Items = options2Items;
        mNOptions3Items = options3Items;
        applySelection();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        applySelection();
    }

    private void applySelection() {
        fillWheel(0, mOptions1Items, mPickerOptions.option1);
        if (mLinkage) {
            fillLinked(1, mPickerOptions.option2);
            fillLinked(2, mPickerOptions.option3);
        } else {
            fillWheel(1, mNOptions2Items, mPickerOptions.option2);
            fillWheel(2, mNOptions3Items, mPickerOptions.option3);
        }
    }

    /** Column 1 or 2 of a linked picker, from the rows picked before it. */
    private void fillLinked(int column, int selected) {
        int option1 = mWheels[0].getValue();
        if (column == 1) {
            fillWheel(1, mOptions2Items == null || option1 >= mOptions2Items.size() ? null
                    : mOptions2Items.get(option1), selected, mOptions2Items != null);
        } else {
            int option2 = mWheels[1].getValue();
            List<T> items = null;
            if (mOptions3Items != null && option1 < mOptions3Items.size()
                    && option2 < mOptions3Items.get(option1).size()) {
                items = mOptions3Items.get(option1).get(option2);
            }
            fillWheel(2, items, selected, mOptions3Items != null);
        }
    }

    private void fillWheel(int column, List<?> items, int selected) {
        fillWheel(column, items, selected, items != null);
    }

    /** A used column without rows shows one blank row; an unused one is hidden. */
    private void fillWheel(int column, List<?> items, int selected, boolean used) {
        NumberPicker wheel = mWheels[column];
        if (!used) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] labels;
        if (items == null || items.isEmpty()) {
            labels = new String[]{""};
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                // The library labels a row with getPickerViewText() when the item implements its
                // IPickerViewData, and with toString() otherwise; this stub always uses
                // String.valueOf, so such items show their toString().
                labels[i] = String.valueOf(items.get(i));
            }
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    private void onWheelChanged(int column) {
        if (!mLinkage) {
            return;
        }
        if (column == 0) {
            fillLinked(1, mPickerOptions.isRestoreItem ? 0 : mWheels[1].getValue());
        }
        if (column <= 1) {
            fillLinked(2, mPickerOptions.isRestoreItem ? 0 : mWheels[2].getValue());
        }
    }

    private int selectedIndex(int column) {
        return mWheels[column].getVisibility() == View.VISIBLE ? mWheels[column].getValue() : 0;
    }

    @Override
    public void onClick(View v) {
        if (TAG_SUBMIT.equals(v.getTag())) {
            if (mPickerOptions.optionsSelectListener != null) {
                mPickerOptions.optionsSelectListener.onOptionsSelect(
                        selectedIndex(0), selectedIndex(1), selectedIndex(2), v);
            }
        } else if (TAG_CANCEL.equals(v.getTag())) {
            if (mPickerOptions.cancelListener != null) {
                mPickerOptions.cancelListener.onClick(v);
            }
        }
        dismiss();
    }
}
