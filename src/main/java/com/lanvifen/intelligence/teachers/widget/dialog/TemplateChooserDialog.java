/*
 * Shows a list of strings in a bottom-anchored dialog and returns the tapped string to a listener.
 * The constructor inflates the layout at full screen width, fills a RecyclerView through
 * CommentTempAdapter and sets the slide animation and bottom gravity. After the first layout, a
 * posted task caps the content height at 450dp when the list is taller than that. The context must
 * be an Activity, because of the cast in that task. setItemListener must be called before the user
 * taps an item.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.CommentTempAdapter;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class TemplateChooserDialog extends Dialog {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private ImageView closeIcon;
    /**
     * The same list object backs the adapter and the position lookup in the click handler, so the
     * two stay in step.
     */
    private List<String> items;
    private ItemSelectListener itemListener;

    @SuppressLint("InflateParams")
    public TemplateChooserDialog(@NonNull Context context, List<String> items) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.items = items;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rec_temp, null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = this.context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        initViews();
        setupWindow();
    }

    private void setupWindow() {
        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_rec_temp);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new CommentTempAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(items);
        closeIcon = findViewById(R.id.iv_close_dg);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes straight into items. itemListener must already be set, or
                // this call throws.
                itemListener.onItemSelected(items.get(position));
                dismiss();
            }
        });

        // Posting defers the check until after layout, when recyclerView.getHeight() holds a
        // measured value. Until then, the height is 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 列表过高时把弹窗高度限制为450dp
                        if (recyclerView.getHeight() > DensityUtils.dpToPx(context, 450f)) {
                            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                            layoutParams.height = DensityUtils.dpToPx(context, 450f);
                            contentView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        });

    }

    public interface ItemSelectListener {
        void onItemSelected(String text);
    }

    public void setItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }
}
