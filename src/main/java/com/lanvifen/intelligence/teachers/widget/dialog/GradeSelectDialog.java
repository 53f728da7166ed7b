/*
 * Lets the user pick one grade from a two-column grid in a centered dialog, reports the pick or a
 * close tap to a GradeSelectListener, and then dismisses itself. The constructor sets the layout,
 * stores the grades, listener and preselected index, configures the window and then builds the
 * grid, which needs the context field already set. Show and dismiss are skipped while the activity
 * is finishing. Dismiss drops the context and listener, so a dismissed instance cannot be shown
 * again.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.SelectGradeAdapter;
import com.lanvifen.intelligence.teachers.entity.ExpandTmEntity;
import com.zhuge.ItemClickListener;

import java.util.List;

public class GradeSelectDialog extends Dialog {

    private List<ExpandTmEntity.GradeListBean> grades;
    private int selectedIndex;

    public GradeSelectDialog(@NonNull Context context, List<ExpandTmEntity.GradeListBean> grades, GradeSelectListener listener, int selectedIndex) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_wis_class);
        this.context = context;
        this.grades = grades;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        // The back key closes the dialog without calling the listener, while taps outside are
        // ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler_class);
        closeButton = findViewById(R.id.iv_close_dg);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        SelectGradeAdapter adapter = new SelectGradeAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setGrades(grades, selectedIndex);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The listener is called before dismiss because dismiss sets it to null.
                if (listener != null)
                    listener.onSelect(v, GradeSelectDialog.this, position);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A close reports index -1, which no grid position can equal.
                if (listener != null)
                    listener.onClose(v, GradeSelectDialog.this, -1);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The cast requires an Activity context. After the first dismiss the context is null, so
        // repeated calls do nothing, and while the activity is finishing nothing is cleared.
        if (context != null && !((Activity) context).isFinishing()) {
            context = null;
            listener = null;
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////

    private Context context;
    private ImageView closeButton;
    private GradeSelectListener listener;

}
