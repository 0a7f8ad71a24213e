package com.common.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A title in the strip; it must be a View.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The page is being left: leavePercent goes from 0 (still selected) to 1 (left).
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * The page is being entered: enterPercent goes from 0 (not yet) to 1 (selected).
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
