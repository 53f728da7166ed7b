/*
 * Base for the app's fragments that fixes one setup order: onCreateView inflates the layout from
 * getLayoutId, then calls handleArguments, initViews, initListeners and initData in turn before
 * returning the view, so each hook can use findView. Each time the fragment becomes visible to the
 * user, the status bar is set up again and refreshData runs. The host must be MainActivity, which
 * is kept in activity for subclasses.
 */
package com.lanvifen.intelligence.teachers.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.gyf.immersionbar.ImmersionBar;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    protected String tag = getClass().getSimpleName();

    protected MainActivity activity;

    protected View rootView;
    protected View statusBarView;
    protected ImmersionBar immersionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.logError(tag, "onAttach==>");
        // The cast throws ClassCastException if the host is any other activity.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logError(tag, "onCreate==>");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Arguments are handled before the views are set up, so initViews and the later hooks can
        // use values read from them.
        handleArguments(getArguments());
        initViews();
        initListeners();
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.logError(tag, "onViewCreated==>");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError(tag, "onResume==>");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logError(tag, "onPause==>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        // Runs on every return to visibility, so a status bar style changed elsewhere is applied
        // again.
        setupStatusBar();
        refreshData();
        super.onSupportVisible();
    }

    protected void initViews() {
    }

    // 设置沉浸式状态栏
    protected void setupStatusBar() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // ImmersionBar and the status bar view are looked up only once; later calls only reapply
        // the dark font and init.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        if (statusBarView == null) {
            statusBarView = findView(R.id.view_status_bar);
            immersionBar.statusBarView(statusBarView);
        }
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    protected void initListeners() {
    }

    protected abstract int getLayoutId();

    protected void handleArguments(Bundle bundle) {
    }

    protected void initData() {
    }

    /** Reloads what the fragment shows; nothing by default. */
    public void refresh() {
    }

    /** Reloads what must be current each time the fragment shows; nothing by default. */
    public void refreshData() {
    }

    protected <T extends View> T findView(int id) {
        // Returns null before the view is inflated or when the id is absent; the cast is
        // unchecked, so a wrong type fails where the result is assigned.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
