/*
 * Renders home recommendation sections of two kinds: type 1 as a horizontal strip of image cards
 * and type 2 as a two-column grid of video cards. Each section gets a child adapter built anew on
 * every bind, and tapping a child card navigates with type 3 and that card's data. Tapping a
 * child's mark icon stores the section and child positions in shared fields. getPopupDirection
 * then picks a side from the icon's screen position and inflates a fresh popup, and showSignPopup
 * shows it. Tapping the popup's sign passes the stored positions to the listener and dismisses the
 * popup, so setListener must be called before any popup opens.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.NavigationUtils;
import com.lanvifen.intelligence.teachers.utils.ScreenUtils;
import com.lanvifen.intelligence.teachers.utils.image.ImageLoader;
import com.lanvifen.intelligence.teachers.widget.pop.SmartPopupWindow;

import java.util.List;

/**
 * 首页推荐 adapter
 */
public class HomeRecAdapter extends BaseMultiItemQuickAdapter<RecommendEntity, BaseViewHolder> {
    //标签实例
    private RelativeLayout signLayout;
    //标签弹窗
    private SmartPopupWindow popupWindow;
    // 向上偏移大小
    private int popupOffset;
    //点击的条目
    private int clickedPosition;
    //子条目点击的位
    private int clickedChildPosition;
    //监听
    private SignClickListener listener;


    /**
     * Registers layouts for item types 1 and 2; bindItem's switch handles only these two.
     */
    public HomeRecAdapter(List<RecommendEntity> data) {
        super(data);
        //有两个Item
        addItemType(1, R.layout.rv_img_item_recommend);
        addItemType(2, R.layout.rv_video_item_recommend);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final RecommendEntity item) {
        bindItem(holder, item);
    }

