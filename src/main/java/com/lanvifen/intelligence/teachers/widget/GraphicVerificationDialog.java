/*
 * Dialog that cannot be cancelled by back-press or outside taps. It shows a bitmap supplied by the
 * caller beside a text field, with close, refresh and confirm controls. Confirm is enabled only
 * when the input holds non-space text. Callers wire refresh and confirm through the setters,
 * supply the bitmap and read getInputText.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.utils.KeyboardUtils;

public class GraphicVerificationDialog extends Dialog {

    private EditText editText;
    private ImageView graphicImage;
    private ImageView refreshView;
    private TextView confirmView;
    /**
     * Input with all spaces removed; null until the field first changes.
     */
    private String inputText;

    public GraphicVerificationDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.login_dialog_graphic_verification);
        editText = findViewById(R.id.et_graphic);
        graphicImage = findViewById(R.id.iv_graphic);
        refreshView = findViewById(R.id.iv_change);
        confirmView = findViewById(R.id.tv_confirm);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        setCancelable(false);// 不可按返回键取消
        setCanceledOnTouchOutside(false);// 不可点击外围取消
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString().replaceAll(" ", "");
                // Only this watcher sets the enabled state, so before any typing it is whatever
                // the layout declares.
                confirmView.setEnabled(!TextUtils.isEmpty(inputText));
            }
        });
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public String getInputText() {
        return inputText;
    }

    @Override
    public void dismiss() {
        // Clearing the field runs the watcher, which resets inputText to empty and disables
        // confirm, so the dialog reopens blank; read getInputText before dismissing.
        editText.setText("");
        KeyboardUtils.hideKeyboard(editText);
        super.dismiss();
    }

    public void setRefreshListener(View.OnClickListener listener) {
        refreshView.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    /**
     * Only sets the image; a later call after a refresh replaces the shown bitmap.
     */
    public void setGraphicImage(Bitmap bitmap) {
        graphicImage.setImageBitmap(bitmap);
    }
}
