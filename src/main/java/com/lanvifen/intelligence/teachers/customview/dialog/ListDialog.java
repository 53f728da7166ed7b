/*
 * Builds all three dialog kinds from one layout in the constructor. Empty title and text are
 * hidden, rows come from the class or student list chosen by type, and the button row is trimmed
 * afterwards. ListDialogBuilder collects the settings and hands itself to the private constructor,
 * which reads its fields directly. Every row and button dismisses the dialog before calling the
 * listener: a row passes its index and a button passes -1.
 */
package com.lanvifen.intelligence.teachers.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.StudentEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomClassEntity;
import com.lanvifen.intelligence.teachers.listener.DialogSelectListener;
import com.lanvifen.intelligence.teachers.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teaching page's dialogs: type 1000 lists classes to pick one (a tap on a row confirms with
 * its position), 1001 lists the students not online, 1002 shows a text. A button text set on the
 * builder leaves that one button; otherwise cancel and confirm are shown (1000 shows cancel only).
 */
public class ListDialog extends Dialog {

    private final Context context;

    private ListDialog(Context context, final ListDialogBuilder config, final DialogSelectListener listener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.layout_dialog_wisdom_list);
        setCancelable(config.cancelable);
        // Touching outside never closes the dialog. The back key closes it only when the builder's
        // cancelable flag is true.
        setCanceledOnTouchOutside(false);

        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);
        ViewGroup listLayout = findViewById(R.id.layout_list);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        View divider = findViewById(R.id.tv_divider);

        if (ListUtils.isEmpty(config.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(config.title);
        }
        // Text is shown only for type 1002; content set for any other type is ignored.
        if (config.type == 1002 && ListUtils.isNotEmpty(config.content)) {
            content.setText(config.content);
        } else {
            content.setVisibility(View.GONE);
        }

        // For a type other than 1000 or 1001 no rows are built, and the list area stays empty.
        List<String> rows = new ArrayList<>();
        if (config.type == 1000) {
            for (WisdomClassEntity entity : config.classList) rows.add(entity.getName());
        } else if (config.type == 1001) {
            for (StudentEntity entity : config.studentList) rows.add(entity.getName());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < rows.size(); i++) {
            // Inflating against listLayout without attaching gives the row layout params that
            // match that container. addView attaches it below.
            View row = inflater.inflate(R.layout.item_wisdom_select_class, listLayout, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(rows.get(i));
            if (config.type == 1000) {
                // The index matches classList order: tapping the third row reports 2.
                final int position = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) listener.onConfirm(v, ListDialog.this, position);
                    }
                });
            }
            listLayout.addView(row);
        }

        // Type 1000 always hides confirm. Type 1001 with button text "OK" hides cancel and
        // relabels confirm "OK". Type 1001 with no text keeps both buttons and the divider.
        if (ListUtils.isNotEmpty(config.buttonText) || config.type == 1000) {
            // One button: the given text closes the dialog (as confirm), the class list keeps cancel.
            if (config.type == 1000) {
                confirm.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.GONE);
                confirm.setText(config.buttonText);
            }
            divider.setVisibility(View.GONE);
        }
        // Both buttons get handlers even when one is hidden. A hidden view cannot be tapped, so
        // the handler is unused.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onCancel(v, ListDialog.this, -1);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onConfirm(v, ListDialog.this, -1);
            }
        });
    }

    @Override
    public void show() {
        // Showing a dialog for an activity that is finishing can fail, because its window is going
        // away. In that case the call returns without showing anything.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
    }

    public static class ListDialogBuilder {
        private final Context context;
        private int type;
        private String title;
        private String content;
        private String buttonText;
        /**
         * Defaults to closable by the back key unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * Both lists start empty and their setters skip null, so the row loops never meet a null
         * list.
         */
        private List<WisdomClassEntity> classList = new ArrayList<>();
        private List<StudentEntity> studentList = new ArrayList<>();

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        public ListDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ListDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ListDialogBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public ListDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ListDialogBuilder setClassList(List<WisdomClassEntity> classList) {
            // The given list is kept, not copied, so changes to it before build still show up in
            // the rows.
            if (classList != null) this.classList = classList;
            return this;
        }

        public ListDialogBuilder setStudentList(List<StudentEntity> studentList) {
            if (studentList != null) this.studentList = studentList;
            return this;
        }

        public ListDialog build(DialogSelectListener listener) {
            return new ListDialog(context, this, listener);
        }
    }
}
