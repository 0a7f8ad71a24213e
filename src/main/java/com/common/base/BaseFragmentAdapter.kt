package com.common.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

/**
 * Pages are the given fragments, titled by the given titles.
 */
class BaseFragmentAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>?) :
    FragmentStatePagerAdapter(fm) {

    // Copies, so a caller that refills its own list does not change the pages behind the pager's back.
    private var fragments: List<Fragment> = ArrayList(fragments)
    private var titles: List<String>? = titles?.let { ArrayList(it) }

    /**
     * Swaps the page set in place; the pager then drops the old pages from the manager.
     */
    fun setFragments(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>?) {
        this.fragments = ArrayList(fragments)
        this.titles = titles?.let { ArrayList(it) }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(`object`: Any): Int =
        if (fragments.contains(`object`)) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
