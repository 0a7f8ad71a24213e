package com.common.widget.magicindicator.buildins.commonnavigator.titles;

/**
 * Told which item of an indicator row was chosen.
 */
public interface OnIndicatorListener {
    void onSelectedItem(String value);
}
