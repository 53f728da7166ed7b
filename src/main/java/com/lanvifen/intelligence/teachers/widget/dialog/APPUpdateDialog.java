/*
 * Shows an app-update prompt with a title, confirm and cancel buttons, and an optional scrolling
 * list of change notes. The constructor inflates the layout, finds the views, wires the button
 * clicks to listener fields and centres a dimmed window, in that order, since each later step
 * needs the views found first. Callers configure the dialog through chained setters that return
 * it, then call show. Both show and dismiss do nothing once the owning Activity is finishing, and
 * both cast the context to Activity, so it must be one.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.AppUpdateAdapter;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;

import java.util.List;

/**
 * des:app更新dialog 》需要显示升级内容列表
 */
public class APPUpdateDialog extends Dialog {
    /**
     * Kept for the adapter, the layout manager, the dp conversions and the Activity checks in show
     * and dismiss.
     */
    private Context context;

    private TextView titleView;
    private Button cancelButton, confirmButton;
    private RecyclerView recyclerView;
    private AppUpdateAdapter adapter;

    // 更新
    private View.OnClickListener confirmListener;
    // 长按
    private View.OnLongClickListener confirmLongClickListener;
    // 取消
    private View.OnClickListener cancelListener;

    public APPUpdateDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_app_update);
        this.context = context;
        initViews();
        setListeners();
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setDimAmount(0.6f);
        window.setAttributes(layoutParams);
    }

    private void setListeners() {
        // Click handlers are fixed here and read the listener fields at click time, so the setters
        // may run before or after show.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        // Returns true, consuming the long press, only when a long-click listener is set;
        // otherwise false leaves the press to the normal click handling.
        confirmButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (confirmLongClickListener != null) {
                    confirmLongClickListener.onLongClick(v);
                    return true;
                }
                return false;
            }
        });
        // With no cancel listener, cancel simply dismisses; a set listener replaces that, so it
        // must call dismiss itself if the dialog should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.rv_app_update);
        // The list stays hidden until setUpdateList supplies entries, so a dialog without notes
        // shows no empty list area.
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    public APPUpdateDialog setCancelText(CharSequence charSequence) {
        cancelButton.setText(charSequence);
        return this;
    }

    public APPUpdateDialog setCancelVisibility(int visible) {
        cancelButton.setVisibility(visible);
        return this;
    }

    /**
     * Each call makes the list visible and builds a new adapter over the given entries, replacing
     * any earlier one.
     */
    public APPUpdateDialog setUpdateList(List<String> list) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new AppUpdateAdapter(context, list, "app_update");
        recyclerView.setAdapter(adapter);
        // post defers the size check until the list has been laid out, so getHeight returns its
        // measured height rather than 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if dpToPx(160) gives 320 px and the list measures 500 px, its
                        // layout height is capped at 320 px and the window is set to dpToPx(400)
                        // tall; a list measuring 300 px is left unchanged.
                        if (recyclerView.getHeight() > DensityUtils.dpToPx(context, 160f)) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                            layoutParams.height = DensityUtils.dpToPx(context, 160f);
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.height = DensityUtils.dpToPx(context, 400f);
                            getWindow().setAttributes(lp);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Confirm does not dismiss on its own, so this listener must call dismiss if the dialog should
     * close.
     */
    public APPUpdateDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public APPUpdateDialog setConfirmText(CharSequence charSequence) {
        confirmButton.setText(charSequence);
        return this;
    }

    public APPUpdateDialog setTitleText(CharSequence charSequence) {
        titleView.setText(charSequence);
        return this;
    }

    @Override
    public void show() {
        if ((context != null) && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
