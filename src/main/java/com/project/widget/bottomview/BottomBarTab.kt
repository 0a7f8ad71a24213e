package com.project.widget.bottomview

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.ViewUtils
import com.video.project.flyyan.R

/**
 * One bottom tab: the icon (a state-list drawable) over its title. Selecting it sets isSelected on
 * the icon and colours the title red, grey when not selected.
 */
class BottomBarTab(context: Context?, iconRes: Int, title: String) : LinearLayout(context) {

    private val mIcon = ImageView(context)
    private val mTitle = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = ViewUtils.dp2px(24f).toInt()
        mIcon.setImageResource(iconRes)
        addView(mIcon, LayoutParams(size, size))
        mTitle.text = title
        mTitle.textSize = 11f
        addView(mTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mTitle.setTextColor(ContextCompat.getColor(context,
                if (selected) R.color.amap_navi_color_forbidden_red_bg else R.color.text_tab))
    }
}
