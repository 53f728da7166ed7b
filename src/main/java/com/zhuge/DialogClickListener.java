package com.zhuge;

import android.app.Dialog;
import android.view.View;

/** The buttons of a two-button dialog (HintDialog): each gets the view tapped and the dialog. */
public interface DialogClickListener {
    void onCancel(View v, Dialog dialog);

    void onConfirm(View v, Dialog dialog);
}
