/*
 * Shows a three-column grid of videos for one category, which area, type and year filters narrow
 * down. The category id and a preferred title come in as arguments. On lazy init the presenter
 * fetches only the filter lists, and returnType builds one indicator row for each non-empty list.
 * reqHttpData sends no list request until that has happened, because it checks isGetTab. Every
 * filter choice resets the page and reloads, and the presenter answers through returnList or
 * returnListError.
 */
package com.project.ui.tabhome.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.support.v7.widget.GridLayoutManager

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.TypeBean
import com.project.http.entity.VideoTypeBean
import com.project.mvp.Contract
import com.project.mvp.VideoListPresenterImpl
import com.project.ui.BaseListFragment
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.search.SearchFragment
import com.project.utils.DialogUtils
import com.project.widget.GridSpacingItemDecoration
import com.video.project.flyyan.R

/**
 * 首页 - 视频列表
 */
class VideoListFragment : BaseListFragment<MovieDetailBean, BaseMovieAdapter,
  Contract.VideoListView, VideoListPresenterImpl>(),
  Contract.VideoListView {

  override fun getExtrasData(bundle: Bundle) {
    bundle.run {
      // Missing arguments fall back to category "0" and title "全部". The title is later matched
      // against filter entries to pick which one starts selected.
      cateid = getString("RESULT_ID", "0")!!
      title = getString("RESULT_TITLE", "全部")!!
    }
  }

  override fun setLoadHolder() {
    configLoadSir(smartRefreshLayout!!, mLoadSir)
  }

  override fun onLazyInitView(savedInstanceState: Bundle?) {
    super.onLazyInitView(savedInstanceState)
    // Only the filter types are requested here; the list request waits until returnType has built
    // the indicators.
    mPresenter?.getVideoType(cateid)
  }

  override fun doLogicFunc() {
    super.doLogicFunc()
    // The header always reads "全部", whatever title was passed in.
    setTitle("全部")
    setTitleRightIcon(R.drawable.ic_icon_search)
    // A click on the header's right icon reaches onViewClicked, which opens the search page.
    attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
    // The spacing is for three columns, matching the span count in setRecyclerViewManager.
    recyclerView.addItemDecoration(
      GridSpacingItemDecoration(3, ViewUtils.dp2px(5f).toInt())
    )
  }

  private var title = ""
  private var area = ""
  private var typeId = ""
  private var cateid = ""
  private var year = ""
  /**
   * Set once filter types arrive; until then reqHttpData only shows the content state.
   */
  private var isGetTab = false

  companion object {

    /**
     * Stores the id and title under the same keys that getExtrasData reads back.
     */
    fun instance(id: String, title: String): VideoListFragment {
      val fragment = VideoListFragment()
      val bundle = Bundle()
      bundle.putString("RESULT_ID", id)
      bundle.putString("RESULT_TITLE", title)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun getResourceId(): Int = R.layout.fragment_video_list

  override fun createPresenterInstance(): VideoListPresenterImpl {
    return VideoListPresenterImpl()
  }

  override fun initAdapter(): BaseMovieAdapter {
    return BaseMovieAdapter(this)
  }

  override fun reqHttpData() {
    // statusContent runs even when no request is sent.
    statusContent()
    if (isGetTab) {
      mPresenter?.getVideoList(
        mPageIndex,
        mPageSize,
        area,
        typeId,
        cateid,
        year
      )
    }
  }

  override fun setRecyclerViewManager(): GridLayoutManager {
    return GridLayoutManager(_mActivity, 3)
  }

  override fun onViewClicked(view: View) {
    start(SearchFragment())
  }

  /**
   * If type is null, isGetTab stays false, so later reloads send no list request.
   */
  override fun returnType(type: VideoTypeBean?) {
    if (type != null) {
      addIndicator(type)
    }
  }

  override fun returnList(list: List<MovieDetailBean>?) {
    dismissProgressDialog()
    doRightLogic(list)
  }

  override fun returnListError() {
    dismissProgressDialog()
    setErrorData()
  }

  private fun addIndicator(type: VideoTypeBean) {
    isGetTab = true
    // Clearing the old rows first means a second returnType replaces the rows instead of stacking
    // duplicates.
    view!!.findViewById<LinearLayout>(R.id.view_indicator).removeAllViews()
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(35f).toInt())
    if (EmptyUtils.isNotEmpty(type.area)) {
      val indicator = DialogUtils.createIndicator(_mActivity)
      view!!.findViewById<LinearLayout>(R.id.view_indicator).addView(indicator, params)
      DialogUtils.setSubNormalIndicator(
        _mActivity,
        type.area,
        indicator
      ) {
        area = it
        requestList()
      }
      // The entry whose type equals the passed title starts selected, or the first entry if none
      // matches. getTitleValue turns an entry with an empty or "0" id into "", which leaves this
      // field unfiltered.
      val index = getIndex(type.area)
      indicator.onPageSelected(index)
      area = getTitleValue(type.area[index])
      // Each non-empty list calls requestList, so one returnType can fire up to three reloads.
      // Each carries the filters chosen so far, and only the last carries all three.
      requestList()
    }
    if (EmptyUtils.isNotEmpty(type.tpye)) {
      val indicator = DialogUtils.createIndicator(_mActivity)
      view!!.findViewById<LinearLayout>(R.id.view_indicator).addView(indicator, params)
      DialogUtils.setSubNormalIndicator(
        _mActivity,
        type.tpye,
        indicator
      ) {
        typeId = it
        requestList()
      }
      val index = getIndex(type.tpye)
      indicator.onPageSelected(index)
      typeId = getTitleValue(type.tpye[index])
      requestList()
    }
    if (EmptyUtils.isNotEmpty(type.year)) {
      val indicator = DialogUtils.createIndicator(_mActivity)
      view!!.findViewById<LinearLayout>(R.id.view_indicator).addView(indicator, params)
      DialogUtils.setSubNormalIndicator(
        _mActivity,
        type.year,
        indicator
      ) {
        year = it
        requestList()
      }
      val index = getIndex(type.year)
      indicator.onPageSelected(index)
      year = getTitleValue(type.year[index])
      requestList()
    }
  }

  /**
   * Example: with entries typed A, B and C and title B, this returns 1; with no match it returns
   * 0.
   */
  private fun getIndex(typeList: List<TypeBean>): Int {
    typeList.forEachIndexed { index, typeBean ->
      if (title == typeBean.type) {
        return index
      }
    }
    return 0
  }

  private fun getTitleValue(typeBean: TypeBean): String {
    // Example: an id of "0" or an empty id gives ""; id "12" with type "Action" gives "Action".
    return if (!EmptyUtils.isEmpty(typeBean.id) && "0" != typeBean.id) typeBean.type else ""
  }

  private fun requestList() {
    // Changed filters restart paging from the first page.
    mPageIndex = PAGE_START
    showProgressingDialog()
    reqHttpData()
  }

}
