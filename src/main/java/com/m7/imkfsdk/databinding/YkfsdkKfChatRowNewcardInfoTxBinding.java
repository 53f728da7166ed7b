/*
 * Binds a chat row layout holding a child card, giving typed references to ten of its child views
 * and a nested binding for the included time section. Each inflate overload inflates
 * R.layout.ykfsdk_kf_chat_row_newcard_info_tx and hands the row to bind; bind can also be called
 * on an existing hierarchy. bind looks up the eleven required ids in a fixed order, throws naming
 * the first one absent, and otherwise builds the binding through the private constructor, whose
 * final fields then stay fixed.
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
 * Created only through bind, since the constructor is private; it holds view references and
 * nothing else.
 */
public final class YkfsdkKfChatRowNewcardInfoTxBinding implements ViewBinding {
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

    /**
     * A binding made from the include_time view, not the view itself; the included section's
     * children are reached through it.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ImageView ivChildImg;

    @NonNull
    public final LinearLayout kfChatRichLin;

    @NonNull
    public final LinearLayout llOtherTitle;

    @NonNull
    public final TextView tvChild;

    @NonNull
    public final TextView tvChildTitle;

    @NonNull
    public final ProgressBar uploadingPb;

    /**
     * Private so that bind, after checking each found view for null, is the only caller.
     */
    private YkfsdkKfChatRowNewcardInfoTxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
            @NonNull ImageView chattingAvatarIv, @NonNull ImageView chattingStateIv,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ImageView ivChildImg,
            @NonNull LinearLayout kfChatRichLin, @NonNull LinearLayout llOtherTitle,
            @NonNull TextView tvChild, @NonNull TextView tvChildTitle,
            @NonNull ProgressBar uploadingPb) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingStateIv = chattingStateIv;
        this.includeTime = includeTime;
        this.ivChildImg = ivChildImg;
        this.kfChatRichLin = kfChatRichLin;
        this.llOtherTitle = llOtherTitle;
        this.tvChild = tvChild;
        this.tvChildTitle = tvChildTitle;
        this.uploadingPb = uploadingPb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowNewcardInfoTxBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the row is not attached and its layout attributes are not
        // resolved against any container; the caller adds getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowNewcardInfoTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the row rather than the parent, which bind
        // needs; the parent still supplies the type of the row's layout parameters.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_newcard_info_tx, parent, false);
        if (attachToParent) {
            // Attaching is done here before bind, so the returned binding's root already sits in
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowNewcardInfoTxBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Each lookup sets id first, so on a break id still holds the missing view; for
            // example, if chart_from_container, chatfrom_tv_name and chatting_avatar_iv exist but
            // chatting_state_iv does not, the fourth check breaks with id equal to
            // R.id.chatting_state_iv.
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

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Only the presence of include_time is checked here; the view is passed to
            // YkfsdkYkfChatitemTimeBinding.bind and that binding is stored instead.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.iv_child_img;
            ImageView ivChildImg = rootView.findViewById(id);
            if (ivChildImg == null) {
                break missingId;
            }

            id = R.id.kf_chat_rich_lin;
            LinearLayout kfChatRichLin = rootView.findViewById(id);
            if (kfChatRichLin == null) {
                break missingId;
            }

            id = R.id.ll_other_title;
            LinearLayout llOtherTitle = rootView.findViewById(id);
            if (llOtherTitle == null) {
                break missingId;
            }

            // The id resource ends with an underscore, tv_child_, while the field is tvChild.
            id = R.id.tv_child_;
            TextView tvChild = rootView.findViewById(id);
            if (tvChild == null) {
                break missingId;
            }

            id = R.id.tv_child_title;
            TextView tvChildTitle = rootView.findViewById(id);
            if (tvChildTitle == null) {
                break missingId;
            }

            id = R.id.uploading_pb;
            ProgressBar uploadingPb = rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new YkfsdkKfChatRowNewcardInfoTxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatfromTvName, chattingAvatarIv, chattingStateIv, binding_includeTime,
                    ivChildImg, kfChatRichLin, llOtherTitle, tvChild, tvChildTitle, uploadingPb);
        }
        // Resources.getResourceName converts the id left by the break into its package:type/entry
        // name so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
