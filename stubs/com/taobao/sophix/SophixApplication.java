/*
 * Stand-in for Sophix's SophixApplication (com.taobao.sophix, Alibaba's hot-fix SDK), not the real
 * SDK: a plain Application. It does not create the @SophixEntry application in its place; a manifest
 * that runs the app without Sophix names the real application itself.
 */
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
