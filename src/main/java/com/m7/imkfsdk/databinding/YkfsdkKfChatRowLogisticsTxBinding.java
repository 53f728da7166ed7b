/*
 * Wraps one inflated chat-row layout and gives typed references to fourteen of its child views
 * plus a nested binding for the included time section, so callers do not look views up by id
 * themselves. Either inflate overload inflates R.layout.ykfsdk_kf_chat_row_logistics_tx and passes
 * the result to bind, or a caller can call bind directly on a hierarchy it already has. bind looks
 * up each required id in a fixed order, stops at the first one that is absent and throws with that
 * id's resource name. Only when every lookup succeeds does it call the private constructor, which
 * stores the references in final fields that never change afterwards.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

/**
 * An instance can only come from bind, because the constructor is private; it holds references and
 * does no view work of its own.
 */
public final class YkfsdkKfChatRowLogisticsTxBinding implements ViewBinding {
    /**
     * The view bind was given, cast to RelativeLayout; getRoot returns it, and every other field
     * was found in its subtree with findViewById.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final ImageView chattingStateIv;

    @NonNull
    public final TextView chattingWithdrawTv;

    /**
     * Holds a binding built on the view with id include_time rather than the view itself, so the
     * included section's children are reached through this object.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ImageView ivLogisticsTxImg;

    @NonNull
    public final LinearLayout kfChatRichLin;

    @NonNull
    public final TextView tvLogisticsTx;

    @NonNull
    public final TextView tvLogisticsTxNum;

    @NonNull
    public final TextView tvLogisticsTxPrice;

    @NonNull
    public final TextView tvLogisticsTxSecond;

    @NonNull
    public final TextView tvLogisticsTxState;

    @NonNull
    public final TextView tvLogisticsTxTitle;

    @NonNull
    public final ProgressBar uploadingPb;

    /**
     * Private so that bind, which has already checked each found view for null, is the only
     * caller.
     */
    private YkfsdkKfChatRowLogisticsTxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
            @NonNull ImageView chattingAvatarIv, @NonNull ImageView chattingStateIv,
            @NonNull TextView chattingWithdrawTv, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
            @NonNull ImageView ivLogisticsTxImg, @NonNull LinearLayout kfChatRichLin,
            @NonNull TextView tvLogisticsTx, @NonNull TextView tvLogisticsTxNum,
            @NonNull TextView tvLogisticsTxPrice, @NonNull TextView tvLogisticsTxSecond,
            @NonNull TextView tvLogisticsTxState, @NonNull TextView tvLogisticsTxTitle,
            @NonNull ProgressBar uploadingPb) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingStateIv = chattingStateIv;
        this.chattingWithdrawTv = chattingWithdrawTv;
        this.includeTime = includeTime;
        this.ivLogisticsTxImg = ivLogisticsTxImg;
        this.kfChatRichLin = kfChatRichLin;
        this.tvLogisticsTx = tvLogisticsTx;
        this.tvLogisticsTxNum = tvLogisticsTxNum;
        this.tvLogisticsTxPrice = tvLogisticsTxPrice;
        this.tvLogisticsTxSecond = tvLogisticsTxSecond;
        this.tvLogisticsTxState = tvLogisticsTxState;
        this.tvLogisticsTxTitle = tvLogisticsTxTitle;
        this.uploadingPb = uploadingPb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the row gets no layout parameters from a container and is not attached, so
     * the caller must add getRoot() to a parent itself.
     */
    @NonNull
    public static YkfsdkKfChatRowLogisticsTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowLogisticsTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, because with true LayoutInflater returns the parent
        // instead of the inflated row, and bind needs the row; the parent is still passed so the
        // row's layout parameters are built for that parent type.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_logistics_tx, parent, false);
        if (attachToParent) {
            // Attaching is done by hand before bind, so the returned binding's root is already a
            // child of parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds all fifteen required ids and whose root is a
     * RelativeLayout; a missing id gives NullPointerException and a root of another type gives
     * ClassCastException at the cast below.
     */
    @NonNull
    public static YkfsdkKfChatRowLogisticsTxBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // id is set before each lookup so that after a break it still names the view that was
            // not found; for example, a hierarchy with chart_from_container but without
            // chatfrom_tv_name breaks at the second check with id equal to R.id.chatfrom_tv_name.
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chatfrom_tv_name;
            TextView chatfromTvName = rootView.findViewById(id);
            if (chatfromTvName == null) {
                break missingId;
            }

            id = R.id.chatting_avatar_iv;
            ImageView chattingAvatarIv = rootView.findViewById(id);
            if (chattingAvatarIv == null) {
                break missingId;
            }

            id = R.id.chatting_state_iv;
            ImageView chattingStateIv = rootView.findViewById(id);
            if (chattingStateIv == null) {
                break missingId;
            }

            id = R.id.chatting_withdraw_tv;
            TextView chattingWithdrawTv = rootView.findViewById(id);
            if (chattingWithdrawTv == null) {
                break missingId;
            }

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Only the presence of the include_time view is checked here; the view is then passed
            // to YkfsdkYkfChatitemTimeBinding.bind and the resulting binding is kept in place of
            // the raw view.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.iv_logistics_tx_img;
            ImageView ivLogisticsTxImg = rootView.findViewById(id);
            if (ivLogisticsTxImg == null) {
                break missingId;
            }

            id = R.id.kf_chat_rich_lin;
            LinearLayout kfChatRichLin = rootView.findViewById(id);
            if (kfChatRichLin == null) {
                break missingId;
            }

            // The id resource ends in an underscore, tv_logistics_tx_, while the field name drops
            // it, so searching for the field name will not find the id.
            id = R.id.tv_logistics_tx_;
            TextView tvLogisticsTx = rootView.findViewById(id);
            if (tvLogisticsTx == null) {
                break missingId;
            }

            id = R.id.tv_logistics_tx_num;
            TextView tvLogisticsTxNum = rootView.findViewById(id);
            if (tvLogisticsTxNum == null) {
                break missingId;
            }

            id = R.id.tv_logistics_tx_price;
            TextView tvLogisticsTxPrice = rootView.findViewById(id);
            if (tvLogisticsTxPrice == null) {
                break missingId;
            }

            id = R.id.tv_logistics_tx_second;
            TextView tvLogisticsTxSecond = rootView.findViewById(id);
            if (tvLogisticsTxSecond == null) {
                break missingId;
            }

            id = R.id.tv_logistics_tx_state;
            TextView tvLogisticsTxState = rootView.findViewById(id);
            if (tvLogisticsTxState == null) {
                break missingId;
            }

            id = R.id.tv_logistics_tx_title;
            TextView tvLogisticsTxTitle = rootView.findViewById(id);
            if (tvLogisticsTxTitle == null) {
                break missingId;
            }

            id = R.id.uploading_pb;
            ProgressBar uploadingPb = rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the cast matches the RelativeLayout
            // type that getRoot returns.
            return new YkfsdkKfChatRowLogisticsTxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatfromTvName, chattingAvatarIv, chattingStateIv, chattingWithdrawTv,
                    binding_includeTime, ivLogisticsTxImg, kfChatRichLin, tvLogisticsTx,
                    tvLogisticsTxNum, tvLogisticsTxPrice, tvLogisticsTxSecond, tvLogisticsTxState,
                    tvLogisticsTxTitle, uploadingPb);
        }
        // Resources.getResourceName turns the numeric id into its full package:type/entry name, so
        // the message names the view instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a caller never receives a binding with some fields left null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
