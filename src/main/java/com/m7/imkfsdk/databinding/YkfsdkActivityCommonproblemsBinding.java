/*
 * Binds the common-problems screen layout to a RecyclerView and a Toolbar held as typed fields.
 * inflate creates the tree and delegates to bind, which checks each ID in turn. Callers can
 * therefore rely on every field being non-null once an instance exists.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkActivityCommonproblemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rlRefresh;

  @NonNull
  public final Toolbar toolbarQuestion;

  private YkfsdkActivityCommonproblemsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rlRefresh, @NonNull Toolbar toolbarQuestion) {
    this.rootView = rootView;
    this.rlRefresh = rlRefresh;
    this.toolbarQuestion = toolbarQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkActivityCommonproblemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkActivityCommonproblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by addView rather than by the inflater, so parent has to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_activity_commonproblems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkActivityCommonproblemsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, and a break leaves it at the ID that was missing. For
    // example, if rl_refresh is found but toolbar_question is not, the message names
    // toolbar_question.
    missingId: {
      id = R.id.rl_refresh;
      RecyclerView rlRefresh = rootView.findViewById(id);
      if (rlRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar_question;
      Toolbar toolbarQuestion = rootView.findViewById(id);
      if (toolbarQuestion == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new YkfsdkActivityCommonproblemsBinding((LinearLayout) rootView, rlRefresh,
          toolbarQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
