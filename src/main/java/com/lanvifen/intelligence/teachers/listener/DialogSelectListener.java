package com.lanvifen.intelligence.teachers.listener;

import android.app.Dialog;
import android.view.View;

/** The buttons of a list dialog (ListDialog): each gets the view tapped, the dialog and the chosen row. */
public interface DialogSelectListener {
    void onCancel(View v, Dialog dialog, int position);

    void onConfirm(View v, Dialog dialog, int position);
}
