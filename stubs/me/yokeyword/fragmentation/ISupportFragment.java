/*
 * Stand-in for Fragmentation's ISupportFragment (me.yokeyword:fragmentation), not the real library:
 * a fragment that SupportActivity can load, show, hide and start, and that hears when it becomes
 * visible or invisible to the user. Implementers must be androidx Fragments. Only the members the
 * app implements or calls are declared.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    /** True while the fragment is shown to the user (resumed, not hidden, parents visible). */
    boolean isSupportVisible();

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called each time the fragment stops being visible to the user. */
    void onSupportInvisible();

    /** Called once, right after the first onSupportVisible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called once the fragment's enter transition has ended. */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onNewBundle(Bundle args);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    FragmentAnimator onCreateFragmentAnimator();

    /** Return true when the fragment consumed the back press. */
    boolean onBackPressedSupport();
}
