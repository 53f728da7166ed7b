/*
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation), not the real library:
 * an AppCompatActivity that loads ISupportFragments into a container, switches between them with
 * showHideFragment, starts fragments over each other and routes the back press through the visible
 * fragment first (onBackPressedSupport), then pops its back stack or finishes.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionDelegate.loadRootFragment(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds all fragments to the container; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionDelegate.loadMultipleRootFragment(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows this fragment and hides the others of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        TransactionDelegate.showHideFragment(getSupportFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        TransactionDelegate.showHideFragment(getSupportFragmentManager(), showFragment, hideFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionDelegate.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /** Opens the fragment over the top one, in its container, on the back stack. */
    public void start(ISupportFragment toFragment) {
        TransactionDelegate.start(getSupportFragmentManager(),
                TransactionDelegate.getTopFragment(getSupportFragmentManager()), toFragment);
    }

    public void pop() {
        TransactionDelegate.pop(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        ISupportFragment active = TransactionDelegate.getActiveFragment(getSupportFragmentManager());
        if (!TransactionDelegate.dispatchBackPressedEvent(active)) {
            onBackPressedSupport();
        }
    }

    /** No fragment consumed the back press: pops the last started fragment, else finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
