/*
 * Binds the ykfsdk_kf_chat_row_investigate layout. inflate builds the view tree and hands it to
 * bind, which finds four required views, wraps include_time in a nested binding and stores them
 * all in final fields. If any of them is missing, bind throws instead of returning a partial
 * binding.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowInvestigateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chatInvestigateLl;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView tv;

  /**
   * Typed only as View, so callers get no widget-specific methods from this field.
   */
  @NonNull
  public final View vi;

  private YkfsdkKfChatRowInvestigateBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chatInvestigateLl, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull TextView tv, @NonNull View vi) {
    this.rootView = rootView;
    this.chatInvestigateLl = chatInvestigateLl;
    this.includeTime = includeTime;
    this.tv = tv;
    this.vi = vi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the root's layout params here. Attaching happens
    // separately, so bind receives the same root whether or not attachToParent is set; a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chat_investigate_ll;
      LinearLayout chatInvestigateLl = rootView.findViewById(id);
      if (chatInvestigateLl == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // The nested bind runs before tv and vi are looked up, so it is invoked even when one of
      // those later lookups then fails.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.vi;
      View vi = rootView.findViewById(id);
      if (vi == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; tv and vi are passed through as found.
      return new YkfsdkKfChatRowInvestigateBinding((RelativeLayout) rootView, chatInvestigateLl,
          binding_includeTime, tv, vi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
