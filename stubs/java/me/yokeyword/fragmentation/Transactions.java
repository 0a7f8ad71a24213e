/*
 * Stand-in for the Fragmentation library: the fragment transactions behind SupportActivity, SupportFragment
 * and ExtraTransaction. A container's stack is the fragments added to it, in the order they were added; the
 * top one is shown and the ones below it are hidden. Transactions are committed with
 * commitAllowingStateLoss; root loads and show/hide also run at once (executePendingTransactions) so the
 * fragments exist when the call returns.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class Transactions {

    private Transactions() {
    }

    static void loadRoots(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) ft.hide(fragment);
        }
        commitNow(fm, ft);
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide == null) {
            for (Fragment f : fm.getFragments())
                if (f != show && f.getId() == ((Fragment) show).getId()) ft.hide(f);
        } else if (hide != show) {
            ft.hide((Fragment) hide);
        }
        commitNow(fm, ft);
    }

    /** Adds toFragment on top of from's container and hides from, or removes from when withPop. */
    static void start(SupportFragment from, ISupportFragment toFragment, int requestCode, boolean withPop) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null || toFragment == null) return;
        Fragment to = (Fragment) toFragment;
        if (requestCode >= 0 && to instanceof SupportFragment) {
            ((SupportFragment) to).fragmentationResultTarget = from;
            ((SupportFragment) to).fragmentationRequestCode = requestCode;
        }
        FragmentTransaction ft = fm.beginTransaction().add(from.getId(), to, to.getClass().getName());
        if (withPop) ft.remove(from);
        else ft.hide(from);
        ft.commitAllowingStateLoss();
    }

    /** The fragments of a container, bottom first. */
    static List<Fragment> stack(FragmentManager fm, int containerId) {
        List<Fragment> stack = new ArrayList<>();
        for (Fragment f : fm.getFragments())
            if (f != null && f.getId() == containerId && f instanceof ISupportFragment && !f.isRemoving()) stack.add(f);
        return stack;
    }

    /**
     * Removes the top fragment of the container, shows the one below and hands it the removed one's result.
     * Returns false when the container holds one fragment or none.
     */
    static boolean pop(FragmentManager fm, int containerId) {
        List<Fragment> stack = stack(fm, containerId);
        if (stack.size() < 2) return false;
        Fragment top = stack.get(stack.size() - 1);
        Fragment below = stack.get(stack.size() - 2);
        fm.beginTransaction().remove(top).show(below).commitAllowingStateLoss();
        if (top instanceof SupportFragment) {
            SupportFragment popped = (SupportFragment) top;
            if (popped.fragmentationResultTarget != null)
                popped.fragmentationResultTarget.onFragmentResult(popped.fragmentationRequestCode,
                        popped.fragmentationResultCode, popped.fragmentationResultData);
        }
        return true;
    }

    /** pop() of a fragment: the last fragment of an activity's container closes the activity. */
    static void pop(SupportFragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return;
        if (!pop(fm, fragment.getId()) && fragment.getParentFragment() == null && fragment.getActivity() != null)
            ActivityCompat.finishAfterTransition(fragment.getActivity());
    }

    /** The shown fragment on top of a manager: the last added one that is not hidden and meant to be seen. */
    static Fragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && f.getUserVisibleHint()) return f;
        }
        return null;
    }

    /** Offers the back press to the top fragment's children first, then to the fragment itself. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        Fragment top = top(fm);
        if (top == null) return false;
        return dispatchBackPressed(top.getChildFragmentManager()) || ((ISupportFragment) top).onBackPressedSupport();
    }

    private static void commitNow(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
