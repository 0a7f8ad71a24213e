/*
 * Feeds a DragViewPager with one detail fragment per image URL, choosing the GIF or still-image
 * fragment by the URL's ending. All fragments are built up front in the constructor and served
 * from a list. Only the fragment at enterPos hands its view to the pager once it reports onInit.
 */
package com.common.imagereview

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment

/**
 * 图片详情页数据源适配器
 */
class ImagePagerAdapter(
    fm: FragmentManager?,
    data: List<String>,
    pager: DragViewPager,
    private var enterPos: Int
) : FragmentStatePagerAdapter(fm) {

    private var mFragmentList: ArrayList<Fragment>? = null
    private var mPager: DragViewPager? = pager

    init {
        // Property initializers run in textual order, so mPager is already set here; the adapter
        // is attached before the list exists, and getCount returns 0 until then.
        mPager?.adapter = this
        updateData(data)
    }

    private fun updateData(datas: List<String>) {
        var fragments = ArrayList<Fragment>()
        for (i in 0 until datas.size) {
            // The suffix test ignores case, so "a.GIF" gets a GifDetailFragment.
            val fragment: BaseDetailFragment = if (datas[i].toLowerCase().endsWith("gif")) {
                GifDetailFragment.newInstance(datas[i])
            } else {
                ImageDetailFragment.newInstance(datas[i])
            }

            fragment.setOnImageListener(object : BaseDetailFragment.OnImageListener {
                override fun onInit() {
                    // Each callback captures its own i, so only the entry fragment passes its
                    // view; the !! requires onInit to fire after that view exists.
                    if (enterPos == i) {
                        mPager?.setCurrentShowView(fragment.view!!)
                    }
                }
            })
            fragments.add(fragment)
        }
        setViewList(fragments)
    }

    private fun setViewList(fragmentList: ArrayList<Fragment>) {
        mFragmentList?.clear()
        mFragmentList = fragmentList
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList!![position]
    }

    override fun getCount(): Int {
        return mFragmentList?.size ?: 0
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // replaced fragments are not kept.
        return POSITION_NONE
    }

}
