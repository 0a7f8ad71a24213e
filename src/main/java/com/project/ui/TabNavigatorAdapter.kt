/*
 * Supplies tab title views and a line indicator to a magic-indicator CommonNavigator. Titles are
 * set from outside with setTitles and counted by getCount. When tapped, each title view reports
 * its index through onTabClickListener. getIndicator draws a fixed-width line under the selected
 * tab in the same color as the selected title.
 */
package com.project.ui

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.common.utils.ViewUtils
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import project.leo.com.common.R

class TabNavigatorAdapter : CommonNavigatorAdapter() {
    /**
     * Null until setTitles is called, and getCount reports 0 while it is null.
     */
    private var titles: List<String>? = null

    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }

    var onTabClickListener: OnTabClickListener? = null

    fun setTitles(titles: List<String>) {
        // Only stores the reference; nothing here signals the navigator to rebuild its views.
        this.titles = titles
    }

    override fun getCount(): Int {
        return if (titles == null) 0 else titles!!.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        // titles!! throws if setTitles was never called, and index must be below getCount.
        simplePagerTitleView.text = titles!![index]
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.text_tab)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, com.amap.api.navi.R.color.amap_navi_color_forbidden_red_bg)
        // The listener is read at tap time, so it may be set or replaced after the views exist;
        // with no listener set, the tap does nothing.
        simplePagerTitleView.setOnClickListener {
            if (onTabClickListener!=null){
                onTabClickListener!!.onTabClick(index)
            }
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(1.6f)
        indicator.lineHeight = ViewUtils.dp2px(1.5f)
        // MODE_EXACTLY makes the line use lineWidth, which is 30dp, instead of the title's width;
        // the line is 1.5dp thick.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineWidth = ViewUtils.dp2px(30f)
        indicator.setColors(ContextCompat.getColor(context, com.amap.api.navi.R.color.amap_navi_color_forbidden_red_bg))
        return indicator
    }



}
