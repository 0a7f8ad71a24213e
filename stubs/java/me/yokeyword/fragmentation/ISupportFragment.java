/*
 * Stand-in for the Fragmentation library: what a fragment managed by it answers to (visibility, lazy
 * init, back press, results).
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onSupportVisible();

    void onSupportInvisible();

    void onLazyInitView(Bundle savedInstanceState);

    boolean onBackPressedSupport();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
