package com.common.widget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies CommonNavigator with its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null: no indicator is drawn then.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
