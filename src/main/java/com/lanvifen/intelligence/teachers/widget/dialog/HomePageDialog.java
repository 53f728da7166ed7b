/*
 * Shows a centered, dimmed announcement with an optional banner image, a list of text lines and
 * one or two buttons; back and outside taps cannot close it. The constructor sets the layout,
 * stores the flags, looks up views, wires clicks and then adjusts the window and buttons, so
 * setupWindow can read the views found earlier. Callers then chain setters for texts, banner,
 * items and listeners. Button taps only forward to the caller's listeners; within this class, only
 * the optional close icon dismisses the dialog.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.AppUpdateAdapter;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.lanvifen.intelligence.teachers.utils.glide.RoundedCornersTransformation;

import java.util.List;

public class HomePageDialog extends Dialog {

    private RecyclerView listView;
    private Button rightButton;
    private Button leftButton;
    private ImageView closeButton;
    private ImageView bannerView;
    // 添加背景、以免overlay的时候显现初始化过程
    private RelativeLayout bgLayout;

    public HomePageDialog(@NonNull Context context, boolean showLeftButton, boolean closable) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_home_page);
        this.context = context;
        this.showLeftButton = showLeftButton;
        this.closable = closable;
        initViews();
        bindListeners();
        setupWindow();
    }

    private void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setDimAmount(0.6f);
        window.setAttributes(wlp);

        // With the left button gone, the right button gets a fixed 135dp width instead of its
        // layout width.
        if (!showLeftButton) {
            leftButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
            layoutParams.width = DensityUtils.dipToPx(context, 135f);
            rightButton.setLayoutParams(layoutParams);
        }
    }

    private void bindListeners() {
        // Neither button dismisses on its own; a listener must call dismiss if the tap should
        // close the dialog.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null)
                    rightListener.onClick(v);
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null)
                    leftListener.onClick(v);
            }
        });
        // The close icon is made visible and wired only when closable, so a non-closable dialog
        // has no built-in way to close.
        if (closable) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check skips dismiss when the dialog is already hidden.
                    if (HomePageDialog.this.isShowing()) {
                        HomePageDialog.this.dismiss();
                    }
                }
            });
        }
    }

    private void initViews() {
        bgLayout = findViewById(R.id.rl_bg);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        closeButton = findViewById(R.id.iv_close);
        bannerView = findViewById(R.id.iv_banner);
        listView = findViewById(R.id.rv_home_page);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
    }

    @Override
    public void dismiss() {
        // The cast requires an Activity context; both show and dismiss are skipped while the
        // activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public HomePageDialog setRightText(CharSequence text) {
        rightButton.setText(text);
        return this;
    }

    public HomePageDialog setLeftText(CharSequence text) {
        leftButton.setText(text);
        return this;
    }

    /**
     * A null or empty URL leaves the banner view as the layout has it. Otherwise the image loads
     * through GlideImageLoader with a placeholder drawable and rounded top corners.
     */
    public HomePageDialog setBanner(String bannerUrl) {
        if (!TextUtils.isEmpty(bannerUrl)) {
            GlideImageLoader.getInstance().load(bannerView, bannerUrl, R.drawable.bg_fresco_img, 25, RoundedCornersTransformation.CornerType.TOP);
        }
        return this;
    }

    /**
     * Builds a new adapter on each call, then waits for the list to be laid out before measuring
     * it.
     */
    public HomePageDialog setItems(List<String> items) {
        AppUpdateAdapter adapter = new AppUpdateAdapter(context, items, "home_page");
        listView.setAdapter(adapter);
        // Posting defers the measurement until after layout, when getHeight returns the real list
        // height.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if 160dp converts to 320px and the list measures 500px, the
                        // list height parameter becomes 320px and the window is given the 460dp
                        // height. A list of 300px keeps its size, and the window keeps its height.
                        int height = listView.getHeight();
                        if (height > DensityUtils.dipToPx(context, 160)) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                            layoutParams.height = DensityUtils.dipToPx(context, 160);
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.height = DensityUtils.dipToPx(context, 460);
                            getWindow().setAttributes(lp);
                        }
                        // Runs in both branches, so the background appears only after the size
                        // check is done.
                        bgLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * This flag and closable are read only during construction, so they decide the layout once.
     */
    private boolean showLeftButton;
    private Context context;
    private boolean closable;

    public HomePageDialog setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public HomePageDialog setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }
}
