/*
 * Binds a received order-card chat row, giving typed references to eleven of its child views and a
 * nested binding for the included time section. Compared with YkfsdkKfChatRowLogisticsTxBinding it
 * adds ll_received_new_order_info and lacks chatting_state_iv, chatting_withdraw_tv,
 * tv_logistics_tx_ and uploading_pb, so a row inflated from one layout cannot be bound with the
 * other class. Each inflate overload inflates R.layout.ykfsdk_kf_chat_row_received_newcardinfo_rx
 * and passes the row to bind, which looks up twelve ids in a fixed order and throws naming the
 * first absent one. Only when all are found does the private constructor store them in final
 * fields.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

/**
 * An instance exists only through bind, because the constructor is private; it holds references
 * and performs no view work.
 */
public final class YkfsdkKfChatRowReceivedNewcardinfoRxBinding implements ViewBinding {
    /**
     * The view bind was given, cast to RelativeLayout; getRoot returns it, and the other fields
     * were all found in its subtree.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    /**
     * A binding made over the include_time view rather than the view itself, so the included
     * section's children are reached through it.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ImageView ivLogisticsTxImg;

    @NonNull
    public final LinearLayout kfChatRichLin;

    @NonNull
    public final LinearLayout llReceivedNewOrderInfo;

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

    /**
     * Private so that bind, which has null-checked each found view, is the only caller.
     */
    private YkfsdkKfChatRowReceivedNewcardinfoRxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
            @NonNull ImageView chattingAvatarIv, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
            @NonNull ImageView ivLogisticsTxImg, @NonNull LinearLayout kfChatRichLin,
            @NonNull LinearLayout llReceivedNewOrderInfo, @NonNull TextView tvLogisticsTxNum,
            @NonNull TextView tvLogisticsTxPrice, @NonNull TextView tvLogisticsTxSecond,
            @NonNull TextView tvLogisticsTxState, @NonNull TextView tvLogisticsTxTitle) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.includeTime = includeTime;
        this.ivLogisticsTxImg = ivLogisticsTxImg;
        this.kfChatRichLin = kfChatRichLin;
        this.llReceivedNewOrderInfo = llReceivedNewOrderInfo;
        this.tvLogisticsTxNum = tvLogisticsTxNum;
        this.tvLogisticsTxPrice = tvLogisticsTxPrice;
        this.tvLogisticsTxSecond = tvLogisticsTxSecond;
        this.tvLogisticsTxState = tvLogisticsTxState;
        this.tvLogisticsTxTitle = tvLogisticsTxTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowReceivedNewcardinfoRxBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the row is neither attached nor given layout parameters from a container,
        // so the caller must add getRoot() to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowReceivedNewcardinfoRxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because with true the inflater returns the parent instead of the
        // row that bind needs; the parent is still passed so the row's layout parameters match its
        // type.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_received_newcardinfo_rx, parent, false);
        if (attachToParent) {
            // Attaching is done by hand before bind, so the returned binding's root is already a
            // child of parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowReceivedNewcardinfoRxBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // id is set before every lookup so that after a break it still names the absent view;
            // for example, a row that has the first three views but no include_time breaks at the
            // fourth check with id equal to R.id.include_time.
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

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Only the presence of include_time is checked here; the view is passed to
            // YkfsdkYkfChatitemTimeBinding.bind and that binding is stored in place of the view.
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

            // This id has no counterpart in YkfsdkKfChatRowLogisticsTxBinding, so it is what makes
            // the received layout fail bind in that class and vice versa.
            id = R.id.ll_received_new_order_info;
            LinearLayout llReceivedNewOrderInfo = rootView.findViewById(id);
            if (llReceivedNewOrderInfo == null) {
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

            // Reached only when all twelve lookups succeeded; the cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new YkfsdkKfChatRowReceivedNewcardinfoRxBinding((RelativeLayout) rootView,
                    chartFromContainer, chatfromTvName, chattingAvatarIv, binding_includeTime,
                    ivLogisticsTxImg, kfChatRichLin, llReceivedNewOrderInfo, tvLogisticsTxNum,
                    tvLogisticsTxPrice, tvLogisticsTxSecond, tvLogisticsTxState,
                    tvLogisticsTxTitle);
        }
        // Resources.getResourceName turns the id left by the break into its full
        // package:type/entry name, so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning means no caller ever holds a binding with a field left
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
