/*
 * Gives typed access to the ykfsdk_kf_chat_row_tabquestion_rx layout, whose root is a
 * LinearLayout. inflate hands the inflated root to bind, which finds four children in a fixed
 * order, wraps include_time in its own binding, and builds the instance. A missing id stops bind
 * with a NullPointerException naming that id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowTabquestionRxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included layout in its own binding, so its children are reached through this field
   * rather than directly.
   */
  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TabLayout tbQuestion;

  @NonNull
  public final TextView tvSeemore;

  @NonNull
  public final ViewPager vpTabquestion;

  /**
   * Invoked only from bind once every child was found; no argument can be null here.
   */
  private YkfsdkKfChatRowTabquestionRxBinding(@NonNull LinearLayout rootView,
      @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull TabLayout tbQuestion,
      @NonNull TextView tvSeemore, @NonNull ViewPager vpTabquestion) {
    this.rootView = rootView;
    this.includeTime = includeTime;
    this.tbQuestion = tbQuestion;
    this.tvSeemore = tvSeemore;
    this.vpTabquestion = vpTabquestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowTabquestionRxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowTabquestionRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is left to the attachToParent check.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_tabquestion_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowTabquestionRxBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // Checks run in a fixed order, so if both tb_question and vp_tabquestion are absent, the
    // message names tb_question.
    missingId: {
      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // Runs only after include_time is found, passing that subtree's root to the nested bind.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.tb_question;
      TabLayout tbQuestion = rootView.findViewById(id);
      if (tbQuestion == null) {
        break missingId;
      }

      id = R.id.tv_seemore;
      TextView tvSeemore = rootView.findViewById(id);
      if (tvSeemore == null) {
        break missingId;
      }

      id = R.id.vp_tabquestion;
      ViewPager vpTabquestion = rootView.findViewById(id);
      if (vpTabquestion == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a different View type raises
      // ClassCastException.
      return new YkfsdkKfChatRowTabquestionRxBinding((LinearLayout) rootView, binding_includeTime,
          tbQuestion, tvSeemore, vpTabquestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
