/*
 * Binds a chat row layout holding a container, a content text, a sender name text, an avatar image
 * and an included time section. inflate hands the unattached root to bind, which resolves each id
 * in order. For the included section, bind wraps the found view in its own nested binding. The
 * first id not found stops the process with an exception naming it; otherwise every field is
 * filled.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowBreakTipRxBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final TextView chatContentTv;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    /**
     * A nested binding rather than a view: it gives typed access to the included time layout,
     * built from the view with id include_time.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    private YkfsdkKfChatRowBreakTipRxBinding(@NonNull RelativeLayout rootView,
                                             @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatContentTv,
                                             @NonNull TextView chatfromTvName, @NonNull ImageView chattingAvatarIv,
                                             @NonNull YkfsdkYkfChatitemTimeBinding includeTime) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatContentTv = chatContentTv;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.includeTime = includeTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowBreakTipRxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowBreakTipRxBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation keeps the returned view as the layout root; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_break_tip_rx, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowBreakTipRxBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups stop at the first miss, so if several ids are absent only the earliest in
            // this order is reported.
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chat_content_tv;
            TextView chatContentTv = rootView.findViewById(id);
            if (chatContentTv == null) {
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
            // Looked up as a plain View because only its presence matters here; its contents are
            // handled by the nested bind below.
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Runs only after include_time was found, so the nested bind never receives null. The
            // include comes last in this row, so every other view has already been confirmed by
            // this point.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            // The root is cast to RelativeLayout only here, after all lookups succeeded; a root of
            // another type throws ClassCastException.
            return new YkfsdkKfChatRowBreakTipRxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatContentTv, chatfromTvName, chattingAvatarIv, binding_includeTime);
        }
        // id holds the last lookup attempted, so this names exactly the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
