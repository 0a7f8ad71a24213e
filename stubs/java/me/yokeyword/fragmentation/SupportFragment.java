/*
 * Stand-in for the Fragmentation library: a support Fragment that starts and pops fragments in its own
 * container, loads child roots, tells when it becomes visible to the user (onSupportVisible /
 * onSupportInvisible, onLazyInitView once on the first), takes back presses and passes results.
 * Visible means: resumed, not hidden, its user-visible hint set, and its parent (if any) visible.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private boolean fragmentationVisible;
    private boolean fragmentationLazyDone;
    private Bundle fragmentationSavedState;
    SupportFragment fragmentationResultTarget;
    int fragmentationRequestCode;
    int fragmentationResultCode;
    Bundle fragmentationResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentationSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).fragmentationVisible;
        setSupportVisible(isResumed() && !isHidden() && getUserVisibleHint() && parentVisible);
    }

    private void setSupportVisible(boolean visible) {
        if (fragmentationVisible == visible) return;
        fragmentationVisible = visible;
        if (visible) {
            if (!fragmentationLazyDone) {
                fragmentationLazyDone = true;
                onLazyInitView(fragmentationSavedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments())
                if (child instanceof SupportFragment) ((SupportFragment) child).updateSupportVisible();
        }
        if (!visible) onSupportInvisible();
    }

    /** True while the fragment is visible to the user. */
    public boolean isSupportVisible() {
        return fragmentationVisible;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Return true to consume the back press; false lets the parent (or the activity) handle it. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The result handed to the fragment that started this one for a result, when this one is popped. */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        fragmentationResultCode = resultCode;
        fragmentationResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    public void start(ISupportFragment toFragment) {
        extraTransaction().start(toFragment);
    }

    public void startWithPop(ISupportFragment toFragment) {
        extraTransaction().startWithPop(toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        extraTransaction().startForResult(toFragment, requestCode);
    }

    /** Removes the top fragment of this fragment's container and shows the one below it. */
    public void pop() {
        Transactions.pop(this);
    }

    /** Adds the fragments as children in the container, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        Transactions.loadRoots(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows a child and hides its siblings in the same container. */
    public void showHideFragment(ISupportFragment showFragment) {
        Transactions.showHide(getChildFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Transactions.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    public void hideSoftInput() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