    //绑定Item
    protected void bindItem(final BaseViewHolder holder, final RecommendEntity o) {
        //设置文本
        holder.setText(R.id.tv_item_title, o.getTitle())
                .setText(R.id.tv_item_des, "(" + o.getDesc() + ")");
        // An empty icon URL clears the icon instead of loading one.
        if (!TextUtils.isEmpty(o.getIcon())) {
            ImageLoader.getInstance().loadImage((ImageView) holder.getView(R.id.iv_icon), o.getIcon(), 0);
        } else {
            // Clearing the icon matters because a recycled holder could still show the previous
            // item's icon.
            holder.setImageDrawable(R.id.iv_icon, null);
        }
        //根据不同类型处理
        switch (o.getItemType()) {
            // Each bind sets a new LayoutManager and child adapter on the inner RecyclerView,
            // replacing those from an earlier bind of this holder.
            case 1:
                //添加条目点击监听
                holder.addOnClickListener(R.id.tv_show_all);
                //读取视图数据
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_recommend_item);
                //为横向RV 添加 方向布局
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                //创建适配器
                HomeRecImgAdapter recImgAdapter = new HomeRecImgAdapter();
                //绑定适配器
                recImgAdapter.bindToRecyclerView(recyclerView);
                //设置数据
                recImgAdapter.setNewData(o.getList());
                //设置点击事件
                recImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //获取数据
                        RecommendEntity.ListBean data = o.getList().get(position);
                        // position indexes o.getList(), the same list given to the child adapter;
                        // the last argument passes the app's isAppShowing flag along.
                        NavigationUtils.navigate(mContext, 3, data.getData(),
                                LanvifenTeacherApp.getInstance().isAppShowing());
                    }
                });
                //新增标签点击监听
                recImgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only the mark icon opens the popup. The section position is read when
                        // the click happens, not when the row is bound. Image rows pass true,
                        // which lets getPopupDirection place the popup on the left.
                        if (view.getId() == R.id.iv_mark_icon) {
                            //获取点击的条目
                            clickedPosition = holder.getLayoutPosition();
                            //获取点击的子条目
                            clickedChildPosition = position;
                            //弹出标签
                            showSignPopup(view, true, DensityUtils.dp2px(mContext, 14));
                        }
                    }
                });
                break;
            case 2:
                //添加条目点击监听
                holder.addOnClickListener(R.id.tv_show_all);
                //读取视图数据
                RelativeLayout changeLayout = (RelativeLayout) holder.getView(R.id.ll_change_data);
                // The change-data button is shown, and registered for clicks, only when isShow is
                // true.
                if (o.isShow()) {
                    //添加条目点击监听
                    holder.addOnClickListener(R.id.ll_change_data);
                    changeLayout.setVisibility(View.VISIBLE);
                } else {
                    changeLayout.setVisibility(View.GONE);
                }
                // The grid refuses vertical scrolling, which leaves vertical scrolling to the
                // outer list.
                RecyclerView videoView = (RecyclerView) holder.getView(R.id.rv_recommend_item);
                //设置两列且不可纵向滚动的网格布局
                videoView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                //创建适配器
                HomeRecVideoAdapter videoAdapter = new HomeRecVideoAdapter();
                //绑定适配器
                videoAdapter.bindToRecyclerView(videoView);
                //设置数据
                videoAdapter.setNewData(o.getList());
                //设置点击事件
                videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //获取数据
                        RecommendEntity.ListBean data = o.getList().get(position);
                        NavigationUtils.navigate(mContext, 3, data.getData(),
                                LanvifenTeacherApp.getInstance().isAppShowing());
                    }
                });
                //新增标签点击监听
                videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Same as the image case except that false is passed, so video rows always
                        // get a right-side popup.
                        if (view.getId() == R.id.iv_mark_icon) {
                            //获取点击的条目
                            clickedPosition = holder.getLayoutPosition();
                            //获取点击的子条目
                            clickedChildPosition = position;
                            //弹出标签
                            showSignPopup(view, false, DensityUtils.dp2px(mContext, 14));
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置监听
     */
    public void setListener(SignClickListener listener) {
        this.listener = listener;
    }

    //根据方向显示标签弹窗
    private void showSignPopup(View view, boolean isImage, int offset) {
        // 标签弹窗的偏移大小
        popupOffset = offset;
        //获取弹窗方向并加载布局
        String string = getPopupDirection(view, isImage);
        //将弹窗显示在不同的位置
        switch (string) {
            // The four cases match the strings getPopupDirection returns. The two top cases use a
            // positive offset and the two below cases use it negated.
            case "RIGHT_TOP":
                //修改显示layout的背景
                signLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sign_top_left));
                popupWindow.showAtAnchorView(view, 1, 4, 16, popupOffset);
                break;
            // RIGHT_BELOW keeps the background of the freshly inflated layout unchanged.
            case "RIGHT_BELOW":
                //显示在下方位置
                popupWindow.showAtAnchorView(view, 2, 4, 16, -popupOffset);
                break;
            case "LEFT_TOP":
                signLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sign_top_right));
                popupWindow.showAtAnchorView(view, 1, 3, 10, popupOffset);
                break;
            case "LEFT_BELOW":
                signLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sign_pop_left));
                popupWindow.showAtAnchorView(view, 2, 3, 10, -popupOffset);
                break;
        }
    }

    //加载标签弹窗的布局
    private void inflateSignPopup(int layoutId) {
        // The layout is inflated without a parent on every popup, so signLayout and popupWindow
        // are replaced each time.
        View popupView = LayoutInflater.from(mContext).inflate(layoutId, null);
        //获取点击的图标
        signLayout = popupView.findViewById(R.id.ll_sign);
        //绑定监听
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSignClick(clickedPosition, clickedChildPosition);
                popupWindow.dismiss();
            }
        });
        //创建并绑定
        popupWindow = SmartPopupWindow.PopupBuilder.create((Activity) mContext, popupView)
                .setAlpha(0.6F).build();
    }

    /**
     * 获取标签弹窗方向
     */
    private String getPopupDirection(View view, boolean isImg) {
        int[] viewCoordinate = new int[2];
        //获取点击图标的坐标
        view.getLocationOnScreen(viewCoordinate);
        // viewY is the space from the icon's top edge down to the screen bottom, less a 48dp
        // strip. Example: with a 1920px screen at 3x density and an icon at y 1750, viewY is 1920
        // - 144 - 1750 = 26px. That is below 81dp (243px), so the popup goes on top.
        int viewY = ScreenUtils.screenHeight - DensityUtils.dp2px(mContext, 48) - viewCoordinate[1];
        int viewX = viewCoordinate[0];
        // Left placement needs an icon within 139dp of the screen's left edge, and only image rows
        // qualify.
        if (viewX < DensityUtils.dp2px(mContext, 139) && isImg) {
            if (viewY < DensityUtils.dp2px(mContext, 81)) {
                //下方空间不足 弹窗显示在上方
                inflateSignPopup(R.layout.layout_rec_sign_top_pop);
                // Top placements replace the 14dp offset passed to showSignPopup with 12dp.
                popupOffset = DensityUtils.dp2px(mContext, 12);
                return "LEFT_TOP";
            } else {
                //弹窗显示在下方
                inflateSignPopup(R.layout.layout_rec_sign_popup);
                return "LEFT_BELOW";
            }
        } else {
            if (viewY < DensityUtils.dp2px(mContext, 81)) {
                //下方空间不足 弹窗显示在上方
                inflateSignPopup(R.layout.layout_rec_sign_top_pop);
                popupOffset = DensityUtils.dp2px(mContext, 12);
                return "RIGHT_TOP";
            } else {
                //弹窗显示在下方
                inflateSignPopup(R.layout.layout_rec_sign_popup);
                return "RIGHT_BELOW";
            }
        }
    }

    //点击标签回调
    public interface SignClickListener {
        /**
         * clickedPosition is the section's layout position, and clickPosInChild is the card index
         * within that section.
         */
        void onSignClick(int clickedPosition,int clickPosInChild);
    }
}
