/*
 * Binds the detail-problems screen layout: a RecyclerView, a SwipeRefreshLayout, a Toolbar and a
 * TextView, all required. inflate builds the tree and calls bind, which checks the four IDs in a
 * fixed order. bind reports only the first ID that is absent, so a layout missing several views
 * needs several runs to reveal them all.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkActivityDetailproblemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rlDetailRefresh;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final Toolbar toolbarQuestion;

  @NonNull
  public final TextView tvNoData;

  private YkfsdkActivityDetailproblemsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rlDetailRefresh, @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull Toolbar toolbarQuestion, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.rlDetailRefresh = rlDetailRefresh;
    this.srlRefresh = srlRefresh;
    this.toolbarQuestion = toolbarQuestion;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkActivityDetailproblemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkActivityDetailproblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.ykfsdk_activity_detailproblems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkActivityDetailproblemsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order rl_detailRefresh, srl_refresh, toolbar_question, tv_noData. Each
    // writes id first, so the break below reports exactly the failing one.
    missingId: {
      id = R.id.rl_detailRefresh;
      RecyclerView rlDetailRefresh = rootView.findViewById(id);
      if (rlDetailRefresh == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SwipeRefreshLayout srlRefresh = rootView.findViewById(id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar_question;
      Toolbar toolbarQuestion = rootView.findViewById(id);
      if (toolbarQuestion == null) {
        break missingId;
      }

      // tv_noData is checked last, so reaching this lookup means the three views above were all
      // found.
      id = R.id.tv_noData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException after
      // all the lookups have succeeded.
      return new YkfsdkActivityDetailproblemsBinding((LinearLayout) rootView, rlDetailRefresh,
          srlRefresh, toolbarQuestion, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
