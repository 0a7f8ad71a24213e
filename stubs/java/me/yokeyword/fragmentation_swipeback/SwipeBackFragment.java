/*
 * Stand-in for the Fragmentation swipeback library: a SupportFragment whose view is put in a wrapper
 * layout. The swipe-to-close gesture is not rebuilt, so there is nothing to turn on or off.
 */
package me.yokeyword.fragmentation_swipeback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    /** Returns the wrapper, holding the view, to use as the fragment's view. */
    public View attachToSwipeBack(View view) {
        if (view == null) return null;
        FrameLayout wrapper = new FrameLayout(view.getContext());
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(view);
        return wrapper;
    }

    public void setSwipeBackEnable(boolean enable) {
    }
}
