/*
 * Gives typed access to the views of the popup menu layout: the menu ListView and the shadow
 * RelativeLayout around it. Both inflate overloads end in bind, which finds each required child by
 * ID under the root and throws as soon as one is missing, so a returned binding never holds a null
 * view.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfPopupwindowMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvMenu;

  @NonNull
  public final RelativeLayout rlMenuShadow;

  private YkfsdkKfPopupwindowMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView lvMenu, @NonNull RelativeLayout rlMenuShadow) {
    this.rootView = rootView;
    this.lvMenu = lvMenu;
    this.rlMenuShadow = rlMenuShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfPopupwindowMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfPopupwindowMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false; attaching is done below,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_popupwindow_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfPopupwindowMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to a single error path; id still holds the ID last searched, so
    // the message names the first missing view.
    missingId: {
      id = R.id.lv_menu;
      ListView lvMenu = rootView.findViewById(id);
      if (lvMenu == null) {
        break missingId;
      }

      id = R.id.rl_menu_shadow;
      RelativeLayout rlMenuShadow = rootView.findViewById(id);
      if (rlMenuShadow == null) {
        break missingId;
      }

      return new YkfsdkKfPopupwindowMenuBinding((RelativeLayout) rootView, lvMenu, rlMenuShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
