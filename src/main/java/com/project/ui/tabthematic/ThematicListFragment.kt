/*
 * Lists MovieRecommendBean groups under a title bar, and ThematicItemAdapter draws each row. The
 * adapter receives this fragment so that its click handlers can reach the parent fragment.
 * reqHttpData calls ThematicListPresenterImpl.getMovieList, and the movieResult callback forwards
 * the list to doRightLogic. The search icon in the title bar opens SearchFragment.
 */
package com.project.ui.tabthematic

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.common.base.BaseViewFragment
import com.common.utils.ViewUtils
import com.project.http.entity.MovieRecommendBean
import com.project.mvp.Contract
import com.project.mvp.ThematicListPresenterImpl
import com.project.ui.base.BaseMainListTabFragment
import com.project.ui.tabhome.search.SearchFragment
import com.video.project.flyyan.R

class ThematicListFragment : BaseMainListTabFragment<MovieRecommendBean, ThematicItemAdapter, Contract.ThematicListView,
        ThematicListPresenterImpl>(), Contract.ThematicListView {

    override fun createPresenterInstance(): ThematicListPresenterImpl {
        return ThematicListPresenterImpl()
    }

    override fun setLoadHolder() {
        // smartRefreshLayout must be bound before this runs, since !! throws on null.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("专题")
        setTitleRightIcon(R.drawable.ic_icon_search)
        // Needs the view to be created; clicks on the right icon reach onViewClicked.
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
        setBackVisible(false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each row gets 12dp of bottom spacing, truncated to whole pixels.
                outRect?.let { it.bottom = ViewUtils.dp2px(12f).toInt() }
            }
        })
    }

    override fun initAdapter(): ThematicItemAdapter {
        // Passing this gives the adapter the fragment whose parentFragment it casts to
        // BaseViewFragment for navigation.
        return ThematicItemAdapter(this)
    }

    override fun reqHttpData() {
        statusContent()
        // statusContent runs first; with a null presenter nothing is requested.
        mPresenter?.getMovieList("")
    }

    /**
     * Any click reaching here opens search; a parent that is not a BaseViewFragment makes the cast
     * throw.
     */
    override fun onViewClicked(view: View) {
        (parentFragment as BaseViewFragment).start(SearchFragment())
    }

    override fun movieResult(data: List<MovieRecommendBean>?) {
        doRightLogic(data)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }
}
