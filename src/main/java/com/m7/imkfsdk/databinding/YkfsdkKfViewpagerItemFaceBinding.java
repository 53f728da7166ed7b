/*
 * Binds the viewpager face item layout, a RelativeLayout root holding the ImageView item_iv_face
 * and the LinearLayout item_linear_face. Callers obtain it through inflate, which builds the tree
 * and hands it on, or through bind for an existing tree; bind looks up the two children in order
 * and stops at the first one it cannot find.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfViewpagerItemFaceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemIvFace;

  @NonNull
  public final LinearLayout itemLinearFace;

  private YkfsdkKfViewpagerItemFaceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemIvFace, @NonNull LinearLayout itemLinearFace) {
    this.rootView = rootView;
    this.itemIvFace = itemIvFace;
    this.itemLinearFace = itemLinearFace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfViewpagerItemFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfViewpagerItemFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view the layout's own root; when attachToParent is
    // true the caller's parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.ykfsdk_kf_viewpager_item_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfViewpagerItemFaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_iv_face;
      ImageView itemIvFace = rootView.findViewById(id);
      if (itemIvFace == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that, on failure, the error names this ID and not
      // the one checked before it.
      id = R.id.item_linear_face;
      LinearLayout itemLinearFace = rootView.findViewById(id);
      if (itemLinearFace == null) {
        break missingId;
      }

      return new YkfsdkKfViewpagerItemFaceBinding((RelativeLayout) rootView, itemIvFace,
          itemLinearFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
