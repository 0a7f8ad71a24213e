/*
 * Runs the search screen. The title bar's callbacks lead into doSearch, which asks the presenter
 * for the movie list and, by default, saves the key through SearchHistoryItem. The presenter
 * answers through movieResult, which shows either the result list, filled through
 * SearchTipsAdapter, or the history view in its place. historyItem is only created in doLogicFunc,
 * so a search made before then saves no history. Its Realm is cancelled when the view is
 * destroyed.
 */
package com.project.ui.tabhome.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.KeyBoardUtils
import com.project.http.entity.MovieDetailBean
import com.project.mvp.Contract
import com.project.mvp.SearchPresenterImpl
import com.project.ui.BaseListFragment
import com.project.widget.SearchTitleView
import com.video.project.flyyan.R

class SearchFragment : BaseListFragment<MovieDetailBean, SearchTipsAdapter, Contract.SearchView, SearchPresenterImpl>(), Contract.SearchView {
    override fun movieResult(data: List<MovieDetailBean>?) {

        // An empty answer brings the history view back in place of the result view, and the
        // adapter is left unchanged.
        if (EmptyUtils.isEmpty(data)) {
            view!!.findViewById<View>(R.id.view_result).visibility = View.GONE
            view!!.findViewById<SearchHistoryView>(R.id.view_search_history).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.view_result).visibility = View.VISIBLE
            view!!.findViewById<SearchHistoryView>(R.id.view_search_history).visibility = View.GONE
            doRightLogic(data)
            // The whole list comes in one response, so paging is marked finished right after it is
            // shown.
            mCommonAdapter.loadMoreEnd()
        }
    }

    override fun getResourceId(): Int = R.layout.fragment_search

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        KeyBoardUtils.showKeyBoard(rootView)
    }

    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)

    }

    override fun initAdapter(): SearchTipsAdapter = SearchTipsAdapter(this)


    override fun createPresenterInstance(): SearchPresenterImpl = SearchPresenterImpl()
    private var historyItem: SearchHistoryItem? = null
    override fun doLogicFunc() {
        super.doLogicFunc()
        historyItem = SearchHistoryItem(this, view!!.findViewById<SearchHistoryView>(R.id.view_search_history))
        historyItem?.showHistory()

        // The first lambda pops this fragment; the other two both run the same search with the
        // entered key, but typing does not save it in the history.
        view!!.findViewById<SearchTitleView>(R.id.view_title).bindEventListener({ pop() }, { searchKey ->
            doSearch(searchKey)
        }, { searchKey ->
            doSearch(searchKey, false)
        })
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_search))
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_more))
    }


    /**
     * Left empty because data comes only from doSearch, never from loading the page.
     */
    override fun reqHttpData() {

    }

    /**
     * 发起搜索请求
     */
    @JvmOverloads
    fun doSearch(searchKey: String, saveHistory: Boolean = true) {
        // An empty key sends no request and saves nothing; it only shows the history view again.
        if (EmptyUtils.isEmpty(searchKey)) {
            view!!.findViewById<View>(R.id.view_result).visibility = View.GONE
            view!!.findViewById<SearchHistoryView>(R.id.view_search_history).visibility = View.VISIBLE
            return
        }
        //显示标题
        view!!.findViewById<SearchTitleView>(R.id.view_title).setSearchHintText(searchKey)
        //开始搜索

        mPresenter?.getMovieList(searchKey)
        // The key is saved as soon as the request is sent, whatever the result turns out to be.
        if (saveHistory) historyItem?.saveWordHistory(searchKey)

    }

    override fun onDestroyView() {
        // The history's Realm is released before the base class tears the view down.
        historyItem?.cancelRealm()
        super.onDestroyView()
    }


}
