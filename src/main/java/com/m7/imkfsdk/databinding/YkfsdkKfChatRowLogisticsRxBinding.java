/*
 * Binds the ykfsdk_kf_chat_row_logistics_rx layout, holding seventeen typed references plus the
 * private root, among them a RecyclerView and the nested time-header binding. inflate creates the
 * tree, and bind resolves all seventeen ids one by one in a fixed order, stopping at the first
 * absent view. bind calls the constructor only when every lookup succeeds, so a caller never
 * receives a binding with a missing field. Nothing in this class sets the RecyclerView's adapter
 * or layout manager, so that is left to the code using the binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowLogisticsRxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chartFromContainer;

  @NonNull
  public final TextView chatfromTvName;

  @NonNull
  public final ImageView chattingAvatarIv;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView kfChatRichContent;

  @NonNull
  public final ImageView kfChatRichIv;

  @NonNull
  public final LinearLayout kfChatRichLin;

  @NonNull
  public final TextView kfChatRichTitle;

  @NonNull
  public final LinearLayout llOrderContent;

  @NonNull
  public final RelativeLayout rlLogistics;

  @NonNull
  public final RelativeLayout rlProgressTop;

  @NonNull
  public final RecyclerView rvLogisticsRx;

  @NonNull
  public final TextView tvLogisticsProgressName;

  @NonNull
  public final TextView tvLogisticsProgressNum;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final View viewMiddle;

  @NonNull
  public final View viewTop;

  /**
   * Takes eighteen parameters, root first, in the same order bind passes them. Adding a view means
   * updating the fields, this signature and the call in bind together.
   */
  private YkfsdkKfChatRowLogisticsRxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull TextView kfChatRichContent, @NonNull ImageView kfChatRichIv,
      @NonNull LinearLayout kfChatRichLin, @NonNull TextView kfChatRichTitle,
      @NonNull LinearLayout llOrderContent, @NonNull RelativeLayout rlLogistics,
      @NonNull RelativeLayout rlProgressTop, @NonNull RecyclerView rvLogisticsRx,
      @NonNull TextView tvLogisticsProgressName, @NonNull TextView tvLogisticsProgressNum,
      @NonNull TextView tvNoData, @NonNull View viewMiddle, @NonNull View viewTop) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.includeTime = includeTime;
    this.kfChatRichContent = kfChatRichContent;
    this.kfChatRichIv = kfChatRichIv;
    this.kfChatRichLin = kfChatRichLin;
    this.kfChatRichTitle = kfChatRichTitle;
    this.llOrderContent = llOrderContent;
    this.rlLogistics = rlLogistics;
    this.rlProgressTop = rlProgressTop;
    this.rvLogisticsRx = rvLogisticsRx;
    this.tvLogisticsProgressName = tvLogisticsProgressName;
    this.tvLogisticsProgressNum = tvLogisticsProgressNum;
    this.tvNoData = tvNoData;
    this.viewMiddle = viewMiddle;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowLogisticsRxBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's own layout_ attributes have no container to
    // resolve against and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowLogisticsRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is left to the check below, which
    // dereferences parent, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_logistics_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowLogisticsRxBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if both chart_from_container and
      // view_top were absent, only chart_from_container would be named.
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
      // Built as soon as include_time is found, before the thirteen lookups that follow, so the
      // nested bind runs even if one of those later lookups fails.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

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

      id = R.id.kf_chat_rich_title;
      TextView kfChatRichTitle = rootView.findViewById(id);
      if (kfChatRichTitle == null) {
        break missingId;
      }

      id = R.id.ll_order_content;
      LinearLayout llOrderContent = rootView.findViewById(id);
      if (llOrderContent == null) {
        break missingId;
      }

      id = R.id.rl_logistics;
      RelativeLayout rlLogistics = rootView.findViewById(id);
      if (rlLogistics == null) {
        break missingId;
      }

      id = R.id.rl_progress_top;
      RelativeLayout rlProgressTop = rootView.findViewById(id);
      if (rlProgressTop == null) {
        break missingId;
      }

      id = R.id.rv_logistics_rx;
      // findViewById returns a generic type inferred from the target, so a view of another class
      // under this id would fail with a ClassCastException at this assignment rather than reaching
      // the null check.
      RecyclerView rvLogisticsRx = rootView.findViewById(id);
      if (rvLogisticsRx == null) {
        break missingId;
      }

      id = R.id.tv_logistics_progress_name;
      TextView tvLogisticsProgressName = rootView.findViewById(id);
      if (tvLogisticsProgressName == null) {
        break missingId;
      }

      id = R.id.tv_logistics_progress_num;
      TextView tvLogisticsProgressNum = rootView.findViewById(id);
      if (tvLogisticsProgressNum == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.view_middle;
      // Typed as plain View, so any widget under view_middle or view_top satisfies the lookup and
      // only its presence is checked.
      View viewMiddle = rootView.findViewById(id);
      if (viewMiddle == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = rootView.findViewById(id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only after all seventeen checks passed; the root cast still requires the layout's
      // top element to be a RelativeLayout.
      return new YkfsdkKfChatRowLogisticsRxBinding((RelativeLayout) rootView, chartFromContainer,
          chatfromTvName, chattingAvatarIv, binding_includeTime, kfChatRichContent, kfChatRichIv,
          kfChatRichLin, kfChatRichTitle, llOrderContent, rlLogistics, rlProgressTop,
          rvLogisticsRx, tvLogisticsProgressName, tvLogisticsProgressNum, tvNoData, viewMiddle,
          viewTop);
    }
    // id holds the last value assigned before the break. For example, if tv_no_data was the first
    // absent view, id is R.id.tv_no_data and the message ends in package:id/tv_no_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
