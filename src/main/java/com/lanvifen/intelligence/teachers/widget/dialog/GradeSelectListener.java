/*
 * Receives GradeSelectDialog results: a grid position on select, or -1 on close.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Dialog;
import android.view.View;

public interface GradeSelectListener {

    void onSelect(View v, Dialog dialog, int index);

    void onClose(View v, Dialog dialog, int index);

}
