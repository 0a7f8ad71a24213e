/*
 * Positions RecyclerView items as pages along one axis. onLayoutChildren measures item 0 to fix
 * the interval between pages, and layoutItems places each page within reach of the scroll offset:
 * centred at its signed distance from that offset and shrunk as the distance grows. Scroll calls
 * clamp offset to 0..maxOffset and rerun layoutItems. scrollToPosition only stores a pending
 * position, which the next onLayoutChildren turns into an offset. getCurrentPosition and
 * getOffsetToCenter read the same offset and interval, so they mean nothing until a layout has set
 * interval.
 */
package com.common.widget.banner.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays the items out as pages along its orientation, the current one centred and the others
 * scaled down and overlapping it ("over-flying"). Scrolling moves the pages one interval
 * (item size plus itemSpace, which may be negative for overlap) per page.
 */
public class OverFlyingLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /** Told of page changes by CenterScrollListener. */
    public OnPageChangeListener onPageChangeListener;

    /**
     * Scale of a page one interval or more from the centre; closer pages scale linearly between
     * this and 1.
     */
    private final float minScale;
    /**
     * Added to the item size to give the interval; a negative value makes neighbouring pages
     * overlap.
     */
    private final int itemSpace;
    private final int orientation;

    /**
     * Zero until the first non-empty layout, then at least 1, so the divisions by it in
     * layoutItems and scale never divide by zero.
     */
    private int interval;
    /** Scrolled distance in px: page i is centred when offset == i * interval. */
    private int offset;
    /**
     * Consumed and reset by the next onLayoutChildren, once interval is known.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    public OverFlyingLayoutManager(float minScale, int itemSpace, int orientation) {
        this.minScale = minScale;
        this.itemSpace = itemSpace;
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // Scrapping first lets the probe and the pages below reuse the views already attached.
        detachAndScrapAttachedViews(recycler);
        // Only item 0 is measured, so its size along the axis sets the spacing for every page.
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        int itemSize = orientation == VERTICAL ? getDecoratedMeasuredHeight(probe) : getDecoratedMeasuredWidth(probe);
        // Scrapped rather than recycled, so layoutItems can take this same view back for position
        // 0.
        detachAndScrapView(probe, recycler);
        // Example: a 300 px item with itemSpace -60 gives interval 240; Math.max keeps it at 1
        // even when itemSpace cancels the whole size.
        interval = Math.max(1, itemSize + itemSpace);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Clamps after the item count changes: with 5 items and interval 240, offset can be at
        // most 960.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        layoutItems(recycler);
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * interval);
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int space = orientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
            : getWidth() - getPaddingLeft() - getPaddingRight();
        // Pages more than half the visible space plus one interval from the centre are not laid
        // out. Example: space 1080, interval 240, offset 480 gives reach 780, first = max(0,
        // -300/240 = -1) = 0 and last = 1260/240 = 5, capped by the item count.
        int reach = space / 2 + interval;
        int first = Math.max(0, (offset - reach) / interval);
        int last = Math.min(getItemCount() - 1, (offset + reach) / interval);
        List<Integer> order = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            order.add(i);
        }
        // The nearest page is added last, so it is drawn over the others.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Sorts farthest first; equally distant pages keep ascending order because
                // Collections.sort is stable.
                return Math.abs(b * interval - offset) - Math.abs(a * interval - offset);
            }
        });
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i : order) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Signed: negative for pages before the centred one, positive after.
            int distance = i * interval - offset;
            int cx = orientation == VERTICAL ? centerX : centerX + distance;
            int cy = orientation == VERTICAL ? centerY + distance : centerY;
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
            // Example: minScale 0.8, distance 120, interval 240 gives 1 - 0.2 * 0.5 = 0.9; any
            // distance of one interval or more gives 0.8.
            float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(distance) / (float) interval);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // With no children there has been no layout yet, so interval may still be 0.
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Returning the clamped amount tells RecyclerView how much was consumed; at either end it
        // is less than delta, so a fling stops there.
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Deferred to the next layout rather than applied now, because interval may not be known
        // yet.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Goes through RecyclerView.smoothScrollBy, so every step passes through scrollBy and is
        // clamped there.
        int delta = position * interval - offset;
        if (orientation == VERTICAL) {
            recyclerView.smoothScrollBy(0, delta);
        } else {
            recyclerView.smoothScrollBy(delta, 0);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The adapter position of the page nearest the centre.
     */
    public int getCurrentPosition() {
        if (interval == 0 || getItemCount() == 0) {
            return 0;
        }
        // Rounds to the nearest page: offset 350 with interval 240 gives 1.46, so page 1; offset
        // 370 gives 1.54, so page 2.
        return Math.min(getItemCount() - 1, Math.round(offset / (float) interval));
    }

    /**
     * The scroll distance that centres the current page.
     */
    public int getOffsetToCenter() {
        // Example: offset 370 with current page 2 gives 480 - 370 = 110; a positive result means
        // scrolling forward.
        return getCurrentPosition() * interval - offset;
    }

    /**
     * Only declared here; nothing in this class calls these methods.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
