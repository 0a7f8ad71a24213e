/*
 * Hosts four order lists, one per status, in a pager under a tab indicator, and filters the
 * visible list by a date range. initIndicatorData builds the titles and list fragments, and
 * setIndicator links the tabs and pager in both directions. setFragment then installs the adapter;
 * setIndicator depends on the title list being built first. mCurrentPos follows the visible page
 * from both tab clicks and swipes, and the search click uses it to choose which list reloads with
 * startTime and endTime.
 */
package com.project.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.ui.tabcommon.BaseNormalFragment
import com.video.project.flyyan.R

import kotlinx.android.synthetic.main.fragment_order.view.*
import java.util.Calendar

/**
 * 订单
 */
class OrderFragment : BaseNormalFragment() {

    /**
     * Page index 0 to 3 to open first, read from the arguments; it defaults to 0.
     */
    private var selectedPage: Int = 0

    /**
     * Tab titles in the same order as mFragment, so index i names list i.
     */
    private var mTitleDataList: MutableList<String>? = null

    /**
     * Holds only OrderListFragment pages, which the search click relies on when it casts.
     */
    private val mFragment = ArrayList<Fragment>()

    /**
     * Index of the visible list, kept in step by the tab click handler and onPageSelected.
     */
    private var mCurrentPos: Int = 0

    /**
     * startTime and endTime stay empty until a date is picked, and are sent empty in that case.
     */
    private var startTime = ""

    private var endTime = ""

    companion object {
        fun instance(page: Int): OrderFragment {
            val fragment = OrderFragment()
            val bundle = Bundle()
            bundle.putInt("RESULT_DATA", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_order
    }

    override fun getExtrasData(bundle: Bundle) {
        selectedPage = bundle.getInt("RESULT_DATA", 0)
    }

    override fun doLogicFunc() {
        setTitle("订单")
        initIndicatorData()
        attachClickListener(requireView().tv_start_time)
        attachClickListener(requireView().tv_end_time)
        attachClickListener(requireView().tv_search)
    }

    override fun onViewClicked(view: View) {
        // Example: on the third tab mCurrentPos is 2, so list index 2 reloads page 1 with status
        // "3".
        when (view) {
            requireView().tv_start_time, requireView().tv_end_time -> pickDate(view as TextView)
            // The shown list reloads its first page within the chosen dates; status code = tab + 1.
            requireView().tv_search -> (mFragment[mCurrentPos] as OrderListFragment).requestHttp(1, startTime, endTime, "${mCurrentPos + 1}")
        }
    }

    /** Puts the picked date ("yyyy-MM-dd") into the view and into startTime or endTime. */
    private fun pickDate(textView: TextView) {
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date. The listener's months count from 0, so month + 1 makes
        // index 0 print as 01, and %02d pads day 5 to 05.
        DatePickerDialog(_mActivity, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val date = String.format("%d-%02d-%02d", year, month + 1, day)
            // The clicked view decides which bound of the range is set.
            if (textView == requireView().tv_start_time) startTime = date else endTime = date
            textView.text = date
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun initIndicatorData() {
        mTitleDataList = arrayListOf<String>().also {
            it.add("待接单")
            it.add("已接单")
            it.add("待完善")
            it.add("已完成")
        }
        // Cleared so that a repeat call does not stack a second set of four pages.
        mFragment.clear()
        //待接单1  已接单2  待完善3  已完成4
        mFragment.add(OrderListFragment.instance("1"))
        // Codes "1" to "4" are added in tab order, so page i lists status i + 1.
        mFragment.add(OrderListFragment.instance("2"))
        mFragment.add(OrderListFragment.instance("3"))
        mFragment.add(OrderListFragment.instance("4"))
        setIndicator()
        setFragment(mFragment)
        // Set after the adapter is installed, so the pager has pages to select.
        requireView().pager.currentItem = selectedPage
        // Runs after setFragment sets a limit of 2, so the final limit is 4 and every list stays
        // created while switching.
        requireView().pager.offscreenPageLimit = 4
    }

    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true
        val tabNavigatorAdapter = TabNavigatorAdapter()
        // The !! requires initIndicatorData to have filled mTitleDataList first.
        tabNavigatorAdapter.setTitles(mTitleDataList!!)
        tabNavigatorAdapter.onTabClickListener = object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // The pager is moved and mCurrentPos is stored at once, so a search right after a
                // tab click targets that tab.
                requireView().pager.currentItem = position
                mCurrentPos = position
            }
        }
        commonNavigator.adapter = tabNavigatorAdapter
        requireView().indicator.navigator = commonNavigator
        requireView().pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Pager events are forwarded so the indicator follows swipes as well as clicks.
                requireView().indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mCurrentPos = position
                requireView().indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                requireView().indicator.onPageScrollStateChanged(state)
            }

        })
    }

    private var fragmentAdapter: BaseFragmentAdapter? = null

    private fun setFragment(fragment: ArrayList<Fragment>) {
        // The adapter is created once and refilled on later calls, so the pager keeps the same
        // adapter instance.
        if (fragmentAdapter == null) fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        else fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        requireView().pager.offscreenPageLimit = 2
        requireView().pager.adapter = fragmentAdapter
    }

}
