/*
 * Shows a titled, refreshable list of AdsInfoBean entries drawn by BaseBannerAdapter, with a
 * search icon in the title bar. reqHttpData asks the AdsPresenterImpl for ads. The
 * Contract.AdsView callback returnAds then passes the result to the inherited doRightLogic.
 * Clicking the title icon opens SearchFragment through the parent fragment.
 */
package com.project.ui.tabshare

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.common.base.BaseViewFragment
import com.common.utils.ViewUtils
import com.project.http.entity.AdsInfoBean
import com.project.mvp.AdsPresenterImpl
import com.project.mvp.Contract
import com.project.ui.base.BaseBannerAdapter
import com.project.ui.base.BaseMainListTabFragment
import com.project.ui.tabhome.search.SearchFragment
import com.video.project.flyyan.R

class ShareListFragment : BaseMainListTabFragment<AdsInfoBean, BaseBannerAdapter, Contract.AdsView, AdsPresenterImpl>(), Contract.AdsView {

    override fun createPresenterInstance(): AdsPresenterImpl {
        return AdsPresenterImpl()
    }

    override fun setLoadHolder() {
        // Throws if smartRefreshLayout is still null, so this must run after the layout views are
        // bound.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("分享")
        setTitleRightIcon(R.drawable.ic_icon_search)
        // view!! requires the fragment's view to exist already; clicks on the right title icon are
        // routed to onViewClicked.
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
        setBackVisible(false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 12dp gap below every item; dp2px yields a fractional pixel value that
                // toInt truncates.
                outRect?.let { it.bottom = ViewUtils.dp2px(12f).toInt() }
            }
        })
    }

    override fun initAdapter(): BaseBannerAdapter {
        return BaseBannerAdapter()
    }

    override fun reqHttpData() {
        statusContent()
        // Nothing is requested when no presenter exists; the argument is a fixed string.
        mPresenter?.getAds("8")
    }

    /**
     * Ignores which view was clicked; the cast needs a BaseViewFragment parent and throws
     * otherwise.
     */
    override fun onViewClicked(view: View) {
        (parentFragment as BaseViewFragment).start(SearchFragment())
    }

    override fun returnAds(adsList: List<AdsInfoBean>?) {
        // A null list is passed on unchanged to doRightLogic.
        doRightLogic(adsList)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }
}
