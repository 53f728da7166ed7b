/*
 * Gives typed access to the thirteen child views of the ykfsdk_kf_chat_row_rich_tx layout plus its
 * RelativeLayout root. Control flows from either inflate overload into bind, which finds each
 * child by id in a fixed order and only then calls the private constructor. All fields are final
 * and non-null once built, so callers can read them without checks. A layout missing any required
 * id makes bind throw a NullPointerException carrying that id's resource name instead of returning
 * a partial binding.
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
 * Each instance is immutable: the views are fixed at construction and every public field points
 * into the tree under rootView.
 */
public final class YkfsdkKfChatRowRichTxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chartFromContainer;

  @NonNull
  public final TextView chatfromTvName;

  @NonNull
  public final ImageView chattingAvatarIv;

  /**
   * Looked up by id like the rest; what it displays is left to the code that fills the row.
   */
  @NonNull
  public final ImageView chattingStateIv;

  @NonNull
  public final TextView chattingTimeTv;

  @NonNull
  public final TextView chattingWithdrawTv;

  @NonNull
  public final TextView kfChatRichContent;

  @NonNull
  public final ImageView kfChatRichIv;

  @NonNull
  public final LinearLayout kfChatRichLin;

  @NonNull
  public final TextView kfChatRichName;

  @NonNull
  public final TextView kfChatRichTitle;

  @NonNull
  public final LinearLayout kfChatRichTvLin;

  /**
   * Held as a plain ProgressBar; this class never changes its visibility or progress.
   */
  @NonNull
  public final ProgressBar uploadingPb;

  /**
   * Called only from bind, after all thirteen child lookups have succeeded; the order of
   * parameters matches the order of the lookups.
   */
  private YkfsdkKfChatRowRichTxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull ImageView chattingStateIv,
      @NonNull TextView chattingTimeTv, @NonNull TextView chattingWithdrawTv,
      @NonNull TextView kfChatRichContent, @NonNull ImageView kfChatRichIv,
      @NonNull LinearLayout kfChatRichLin, @NonNull TextView kfChatRichName,
      @NonNull TextView kfChatRichTitle, @NonNull LinearLayout kfChatRichTvLin,
      @NonNull ProgressBar uploadingPb) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.chattingStateIv = chattingStateIv;
    this.chattingTimeTv = chattingTimeTv;
    this.chattingWithdrawTv = chattingWithdrawTv;
    this.kfChatRichContent = kfChatRichContent;
    this.kfChatRichIv = kfChatRichIv;
    this.kfChatRichLin = kfChatRichLin;
    this.kfChatRichName = kfChatRichName;
    this.kfChatRichTitle = kfChatRichTitle;
    this.kfChatRichTvLin = kfChatRichTvLin;
    this.uploadingPb = uploadingPb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowRichTxBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root is detached and carries no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowRichTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be generated for the root; attachment
    // happens below, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_rich_tx, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the row root, not the parent, as the view that bind receives.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowRichTxBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so at the break it always holds the id that failed.
    // For example, a layout with every view but uploading_pb reaches that final check and throws
    // naming uploading_pb.
    missingId: {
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

      id = R.id.chatting_time_tv;
      TextView chattingTimeTv = rootView.findViewById(id);
      if (chattingTimeTv == null) {
        break missingId;
      }

      id = R.id.chatting_withdraw_tv;
      TextView chattingWithdrawTv = rootView.findViewById(id);
      if (chattingWithdrawTv == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_content;
      TextView kfChatRichContent = rootView.findViewById(id);
      if (kfChatRichContent == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_iv;
      ImageView kfChatRichIv = rootView.findViewById(id);
      if (kfChatRichIv == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_lin;
      LinearLayout kfChatRichLin = rootView.findViewById(id);
      if (kfChatRichLin == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_name;
      TextView kfChatRichName = rootView.findViewById(id);
      if (kfChatRichName == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_title;
      TextView kfChatRichTitle = rootView.findViewById(id);
      if (kfChatRichTitle == null) {
        break missingId;
      }

      id = R.id.kf_chat_rich_tv_lin;
      LinearLayout kfChatRichTvLin = rootView.findViewById(id);
      if (kfChatRichTvLin == null) {
        break missingId;
      }

      id = R.id.uploading_pb;
      ProgressBar uploadingPb = rootView.findViewById(id);
      if (uploadingPb == null) {
        break missingId;
      }

      // The cast makes a non-RelativeLayout root fail with ClassCastException even though every id
      // lookup succeeded.
      return new YkfsdkKfChatRowRichTxBinding((RelativeLayout) rootView, chartFromContainer,
          chatfromTvName, chattingAvatarIv, chattingStateIv, chattingTimeTv, chattingWithdrawTv,
          kfChatRichContent, kfChatRichIv, kfChatRichLin, kfChatRichName, kfChatRichTitle,
          kfChatRichTvLin, uploadingPb);
    }
    // Builds the message from the readable resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
