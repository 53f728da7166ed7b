/*
 * Binds the order-card chat row layout, giving typed references to six child views and a nested
 * binding for the included time section. Both inflate overloads inflate
 * R.layout.ykfsdk_kf_chat_row_new_card_info_click_tx and pass the result to bind, which checks
 * each required id in turn and throws naming the first absent one; the private constructor is
 * called only after all seven lookups succeed.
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

public final class YkfsdkKfChatRowNewCardInfoClickTxBinding implements ViewBinding {
    /**
     * The view given to bind, cast to RelativeLayout and returned by getRoot; all other fields
     * come from its subtree.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ImageView ivOrderImg;

    @NonNull
    public final LinearLayout llOrderMain;

    @NonNull
    public final LinearLayout llOtherTitle;

    @NonNull
    public final TextView tvOrder;

    @NonNull
    public final TextView tvOrderTitle;

    @NonNull
    public final TextView tvSendOrder;

    /**
     * Private, so bind is the only caller and every argument has already passed its null check.
     */
    private YkfsdkKfChatRowNewCardInfoClickTxBinding(@NonNull RelativeLayout rootView,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ImageView ivOrderImg,
            @NonNull LinearLayout llOrderMain, @NonNull LinearLayout llOtherTitle,
            @NonNull TextView tvOrder, @NonNull TextView tvOrderTitle,
            @NonNull TextView tvSendOrder) {
        this.rootView = rootView;
        this.includeTime = includeTime;
        this.ivOrderImg = ivOrderImg;
        this.llOrderMain = llOrderMain;
        this.llOtherTitle = llOtherTitle;
        this.tvOrder = tvOrder;
        this.tvOrderTitle = tvOrderTitle;
        this.tvSendOrder = tvSendOrder;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowNewCardInfoClickTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowNewCardInfoClickTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets attachToRoot false so that it returns the inflated row rather than the
        // parent; the parent is still passed so layout parameters fit it, and addView below does
        // the attaching.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_new_card_info_click_tx, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowNewCardInfoClickTxBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Here include_time is checked first, so when it is absent the error names it even if
            // other views are missing too.
            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.iv_order_img;
            ImageView ivOrderImg = rootView.findViewById(id);
            if (ivOrderImg == null) {
                break missingId;
            }

            id = R.id.ll_order_main;
            LinearLayout llOrderMain = rootView.findViewById(id);
            if (llOrderMain == null) {
                break missingId;
            }

            id = R.id.ll_other_title;
            LinearLayout llOtherTitle = rootView.findViewById(id);
            if (llOtherTitle == null) {
                break missingId;
            }

            // The id resource is tv_order_ with a trailing underscore, while the field is tvOrder.
            id = R.id.tv_order_;
            TextView tvOrder = rootView.findViewById(id);
            if (tvOrder == null) {
                break missingId;
            }

            id = R.id.tv_order_title;
            TextView tvOrderTitle = rootView.findViewById(id);
            if (tvOrderTitle == null) {
                break missingId;
            }

            id = R.id.tv_send_order;
            TextView tvSendOrder = rootView.findViewById(id);
            if (tvSendOrder == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the row's root is not a RelativeLayout.
            return new YkfsdkKfChatRowNewCardInfoClickTxBinding((RelativeLayout) rootView, binding_includeTime,
                    ivOrderImg, llOrderMain, llOtherTitle, tvOrder, tvOrderTitle, tvSendOrder);
        }
        // getResourceName gives the full package:type/entry name of the id that caused the break,
        // used in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
