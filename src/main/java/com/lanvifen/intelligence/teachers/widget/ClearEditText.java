/*
 * Adds a clear icon on the right of an app-compat text field and an optional phone-number mode
 * that keeps input as 3-4-4 groups like "138 1234 5678". Focus and text changes set the icon's
 * visibility, and a tap inside its area empties the field. In phone mode onTextChanged repairs
 * each edit. Its own setText, insert and delete calls fire onTextChanged again, so the text is
 * fixed one step per pass until checkSpacing returns 0.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanvifen.intelligence.teachers.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearIcon;
    private boolean phoneNumberMode = false;
    private StringBuilder buffer = new StringBuilder();

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the index of the first space outside separator slots 3 and 8, or -1; for "13 8" it
     * returns 2.
     */
    private int findInvalidSpace(String text) {
        if (text == null) {
            return -1;
        }
        for (int i = 0; i < text.length(); i++) {
            if (i != 3 && i != 8 && String.valueOf(text.charAt(i)).equals(" ")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilds the text after a separator was backspaced and also drops the digit before it. With
     * startIndex 3, "1381234" becomes "131234" by removing index 2; otherwise index 7 is removed.
     */
    private String reformatPhone(String text, int startIndex) {
        buffer.setLength(0);
        if (startIndex == 3) {
            buffer.append(text.substring(0, 2));
            buffer.append(text.substring(3, 4));
            buffer.append(text.substring(4));
            return buffer.toString();
        }
        buffer.append(text.substring(0, 7));
        buffer.append(text.substring(8, 9));
        buffer.append(text.substring(9));
        return buffer.toString();
    }

    private void init(Context context) {
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.clear_text);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a square the size of the
        // text is set here.
        clearIcon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setClearIconVisible(false);
    }

    /**
     * Returns the first repair needed, checked in this order: 1 stray space, 2 no space at 3, 3 no
     * space at 8, 4 over 13 characters, 0 none, -1 for null. "1381" gives 2 because index 3 holds
     * a digit.
     */
    private int checkSpacing(String text) {
        if (text == null) {
            return -1;
        }

        if (findInvalidSpace(text) != -1) {
            return 1;
        } else if (text.length() > 3 && !text.substring(3, 4).equals(" ")) {
            return 2;
        } else if (text.length() > 8 && !text.substring(8, 9).equals(" ")) {
            return 3;
        } else if (text.length() > 13) {
            return 4;
        } else {
            return 0;
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public String getPhoneNumber() {
        return getText().toString().replaceAll(" ", "");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0 && hasFocus());

        if (phoneNumberMode) {
            if (s.length() == 0) {
                return;
            }

            // A trailing space, left for example by backspacing "138 1" to "138 ", is trimmed and
            // the cursor put at the end.
            if (s.toString().substring(s.length() - 1).equals(" ")) {
                setText(s.toString().trim());
                setSelection(s.toString().trim().length());
                return;
            }
            Editable editable = getEditableText();

            // One character removed at index 3 or 8 with nothing inserted means a separator was
            // backspaced; the cursor goes where the dropped digit was.
            if (start == 3 && before == 1 && count == 0) {
                setText(reformatPhone(editable.toString(), 3));
                setSelection(2);
                return;
            } else if (start == 8 && before == 1 && count == 0) {
                setText(reformatPhone(editable.toString(), 8));
                setSelection(7);
                return;
            }

            int result = checkSpacing(editable.toString());
            switch (result) {
                case 1:
                    int i = findInvalidSpace(editable.toString());
                    editable.delete(i, i + 1);
                    break;
                case 2:
                    editable.insert(3, " ");
                    break;
                case 3:
                    editable.insert(8, " ");
                    break;
                case 4:
                    // 13 characters is 11 digits plus two spaces, so anything past that is cut.
                    editable.delete(editable.length() - 1, editable.length());
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The width range covers the right drawable plus its drawable padding; with the icon
            // hidden both bounds are equal, so no tap matches.
            boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
            int rvHeight = clearIcon.getBounds().height();
            int translateY = (getHeight() - rvHeight) / 2;
            boolean isInnerHeight = y > translateY && y < (translateY + rvHeight);
            if (isInnerHeight && isInnerWidth) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setPhoneNumberMode(boolean phoneNumberMode) {
        this.phoneNumberMode = phoneNumberMode;
    }

}
