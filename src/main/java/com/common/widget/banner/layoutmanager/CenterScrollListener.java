/*
 * Snaps a RecyclerView using OverFlyingLayoutManager so an item sits centred, and relays scroll
 * states and selected pages to the manager's listener. When scrolling stops, it reports the
 * current position, or first smooth-scrolls by the offset to centre and sets mAutoSet.
 */
package com.common.widget.banner.layoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * An OnScrollListener to listen for when the RecyclerView has been scrolled to a position where a particular child is dead center.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Marks that the last snap scroll was started here; dragging or settling clears it.
     */
    private boolean mAutoSet = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires the layout manager to be an OverFlyingLayoutManager; any other type
        // throws ClassCastException.
        OverFlyingLayoutManager _layoutManager = (OverFlyingLayoutManager) recyclerView.getLayoutManager();
        OverFlyingLayoutManager.OnPageChangeListener listener = _layoutManager.onPageChangeListener;
        if (listener != null) {
            listener.onPageScrollStateChanged(newState);
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mAutoSet) {
                if (listener != null) {
                    listener.onPageSelected(_layoutManager.getCurrentPosition());
                }
                mAutoSet = false;
            } else {
                int scrollBy = _layoutManager.getOffsetToCenter();

                // 0 means already centred, so the page is reported now.
                if (scrollBy != 0) {

                    // 1 = vertical orientation
                    if (_layoutManager.getOrientation() == OverFlyingLayoutManager.VERTICAL) {
                        recyclerView.smoothScrollBy(0, scrollBy);
                    } else {
                        recyclerView.smoothScrollBy(scrollBy, 0);
                    }
                    mAutoSet = true;
                } else {
                    if (listener != null) {
                        listener.onPageSelected(_layoutManager.getCurrentPosition());
                    }
                    mAutoSet = false;
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mAutoSet = false;
        }
    }
}
