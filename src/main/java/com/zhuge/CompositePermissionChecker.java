/*
 * Passes permissions only when both the SDK-version checker and the permission checker return
 * true.
 */
package com.zhuge;

import android.content.Context;

public final class CompositePermissionChecker implements PermissionChecker {
  private static final PermissionChecker first;
  private static final PermissionChecker second;

  static {
    first = new TfLitePermissionChecker();
    second = new TfLiteSDKVersionChecker();
  }

  @Override public boolean checkPermissions(
      Context context,
      String... permissions) {
    // && short-circuits, so the permission checker is never consulted once the version check
    // fails.
    return second.checkPermissions(context, permissions) && first.checkPermissions(context, permissions);
  }
}
