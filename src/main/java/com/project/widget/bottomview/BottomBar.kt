package com.project.widget.bottomview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Bottom navigation: tabs get positions 0..n-1 in addItem order and share the width equally; tab 0
 * starts selected.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val mTabs = ArrayList<BottomBarTab>()
    private var mCurrentPosition = 0
    private var mListener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = mTabs.size
        tab.setOnClickListener { onTabClick(position) }
        tab.isSelected = position == mCurrentPosition
        mTabs.add(tab)
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        mListener = listener
    }

    /**
     * Tapping the current tab reselects it; another tab is switched to only when the listener
     * accepts the switch.
     */
    private fun onTabClick(position: Int) {
        val prePosition = mCurrentPosition
        if (position == prePosition) {
            mListener?.onTabReselected(position)
            return
        }
        if (mListener?.onTabSelected(position, prePosition) == false) return
        mListener?.onTabUnselected(prePosition)
        mTabs[prePosition].isSelected = false
        mTabs[position].isSelected = true
        mCurrentPosition = position
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int): Boolean

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }
}
