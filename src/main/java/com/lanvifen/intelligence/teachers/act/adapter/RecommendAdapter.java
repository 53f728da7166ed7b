/*
 * Lists RecommendEntity sections, each with a title, a bracketed description and an optional icon.
 * Each section fills a nested list by item type: type 1 gets a horizontal row of
 * RecommendImgAdapter cards, and type 2 gets a two-column, non-scrolling grid of
 * RecommendVideoAdapter cells with an optional change-data bar. Tapping a nested card opens its
 * data through H5OpenUtils. Tapping a card's mark icon stores the section and card positions, and
 * showPopupAt then builds a fresh SmartPopupWindow via computePopupDirection and places it beside
 * the icon. A tap on the popup's ll_sign passes the stored positions to the
 * RecommendSignClickListener.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.lanvifen.intelligence.teachers.widget.pop.SmartPopupWindow;

import java.util.List;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommendEntity, BaseViewHolder> {


    /**
     * Replaced with a new window each time showPopup runs; showPopupAt relies on
     * computePopupDirection having built it first.
     */
    private SmartPopupWindow popupWindow;
    private RelativeLayout popupLayout;


    /**
     * The outer section position and the inner card position, captured when a mark icon is tapped
     * and read later when the popup is tapped.
     */
    private int clickedPosition;
    private int clickedChildPosition;

    /**
     * Called without a null check from the popup's click handler, so it has to be set before any
     * popup can be tapped.
     */
    private RecommendSignClickListener signClickListener;

    /**
     * Distance between icon and popup: it starts as the caller's offset (14dp from both nested
     * lists) and is replaced by 12dp when the popup goes above the icon.
     */
    private int popupOffset;

    public RecommendAdapter(List<RecommendEntity> list) {
        super(list);

        // Items whose getItemType returns 1 use the image layout, and items returning 2 use the
        // video layout.
        addItemType(1, R.layout.rv_img_item_recommend);

        addItemType(2, R.layout.rv_video_item_recommend);
    }

    /**
     * Inflates the given layout, wires its ll_sign view to report the stored positions and
     * dismiss, and builds the window with background alpha 0.6; getContext must be an Activity for
     * the cast.
     */
    private void showPopup(int layoutId) {
        View contentView = LayoutInflater.from(getContext())
                .inflate(layoutId, null);
        popupLayout = contentView.findViewById(R.id.ll_sign);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signClickListener.onSignClick(clickedPosition, clickedChildPosition);
                popupWindow.dismiss();
            }
        });
        SmartPopupWindow.Builder builder = SmartPopupWindow.Builder.create((Activity) getContext(), contentView);
        builder.setBackgroundAlpha(0.6f);
        popupWindow = builder.build();
    }

    /**
     * Picks one of four placements and, as a side effect, builds the popup with the matching
     * layout and sets popupOffset to 12dp for the placements above the icon.
     */
    private String computePopupDirection(View anchor, boolean isLeft) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // This is the space from the anchor's top down to 48dp above the screen bottom. At density
        // 3 on a 2000px-tall screen, an anchor at y 1800 leaves 2000 - 144 - 1800 = 56px, which is
        // below the 243px of 81dp, so the top layout is used.
        int popupHeight = DeviceUtils.screenHeight - DensityUtils.dipToPx(getContext(), 48) - location[1];
        // The left placements apply only when the caller passes isLeft and the anchor starts less
        // than 139dp from the screen's left edge.
        if (location[0] < DensityUtils.dipToPx(getContext(), 139) && isLeft) {
            if (popupHeight < DensityUtils.dipToPx(getContext(), 81)) {
                showPopup(R.layout.layout_rec_sign_top_pop);
                //左边上面
                popupOffset = DensityUtils.dipToPx(getContext(), 12);
                return "LEFT_TOP";
            } else {
                showPopup(R.layout.layout_rec_sign_popup);
                //左边下面
                return "LEFT_BELOW";
            }
        } else {
            if (popupHeight < DensityUtils.dipToPx(getContext(), 81)) {
                showPopup(R.layout.layout_rec_sign_top_pop);
                //右边上面
                popupOffset = DensityUtils.dipToPx(getContext(), 12);
                return "RIGHT_TOP";
            } else {
                showPopup(R.layout.layout_rec_sign_popup);
                //右边下面
                return "RIGHT_BELOW";
            }
        }
    }

    private void showPopupAt(View showView, boolean isLeft, int offset) {
        popupOffset = offset;
        // The last showRelativeTo argument is -popupOffset for placements below the icon and
        // +popupOffset for those above; RIGHT_BELOW keeps the layout's own background.
        switch (computePopupDirection(showView, isLeft)) {
            case "LEFT_BELOW":
                popupLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_sign_pop_left));
                popupWindow.showRelativeTo(showView, 2, 3, 10, -popupOffset);
                break;
            case "LEFT_TOP":
                popupLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_sign_top_right));
                popupWindow.showRelativeTo(showView, 1, 3, 10, popupOffset);
                break;
            case "RIGHT_BELOW":
                popupWindow.showRelativeTo(showView, 2, 4, 16, -popupOffset);
                break;
            case "RIGHT_TOP":
                popupLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_sign_top_left));
                popupWindow.showRelativeTo(showView, 1, 4, 16, popupOffset);
                break;
            default:
                break;
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendEntity item) {
        // The description is shown wrapped in parentheses.
        helper.setText(R.id.tv_item_title, item.getTitle())
                .setText(R.id.tv_item_des, "(" + item.getDesc() + ")");
        if (!TextUtils.isEmpty(item.getIcon())) {
            GlideImageLoader.getInstance().loadImage(((ImageView) helper.getView(R.id.iv_icon)), item.getIcon(), 0);
        } else {
            // Cleared so a recycled holder does not keep the previous section's icon.
            helper.setImageDrawable(R.id.iv_icon, null);
        }

        switch (item.getItemType()) {
            case 1:
                RecyclerView imgRv = helper.getView(R.id.rv_recommend_item);
                // A new layout manager and nested adapter are created on each bind, and the
                // listeners set below close over this section's item and holder.
                imgRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                RecommendImgAdapter imgAdapter = new RecommendImgAdapter();
                imgRv.setAdapter(imgAdapter);
                imgAdapter.setNewInstance(item.getList());

                imgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The card is looked up in the section's list by the clicked position, and
                        // its data is handed to H5OpenUtils together with whether the app is
                        // currently showing.
                        H5OpenUtils.openH5ViewFromJson(getContext(), 3,
                                item.getList().get(position).getData(), LanvifenTeacherApp.getInstance().isAppShowing());
                    }
                });
                imgAdapter.addChildClickViewIds(R.id.iv_mark_icon);
                imgAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.iv_mark_icon) {
                            // The section position is read at tap time, so it reflects where the
                            // holder is now, not where it was bound.
                            clickedPosition = helper.getLayoutPosition();
                            clickedChildPosition = position;
                            // isLeft is true here, so image cards near the left edge can get a
                            // left placement.
                            showPopupAt(view, true, DensityUtils.dipToPx(getContext(), 14));
                        }
                    }
                });
                break;
            case 2:
                RelativeLayout changDataRl = helper.getView(R.id.ll_change_data);
                // Both branches set the visibility because a recycled holder may carry the other
                // state.
                if (item.isShow()) {
                    changDataRl.setVisibility(View.VISIBLE);
                } else {
                    changDataRl.setVisibility(View.GONE);
                }
                RecyclerView videoRv = helper.getView(R.id.rv_recommend_item);
                // Vertical scrolling is switched off for the grid's layout manager.
                videoRv.setLayoutManager(new GridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                RecommendVideoAdapter videoAdapter = new RecommendVideoAdapter();
                videoRv.setAdapter(videoAdapter);
                videoAdapter.setNewInstance(item.getList());
                videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        H5OpenUtils.openH5ViewFromJson(getContext(), 3,
                                item.getList().get(position).getData(), LanvifenTeacherApp.getInstance().isAppShowing());
                    }
                });
                videoAdapter.addChildClickViewIds(R.id.iv_mark_icon);
                videoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.iv_mark_icon) {
                            clickedPosition = helper.getLayoutPosition();
                            clickedChildPosition = position;
                            // isLeft is false here, so popups for video cells always use a right
                            // placement.
                            showPopupAt(view, false, DensityUtils.dipToPx(getContext(), 14));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    public interface RecommendSignClickListener {
        /**
         * item is the outer section position, and childPosition is the card's position within that
         * section's list.
         */
        void onSignClick(int item, int childPosition);
    }

    public void setSignClickListener(RecommendSignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

}
