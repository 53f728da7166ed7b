/*
 * Binds the ykfsdk_kf_chat_row_investigate_success_tx layout. Both inflate overloads funnel into
 * bind, which resolves chart_to_container, the include_time header and tv_investigate_content in
 * that order and builds a nested binding for the header. It then passes them to the private
 * constructor; any absent view ends in an exception instead of a binding.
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

public final class YkfsdkKfChatRowInvestigateSuccessTxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as LinearLayout for this layout, while the image row binding looks up the same id name
   * as a RelativeLayout. Each binding casts to the type its own layout uses.
   */
  @NonNull
  public final LinearLayout chartToContainer;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView tvInvestigateContent;

  private YkfsdkKfChatRowInvestigateSuccessTxBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chartToContainer, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull TextView tvInvestigateContent) {
    this.rootView = rootView;
    this.chartToContainer = chartToContainer;
    this.includeTime = includeTime;
    this.tvInvestigateContent = tvInvestigateContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is decided after inflation, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate_success_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chart_to_container;
      LinearLayout chartToContainer = rootView.findViewById(id);
      if (chartToContainer == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.tv_investigate_content;
      TextView tvInvestigateContent = rootView.findViewById(id);
      if (tvInvestigateContent == null) {
        break missingId;
      }

      // Every argument here was null-checked above, which is what lets the fields carry @NonNull.
      return new YkfsdkKfChatRowInvestigateSuccessTxBinding((RelativeLayout) rootView,
          chartToContainer, binding_includeTime, tvInvestigateContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking only tv_investigate_content passes the first two checks,
    // breaks at the third, and the message reports that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
