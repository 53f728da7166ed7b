/*
 * Stand-in for Fragmentation's fragment transactions (me.yokeyword:fragmentation), not the real
 * library: the transactions behind loadRootFragment, loadMultipleRootFragment, showHideFragment,
 * findFragment, start, pop and the back press of SupportActivity and SupportFragment, made with
 * AndroidX FragmentTransactions (committed allowing state loss, as the library does). Each fragment
 * is added under its class name as tag, and the container id it was loaded into is kept in its
 * arguments, so start() from it goes into the same container.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

final class TransactionDelegate {
    private static final String ARG_CONTAINER = "fragmentation_arg_container";

    private TransactionDelegate() {
    }

    /** The root replaces what the container holds; it stays out of the back stack, so back never pops it. */
    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment toF = bindContainerId(containerId, to);
        fm.beginTransaction().replace(containerId, toF, toF.getClass().getName()).commitAllowingStateLoss();
    }

    /** Adds every fragment to the container and hides all but the one at showPosition. */
    static void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition,
                                         ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment toF = bindContainerId(containerId, tos[i]);
            ft.add(containerId, toF, toF.getClass().getName());
            if (i != showPosition) {
                ft.hide(toF);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows one fragment and hides the given one; with no fragment to hide, hides every other
     * fragment of the same container.
     */
    static void showHideFragment(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        Fragment showF = (Fragment) show;
        FragmentTransaction ft = fm.beginTransaction().show(showF);
        if (hide == null) {
            int containerId = containerIdOf(showF);
            for (Fragment f : fm.getFragments()) {
                if (f != showF && containerIdOf(f) == containerId) {
                    ft.hide(f);
                }
            }
        } else {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** Adds the fragment over from (hidden) in from's container, on the back stack. */
    static void start(FragmentManager fm, ISupportFragment from, ISupportFragment to) {
        int containerId = from != null ? containerIdOf((Fragment) from) : containerIdOf((Fragment) to);
        if (containerId == 0) {
            throw new RuntimeException("There is no Fragment in the FragmentManager, maybe you need to call loadRootFragment()!");
        }
        Fragment toF = bindContainerId(containerId, to);
        String tag = toF.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toF, tag);
        if (from != null) {
            ft.hide((Fragment) from);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    /** The last added fragment of this class (compared by class name), or null. */
    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.getClass().getName().equals(fragmentClass.getName())) {
                return (T) f;
            }
        }
        return null;
    }

    static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** The innermost fragment that the user sees: resumed and shown, searched from the top. */
    static ISupportFragment getActiveFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isResumed() && !f.isHidden() && f.getUserVisibleHint()) {
                ISupportFragment child = getActiveFragment(f.getChildFragmentManager());
                return child != null ? child : (ISupportFragment) f;
            }
        }
        return null;
    }

    /** Offers the back press to the fragment, then to its parents; true when one consumed it. */
    static boolean dispatchBackPressedEvent(ISupportFragment active) {
        if (active == null) {
            return false;
        }
        if (active.onBackPressedSupport()) {
            return true;
        }
        Fragment parent = ((Fragment) active).getParentFragment();
        return parent instanceof ISupportFragment && dispatchBackPressedEvent((ISupportFragment) parent);
    }

    private static Fragment bindContainerId(int containerId, ISupportFragment to) {
        Fragment toF = (Fragment) to;
        Bundle args = toF.getArguments();
        if (args == null) {
            args = new Bundle();
            toF.setArguments(args);
        }
        args.putInt(ARG_CONTAINER, containerId);
        return toF;
    }

    private static int containerIdOf(Fragment f) {
        Bundle args = f.getArguments();
        if (args != null && args.containsKey(ARG_CONTAINER)) {
            return args.getInt(ARG_CONTAINER);
        }
        return f.getId();
    }
}
