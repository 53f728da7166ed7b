/*
 * Web-page fragment for class management: withUrl stores the page URL in the fragment arguments
 * under "url", and each time the fragment is shown again it reloads the page content and records a
 * page-view analytics event.
 */
package com.lanvifen.intelligence.teachers.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanvifen.intelligence.teachers.base.WebBaseFragment;
import com.zhuge.ZhugeAnalytics;

/**
 * @desc 班级管理界面
 */
public class ClassManagerFrg extends WebBaseFragment {

    public static ClassManagerFrg withUrl(final String url) {
        final ClassManagerFrg frg = new ClassManagerFrg();
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reload and tracking are skipped while the web view is still null, so being shown
            // before the view exists has no effect here.
            if (webView != null) {
                loadContent(url);
                ZhugeAnalytics.trackWithParams("teacher_classManage_pageView", null);
            }
        } else {
            // When hidden, the loading indicator is also hidden so it does not stay visible.
            setLoadingVisibility(View.GONE);
        }
    }

}
