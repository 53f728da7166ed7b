/*
 * Binds the web screen layout. After inflation, bind finds the included title bar view and wraps
 * it in its own YkfsdkTitlebarBinding, then finds the WebView, and returns all three references
 * together. A missing ID anywhere in this chain stops binding with a NullPointerException naming
 * that ID.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkActWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final YkfsdkTitlebarBinding settingNewITitle;

  @NonNull
  public final WebView webView1;

  private YkfsdkActWebBinding(@NonNull LinearLayout rootView,
      @NonNull YkfsdkTitlebarBinding settingNewITitle, @NonNull WebView webView1) {
    this.rootView = rootView;
    this.settingNewITitle = settingNewITitle;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkActWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkActWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only guides layout params; when attachToParent is true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.ykfsdk_act_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkActWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.setting_new_i_title;
      View settingNewITitle = rootView.findViewById(id);
      if (settingNewITitle == null) {
        break missingId;
      }
      // The nested binding is built before the WebView lookup, so a failure inside
      // YkfsdkTitlebarBinding.bind surfaces before this layout's own remaining checks run.
      YkfsdkTitlebarBinding binding_settingNewITitle = YkfsdkTitlebarBinding.bind(settingNewITitle);

      id = R.id.webView1;
      WebView webView1 = rootView.findViewById(id);
      if (webView1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new YkfsdkActWebBinding((LinearLayout) rootView, binding_settingNewITitle, webView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
