/*
 * Replaces the parent's colour blend with a hard switch: a leaving title stays selected until the
 * page change is half done, and an entering title turns selected from that point.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A title whose colour switches at the half-way point of a page change instead of blending.
 */
public class ColorFlipPagerTitleView extends ColorTransitionPagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At exactly 0.5 the leaving title turns off and the entering one turns on together, so
        // both are never selected at once.
        if (leavePercent >= 0.5f) {
            onDeselected(index, totalCount);
        } else {
            onSelected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= 0.5f) {
            onSelected(index, totalCount);
        } else {
            onDeselected(index, totalCount);
        }
    }
}
