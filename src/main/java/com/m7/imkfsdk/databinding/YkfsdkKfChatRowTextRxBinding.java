/*
 * Gives typed access to the twenty child views of the ykfsdk_kf_chat_row_text_rx layout and to its
 * RelativeLayout root. Callers either inflate the layout through one of the inflate overloads or
 * pass an existing view to bind. Both paths end in bind, which resolves every child by id in a
 * fixed sequence, turns include_time into a nested binding, and only then calls the private
 * constructor. Every field is final and non-null on a built instance. If any id is absent, bind
 * throws a NullPointerException with that id's resource name, and nothing is constructed.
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
import com.m7.imkfsdk.view.PointBottomView;

public final class YkfsdkKfChatRowTextRxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chartContentLin;

  @NonNull
  public final RelativeLayout chartFromContainer;

  @NonNull
  public final ImageView chatIvRobotUseful;

  @NonNull
  public final ImageView chatIvRobotUseless;

  /**
   * Found and stored as a RelativeLayout, as are chatLlRobotUseless, chatRlRobot and
   * chatRlRobotResult; the layout must declare those ids with compatible view types.
   */
  @NonNull
  public final RelativeLayout chatLlRobotUseful;

  @NonNull
  public final RelativeLayout chatLlRobotUseless;

  @NonNull
  public final RelativeLayout chatRlRobot;

  @NonNull
  public final RelativeLayout chatRlRobotResult;

  @NonNull
  public final TextView chatTvRobotResult;

  @NonNull
  public final TextView chatTvRobotUseful;

  @NonNull
  public final TextView chatTvRobotUseless;

  @NonNull
  public final TextView chatfromTvName;

  @NonNull
  public final ImageView chattingAvatarIv;

  /**
   * Holds the nested binding of the included layout, not the include's root View; reach its
   * children through this object.
   */
  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final LinearLayout llFlow;

  @NonNull
  public final LinearLayout llFlowMulti;

  /**
   * Typed as the library's own PointBottomView, so the layout must declare that exact class (or a
   * subclass) under this id.
   */
  @NonNull
  public final PointBottomView point;

  /**
   * Only looked up here; this class sets no adapter or layout manager on the RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvMultiCount;

  @NonNull
  public final TextView tvMultiSave;

  /**
   * Called solely from bind after all twenty lookups succeed; parameters follow the same order as
   * the lookups.
   */
  private YkfsdkKfChatRowTextRxBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chartContentLin, @NonNull RelativeLayout chartFromContainer,
      @NonNull ImageView chatIvRobotUseful, @NonNull ImageView chatIvRobotUseless,
      @NonNull RelativeLayout chatLlRobotUseful, @NonNull RelativeLayout chatLlRobotUseless,
      @NonNull RelativeLayout chatRlRobot, @NonNull RelativeLayout chatRlRobotResult,
      @NonNull TextView chatTvRobotResult, @NonNull TextView chatTvRobotUseful,
      @NonNull TextView chatTvRobotUseless, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull LinearLayout llFlow, @NonNull LinearLayout llFlowMulti, @NonNull PointBottomView point,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvMultiCount,
      @NonNull TextView tvMultiSave) {
    this.rootView = rootView;
    this.chartContentLin = chartContentLin;
    this.chartFromContainer = chartFromContainer;
    this.chatIvRobotUseful = chatIvRobotUseful;
    this.chatIvRobotUseless = chatIvRobotUseless;
    this.chatLlRobotUseful = chatLlRobotUseful;
    this.chatLlRobotUseless = chatLlRobotUseless;
    this.chatRlRobot = chatRlRobot;
    this.chatRlRobotResult = chatRlRobotResult;
    this.chatTvRobotResult = chatTvRobotResult;
    this.chatTvRobotUseful = chatTvRobotUseful;
    this.chatTvRobotUseless = chatTvRobotUseless;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.includeTime = includeTime;
    this.llFlow = llFlow;
    this.llFlowMulti = llFlowMulti;
    this.point = point;
    this.recyclerView = recyclerView;
    this.tvMultiCount = tvMultiCount;
    this.tvMultiSave = tvMultiSave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowTextRxBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the row comes back detached with no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowTextRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with false gives the root suitable layout params while
    // still returning the row root rather than the parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_text_rx, parent, false);
    if (attachToParent) {
      // Attachment is done here, after inflation, so bind still receives the row root itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowTextRxBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // Because id is overwritten before each lookup, the break leaves it at the id that failed. For
    // example, if point and tv_multi_save are both missing, point is checked first and is the one
    // reported.
    missingId: {
      id = R.id.chart_content_lin;
      LinearLayout chartContentLin = rootView.findViewById(id);
      if (chartContentLin == null) {
        break missingId;
      }

      id = R.id.chart_from_container;
      RelativeLayout chartFromContainer = rootView.findViewById(id);
      if (chartFromContainer == null) {
        break missingId;
      }

      id = R.id.chat_iv_robot_useful;
      ImageView chatIvRobotUseful = rootView.findViewById(id);
      if (chatIvRobotUseful == null) {
        break missingId;
      }

      id = R.id.chat_iv_robot_useless;
      ImageView chatIvRobotUseless = rootView.findViewById(id);
      if (chatIvRobotUseless == null) {
        break missingId;
      }

      id = R.id.chat_ll_robot_useful;
      RelativeLayout chatLlRobotUseful = rootView.findViewById(id);
      if (chatLlRobotUseful == null) {
        break missingId;
      }

      id = R.id.chat_ll_robot_useless;
      RelativeLayout chatLlRobotUseless = rootView.findViewById(id);
      if (chatLlRobotUseless == null) {
        break missingId;
      }

      id = R.id.chat_rl_robot;
      RelativeLayout chatRlRobot = rootView.findViewById(id);
      if (chatRlRobot == null) {
        break missingId;
      }

      id = R.id.chat_rl_robot_result;
      RelativeLayout chatRlRobotResult = rootView.findViewById(id);
      if (chatRlRobotResult == null) {
        break missingId;
      }

      id = R.id.chat_tv_robot_result;
      TextView chatTvRobotResult = rootView.findViewById(id);
      if (chatTvRobotResult == null) {
        break missingId;
      }

      id = R.id.chat_tv_robot_useful;
      TextView chatTvRobotUseful = rootView.findViewById(id);
      if (chatTvRobotUseful == null) {
        break missingId;
      }

      id = R.id.chat_tv_robot_useless;
      TextView chatTvRobotUseless = rootView.findViewById(id);
      if (chatTvRobotUseless == null) {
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
      // Reached only when include_time was found; the nested class then resolves the included
      // layout's own children.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.ll_flow;
      LinearLayout llFlow = rootView.findViewById(id);
      if (llFlow == null) {
        break missingId;
      }

      id = R.id.ll_flow_multi;
      LinearLayout llFlowMulti = rootView.findViewById(id);
      if (llFlowMulti == null) {
        break missingId;
      }

      id = R.id.point;
      // findViewById returns the declared PointBottomView type through generic inference, so a
      // view of another class under this id fails with ClassCastException.
      PointBottomView point = rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_multi_count;
      TextView tvMultiCount = rootView.findViewById(id);
      if (tvMultiCount == null) {
        break missingId;
      }

      id = R.id.tv_multi_save;
      TextView tvMultiSave = rootView.findViewById(id);
      if (tvMultiSave == null) {
        break missingId;
      }

      // The final cast requires the root to be a RelativeLayout; another root type throws
      // ClassCastException after all lookups have passed.
      return new YkfsdkKfChatRowTextRxBinding((RelativeLayout) rootView, chartContentLin,
          chartFromContainer, chatIvRobotUseful, chatIvRobotUseless, chatLlRobotUseful,
          chatLlRobotUseless, chatRlRobot, chatRlRobotResult, chatTvRobotResult, chatTvRobotUseful,
          chatTvRobotUseless, chatfromTvName, chattingAvatarIv, binding_includeTime, llFlow,
          llFlowMulti, point, recyclerView, tvMultiCount, tvMultiSave);
    }
    // Converts the failing numeric id into its package:type/entry name so the exception shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
