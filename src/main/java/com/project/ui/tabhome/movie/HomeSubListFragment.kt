/*
 * Shows a titled two-column grid of movies for one id, with a search icon in the title bar that
 * opens SearchFragment. Arguments from instance fill id, title and the hot and thematic flags,
 * which reqHttpData passes to getMovieSubList. Both result callbacks feed doRightLogic and then
 * end load-more, so the grid holds a single page.
 */
package com.project.ui.tabhome.movie

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.common.utils.ViewUtils
import com.project.http.entity.AdsInfoBean
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieRecommendBean
import com.project.mvp.Contract
import com.project.mvp.MovieListPresenterImpl
import com.project.ui.BaseListFragment
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.search.SearchFragment
import com.project.widget.GridSpacingItemDecoration
import com.video.project.flyyan.R

class HomeSubListFragment : BaseListFragment<MovieDetailBean, BaseMovieAdapter, Contract.MovieListView, MovieListPresenterImpl>(),
        Contract.MovieListView {

    companion object {
        /**
         * isHot and isThematic go under "RESULT_DATA" and "RESULT_DATA1", the keys getExtrasData
         * reads.
         */
        fun instance(id: String, title: String, isHot: Boolean = false, isThematic: Boolean = false): HomeSubListFragment {
            val fragment = HomeSubListFragment()
            val args = Bundle()
            args.putString("RESULT_ID", id)
            args.putString("RESULT_TITLE", title)
            args.putBoolean("RESULT_DATA", isHot)
            args.putBoolean("RESULT_DATA1", isThematic)
            fragment.arguments = args
            return fragment
        }
    }

    private var id = ""
    private var title = ""
    private var isHot = false
    private var isThematic = false
    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun createPresenterInstance() = MovieListPresenterImpl()

    override fun getExtrasData(bundle: Bundle) {
        id = bundle.getString("RESULT_ID", "0")
        // Missing keys fall back to "0", a fixed default title and false for both flags.
        title = bundle.getString("RESULT_TITLE", "更多")
        isHot = bundle.getBoolean("RESULT_DATA", false)
        isThematic = bundle.getBoolean("RESULT_DATA1", false)
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(title)
        setTitleRightIcon(R.drawable.ic_icon_search)
        // The right title icon is attached here; onViewClicked answers it by opening
        // SearchFragment.
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
        // The first argument 2 matches the span count set in setRecyclerViewManager.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, ViewUtils.dp2px(10f).toInt()))
    }

    override fun initAdapter(): BaseMovieAdapter {
        return BaseMovieAdapter(this)
    }

    override fun reqHttpData() {
        statusContent()
        mPresenter?.getMovieSubList(id, isHot, isThematic)
    }

    override fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(_mActivity, 2)
    }

    override fun onViewClicked(view: View) {
        start(SearchFragment())
    }

    /**
     * This screen shows no banner, so ads are ignored.
     */
    override fun returnAds(adsList: List<AdsInfoBean>?) {
    }

    override fun movieResult(data: List<MovieRecommendBean>?) {
        // Flattens each group's mapsMap into one list: groups of 3 and 4 movies give 7 rows; null
        // data stays null and goes to doRightLogic as is.
        val list = data?.let {
            val result = mutableListOf<MovieDetailBean>()
            for (bean: MovieRecommendBean in it) {
                result.addAll(bean.mapsMap)
            }
            result
        }
        doRightLogic(list)
        // The list arrives whole, so load-more is closed right away.
        mCommonAdapter.loadMoreEnd()
    }

    override fun movieSubResult(data: List<MovieDetailBean>?) {
        doRightLogic(data)
        // This list too comes back whole in one response.
        mCommonAdapter.loadMoreEnd()
    }
}
