/*
 * Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword:fragmentation), not the real
 * library. A fragment that implements ISupportFragment forwards its lifecycle calls here; from them
 * the delegate works out when the fragment becomes visible or invisible to the user and calls the
 * fragment's onSupportVisible / onSupportInvisible (and onLazyInitView on the first visible):
 * - on resume, if it is not hidden and its parent fragment (if any) is visible;
 * - on pause, if it was visible;
 * - when showHideFragment shows or hides it (onHiddenChanged) while resumed;
 * - when its parent fragment becomes visible or invisible (its shown child fragments follow).
 * The on* hooks of the delegate itself do nothing: a fragment calls them from its own callbacks.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private static final String KEY_INVISIBLE_WHEN_LEAVE = "fragmentation_invisible_when_leave";

    private final ISupportFragment supportF;
    private final Fragment fragment;

    private boolean supportVisible;
    private boolean firstVisible = true;
    // The fragment was not visible when it was paused, so its next resume does not show it.
    private boolean invisibleWhenLeave;
    private boolean enterNotified;
    private Bundle saveInstanceState;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.supportF = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        // Nothing to keep: the host is read from the fragment when needed.
    }

    public void onCreate(Bundle savedInstanceState) {
        saveInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            invisibleWhenLeave = savedInstanceState.getBoolean(KEY_INVISIBLE_WHEN_LEAVE);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // The first visible is dispatched from onResume.
    }

    /** No transition animation here: the enter transition ends at once. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !enterNotified) {
            enterNotified = true;
            supportF.onEnterAnimationEnd(saveInstanceState);
        }
        return null;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_INVISIBLE_WHEN_LEAVE, invisibleWhenLeave);
    }

    public void onResume() {
        if (!supportVisible && !invisibleWhenLeave && isFragmentVisible(fragment)) {
            dispatchSupportVisible(true);
        }
    }

    public void onPause() {
        if (supportVisible && isFragmentVisible(fragment)) {
            invisibleWhenLeave = false;
            dispatchSupportVisible(false);
        } else {
            invisibleWhenLeave = true;
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden && !fragment.isResumed()) {
            // Shown while paused: the next resume makes it visible.
            invisibleWhenLeave = false;
            return;
        }
        dispatchSupportVisible(!hidden);
    }

    public void onDestroyView() {
        firstVisible = true;
        enterNotified = false;
    }

    public void onDestroy() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    void dispatchSupportVisible(boolean visible) {
        if (visible && isParentInvisible()) {
            return;
        }
        if (supportVisible == visible || (visible && !fragment.isAdded())) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            supportF.onSupportVisible();
            if (firstVisible) {
                firstVisible = false;
                supportF.onLazyInitView(saveInstanceState);
            }
            dispatchChild(true);
        } else {
            dispatchChild(false);
            supportF.onSupportInvisible();
        }
    }

    private void dispatchChild(boolean visible) {
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment && isFragmentVisible(child)) {
                ((ISupportFragment) child).getSupportDelegate().dispatchSupportVisible(visible);
            }
        }
    }

    private boolean isParentInvisible() {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof ISupportFragment) {
            return !((ISupportFragment) parent).isSupportVisible();
        }
        return parent != null && !parent.isVisible();
    }

    private static boolean isFragmentVisible(Fragment f) {
        return !f.isHidden() && f.getUserVisibleHint();
    }
}
