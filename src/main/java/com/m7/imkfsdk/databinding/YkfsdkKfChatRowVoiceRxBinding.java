/*
 * Binds a chat-row layout for a voice message: sender name, avatar, unread flag, animated voice
 * icon, duration and play texts, a content text, a voice-to-text area and a time header. The
 * inflate methods load the layout and pass its root to bind. bind runs eleven id lookups in order
 * and returns a binding only when all succeed, otherwise throwing with the first missing id's
 * name. All handles are final, so callers use the views found at bind time.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.VoiceAnimImageView;

public final class YkfsdkKfChatRowVoiceRxBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final RelativeLayout chartFromContainer;

  @NonNull public final TextView chatfromTvName;

  @NonNull public final ImageView chattingAvatarIv;

  @NonNull public final TextView chattingContentItv;

  @NonNull public final ImageView chattingUnreadFlag;

  /**
   * A custom view class; the lookup in bind casts to it, so the layout must declare this exact
   * class or a subclass under chatting_voice_anim.
   */
  @NonNull public final VoiceAnimImageView chattingVoiceAnim;

  @NonNull public final TextView chattingVoicePlayAnimTv;

  @NonNull public final TextView chattingVoiceSecondTv;

  /**
   * A FrameLayout in this row, so code shared with rows that hold a RelativeLayout under the same
   * id cannot use one field type for both.
   */
  @NonNull public final FrameLayout chattoContentLayout;

  @NonNull public final YkfsdkYkfChatitemTimeBinding includeTime;

  /**
   * Looked up under ll_voiceTotext; it is the last check in bind.
   */
  @NonNull public final LinearLayout llVoiceTotext;

  private YkfsdkKfChatRowVoiceRxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull TextView chattingContentItv,
      @NonNull ImageView chattingUnreadFlag, @NonNull VoiceAnimImageView chattingVoiceAnim,
      @NonNull TextView chattingVoicePlayAnimTv, @NonNull TextView chattingVoiceSecondTv,
      @NonNull FrameLayout chattoContentLayout, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull LinearLayout llVoiceTotext) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.chattingContentItv = chattingContentItv;
    this.chattingUnreadFlag = chattingUnreadFlag;
    this.chattingVoiceAnim = chattingVoiceAnim;
    this.chattingVoicePlayAnimTv = chattingVoicePlayAnimTv;
    this.chattingVoiceSecondTv = chattingVoiceSecondTv;
    this.chattoContentLayout = chattoContentLayout;
    this.includeTime = includeTime;
    this.llVoiceTotext = llVoiceTotext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowVoiceRxBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attaching off, so the row is returned detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowVoiceRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; the root joins the parent through the addView below
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_voice_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowVoiceRxBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id on the failing view. For
    // example, with chatting_unread_flag missing, the first four checks pass and the fifth breaks
    // with id set to R.id.chatting_unread_flag.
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

      id = R.id.chatting_content_itv;
      TextView chattingContentItv = rootView.findViewById(id);
      if (chattingContentItv == null) {
        break missingId;
      }

      id = R.id.chatting_unread_flag;
      ImageView chattingUnreadFlag = rootView.findViewById(id);
      if (chattingUnreadFlag == null) {
        break missingId;
      }

      id = R.id.chatting_voice_anim;
      // findViewById's generic return is cast to VoiceAnimImageView here; a plain ImageView under
      // this id throws ClassCastException instead of reaching the null check.
      VoiceAnimImageView chattingVoiceAnim = rootView.findViewById(id);
      if (chattingVoiceAnim == null) {
        break missingId;
      }

      id = R.id.chatting_voice_play_anim_tv;
      TextView chattingVoicePlayAnimTv = rootView.findViewById(id);
      if (chattingVoicePlayAnimTv == null) {
        break missingId;
      }

      id = R.id.chatting_voice_second_tv;
      TextView chattingVoiceSecondTv = rootView.findViewById(id);
      if (chattingVoiceSecondTv == null) {
        break missingId;
      }

      id = R.id.chatto_content_layout;
      FrameLayout chattoContentLayout = rootView.findViewById(id);
      if (chattoContentLayout == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // Binds the header's children through the nested class before the last lookup runs; a later
      // failure still throws.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.ll_voiceTotext;
      LinearLayout llVoiceTotext = rootView.findViewById(id);
      if (llVoiceTotext == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameter list; several arguments share a
      // type, so a swap would compile but wire the wrong views.
      return new YkfsdkKfChatRowVoiceRxBinding((RelativeLayout) rootView, chartFromContainer,
          chatfromTvName, chattingAvatarIv, chattingContentItv, chattingUnreadFlag,
          chattingVoiceAnim, chattingVoicePlayAnimTv, chattingVoiceSecondTv, chattoContentLayout,
          binding_includeTime, llVoiceTotext);
    }
    // Reached only by a break from the block above; builds the message from the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
