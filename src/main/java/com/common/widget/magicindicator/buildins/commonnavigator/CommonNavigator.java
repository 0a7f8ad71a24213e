/*
 * Builds a strip of title views and an optional indicator from a CommonNavigatorAdapter and keeps
 * them in step with page events. build recreates the view tree: a HorizontalScrollView around a
 * frame that holds the indicator first and the title row over it. onLayout records each title's
 * bounds in positions, hands the list to the indicator and, while no scroll is under way, snaps to
 * currentIndex. The page callbacks then drive titles, indicator and scrolling from position,
 * offset and scrollState. build runs only once the navigator has a parent, through setAdapter or
 * onAttachToMagicIndicator.
 */
package com.common.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of titles with an indicator drawn under them. In adjust mode the
 * titles share the width equally; otherwise the strip scrolls so that the selected title stays at
 * scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * Fraction of this view's width where the selected title's centre is kept; 0.5 keeps it in the
     * middle.
     */
    private float scrollPivotX = 0.5f;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    /**
     * Title bounds in title-row coordinates, refilled on every layout; empty until the first
     * layout, which makes scrollTo do nothing.
     */
    private final List<Rect> positions = new ArrayList<>();

    private int currentIndex;
    /**
     * Holds ViewPager scroll-state values; only while idle do selection and layout snap straight
     * to a page.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        // Read only by build, so a change shows after the next build.
        this.adjustMode = adjustMode;
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Without a parent the build waits for onAttachToMagicIndicator.
        if (getParent() != null) {
            build();
        }
    }

    /**
     * Called by MagicIndicator when this becomes its navigator.
     */
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        // Rebuilding from scratch also resets the selection to page 0.
        removeAllViews();
        titles.clear();
        positions.clear();
        indicator = null;
        currentIndex = 0;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // In adjust mode the content is stretched to the viewport so that the weighted titles can
        // share its width.
        scrollView.setFillViewport(adjustMode);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(getContext());
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        IPagerIndicator pagerIndicator = adapter.getIndicator(getContext());
        // An indicator that is not a View is dropped and indicator stays null.
        if (pagerIndicator instanceof View) {
            indicator = pagerIndicator;
            content.addView((View) pagerIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(
            adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View goes into neither the row nor titles.
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp = adjustMode
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
            titles.add(title);
            // currentIndex was just reset to 0, so the first title starts selected.
            if (i == currentIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // The same list instance goes to the indicator, so it sees the refreshed bounds.
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            positions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
        }
        // During a drag or settle the pager's onPageScrolled sets the position, so snapping here
        // would fight it.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Settle on the current page now that the titles have their places.
            if (indicator != null) {
                indicator.onPageScrolled(currentIndex, 0f, 0);
            }
            scrollTo(currentIndex, 0f, false);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 2 at offset 0.3 makes title 2 report 30% left and title 3 30% entered;
        // every other title is deselected. leftToRight is always passed as true.
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                titles.get(i).onEnter(i, count, positionOffset, true);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Not smooth, so the strip follows each scroll step directly.
        scrollTo(position, positionOffset, false);
    }

    /**
     * Marks the page selected. With no scroll under way (a click, or no pager at all) the titles,
     * the indicator and the strip go there at once.
     */
    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
            // While the pager is scrolling, its onPageScrolled calls move the indicator and strip
            // instead.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                indicator.onPageScrolled(position, 0f, 0);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Smooth here, since this jump comes from a single selection with no scroll steps to
            // follow.
            scrollTo(position, 0f, true);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Scrolls the strip so the point between title position and the next one, at offset, sits at
     * scrollPivotX of the width.
     */
    private void scrollTo(int position, float offset, boolean smooth) {
        // In adjust mode every title already fits, so the strip never scrolls.
        if (adjustMode || scrollView == null || positions.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        float center = positions.get(position).exactCenterX();
        if (position + 1 < positions.size()) {
            // Example: centres 100 and 300 at offset 0.25 give 150.
            center += (positions.get(position + 1).exactCenterX() - center) * offset;
        }
        // Example: width 1000, pivot 0.5, centre 1500 gives x = 1000; HorizontalScrollView clamps
        // x to its scroll range, so titles near the ends cannot reach the pivot.
        int x = (int) (center - getWidth() * scrollPivotX);
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }
}
