/*
 * Shows the home tab as a ViewPager with one HomeListFragment per movie category, under a
 * MagicIndicator title bar. On lazy init the presenter is asked for categories and ads.
 * movieResult stores the categories in modelList, and setReqData then rebuilds the pages, the
 * adapter and the indicator from it, so page i and title i both come from modelList[i]. Swipes and
 * title taps both go through handleMoreShowing, which sets curTabId; the more button passes that
 * id to VideoListFragment.
 */
package com.project.ui.tabhome

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import android.support.v4.content.ContextCompat

import com.common.base.BaseFragment
import com.common.base.BaseFragmentAdapter
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView
import com.project.http.entity.AdsInfoBean
import com.project.http.entity.MovieTypeBean
import com.project.mvp.Contract
import com.project.mvp.HomePresenterImpl
import com.project.ui.tabhome.detail.VideoListFragment
import com.project.ui.tabhome.movie.HomeListFragment
import com.project.ui.tabhome.search.SearchFragment
import com.video.project.flyyan.R

import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 首页电影Fragment
 */
class HomeFragment : BaseFragment<Contract.HomeView, HomePresenterImpl>(), Contract.HomeView {

    // Holds one page per category, in modelList order, and is cleared and refilled on each
    // rebuild.
    private val fragmentList = mutableListOf<Fragment>()

    // Holds the categories from the last non-null movieResult; it starts empty, so the tab bar has
    // no titles until data arrives.
    private var modelList: MutableList<MovieTypeBean>? = mutableListOf()
    // Starts as "0", which is sent with the first ads request, and is later updated by
    // handleMoreShowing.
    private var curTabId = "0"

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mPresenter?.getMovieItem()
        mPresenter?.getAds(curTabId)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_home
    }

    override fun createPresenterInstance(): HomePresenterImpl {
        return HomePresenterImpl()
    }

    override fun doLogicFunc() {
        attachClickListener(tv_search)
        attachClickListener(tv_more)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            // Both screens open on the parent fragment, so this fragment must be hosted by a
            // BaseViewFragment or the cast throws ClassCastException.
            tv_search -> {
                (parentFragment as BaseViewFragment).start(SearchFragment())
            }
            tv_more -> {
                (parentFragment as BaseViewFragment).start(VideoListFragment.instance(curTabId, "全部"))
            }
        }
    }

    override fun movieResult(data: List<MovieTypeBean>?) {
        // A null result is ignored and the current tabs stay; a non-null but empty one replaces
        // modelList, but setReqData then builds nothing.
        if (data != null) {
            modelList = data.toMutableList()
            setReqData()
        }
    }

    override fun returnAds(adsList: List<AdsInfoBean>?) {

    }

    private fun setReqData() {
        // An empty or null list leaves the existing pager and indicator untouched.
        if (EmptyUtils.isEmpty(modelList)) return
        val channelNames = mutableListOf<String>()
        modelList!!.forEach {
            channelNames.add(it.type)
        }
        // setNewsList clears channelNames and refills it from the same list, in the same order.
        modelList?.let {
            setNewsList(it, channelNames)
            setViewPager(channelNames)
        }
        initMagicIndicator()
    }

    private fun setNewsList(modelList: MutableList<MovieTypeBean>, channelNames: MutableList<String>) {
        // 先清空，重复收到分类结果时不会叠加出重复页面和标题。
        fragmentList.clear()
        channelNames.clear()
        modelList.forEach {
            fragmentList.add(HomeListFragment.instance(it.id))
            channelNames.add(it.type)
        }
    }

    private fun setViewPager(channelNames: MutableList<String>) {
        // A new adapter is created on every rebuild, over the shared fragmentList.
        val newsPagerAdapter = BaseFragmentAdapter(childFragmentManager, fragmentList, channelNames)
        // A limit equal to the page count keeps every category page alive while swiping; for
        // example, 6 categories keep all 6 pages.
        view_pager.offscreenPageLimit = fragmentList.size
        view_pager.adapter = newsPagerAdapter
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.scrollPivotX = 0.65f
        // Adjust mode is on only for fewer than five categories: 4 gives true, 5 gives false.
        commonNavigator.isAdjustMode = (modelList?.size ?: 0) < 5
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count is read from modelList at call time, so it matches the pages built by
                // the same rebuild.
                return modelList?.size ?: 0
            }

            override fun getTitleView(context: Context?, index: Int): ColorFlipPagerTitleView {
                val colorTransitionPagerTitleView = ColorFlipPagerTitleView(context)
                val text = modelList?.get(index)?.type
                colorTransitionPagerTitleView.text = text
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                colorTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(_mActivity, R.color.text_content)
                colorTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(_mActivity, com.amap.api.navi.R.color.amap_navi_color_forbidden_red_bg)
                // The explicit handleMoreShowing call also covers a tap on the tab that is already
                // selected, because the pager fires no onPageSelected when the item does not
                // change.
                colorTransitionPagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                    handleMoreShowing(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): LinePagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = ViewUtils.dp2px(3f)
                indicator.lineWidth = ViewUtils.dp2px(20f)
                indicator.roundRadius = ViewUtils.dp2px(5f)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(_mActivity, com.amap.api.navi.R.color.amap_navi_color_forbidden_red_bg))
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        bind(magic_indicator, view_pager)
    }

    /**
     * 是否隐藏更多按钮
     */
    fun handleMoreShowing(position: Int) {
        if (!EmptyUtils.isEmpty(modelList) && position >= 0 && position <= (modelList?.size ?: 0)) {
            // The selected category's id becomes curTabId, which the tv_more click passes on.
            curTabId = modelList!![position].id
            // A category id of "0" hides tv_more, and any other id, such as "3", shows it.
            if (EmptyUtils.isEmpty(id) || "0" == curTabId) {
                ViewUtils.setViewVisible(false, tv_more)
            } else {
                ViewUtils.setViewVisible(true, tv_more)
            }
        }
    }

    /**
     * 设置监听
     */
    private fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        // Forwards each pager event to the indicator so the line and the title colors follow the
        // swipe; a selection also updates curTabId and tv_more.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
                handleMoreShowing(position)
            }
        })
    }
}
