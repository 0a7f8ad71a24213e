/*
 * Renders each recommended section as a title above a nested list of its movies. Tapping the title
 * opens a fuller listing on the fragment two levels up. The adapter's tabId and isHot flag decide
 * which listing opens.
 */
package com.project.ui.tabhome.movie

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieRecommendBean
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.detail.VideoListFragment
import com.project.utils.DialogUtils
import com.video.project.flyyan.R

class HomeItemAdapter(
  private var fragment: BaseViewFragment,
  private var tabId: String,
  private var isHot: Boolean = false
) :
  BaseQuickAdapter<MovieRecommendBean, BaseViewHolder>(R.layout.item_list_recommend) {

  @SuppressLint("CutPasteId")
  override fun convert(helper: BaseViewHolder?, item: MovieRecommendBean?) {
    if (helper != null && item != null) {
      helper.setText(R.id.tv_item_title, item.title)
      helper.getView<View>(R.id.tv_item_title)
        .setOnClickListener {
          // Navigation uses the grandparent fragment. The cast throws if there is no grandparent
          // or it is not a BaseViewFragment.
          val fl: BaseViewFragment = fragment.parentFragment?.parentFragment as BaseViewFragment
          // Hot sections open HomeSubListFragment with the item's own id. Otherwise, an id that is
          // non-empty and not "0" opens VideoListFragment with tabId and the item title, which
          // preselects a filter entry there. Anything else opens HomeSubListFragment with tabId.
          when {
            isHot -> {
              fl.start(HomeSubListFragment.instance(item.id, item.title, true))
            }
            !EmptyUtils.isEmpty(item.id) && "0" != item.id ->
              fl.start(VideoListFragment.instance(tabId, item.title))
            else -> fl.start(HomeSubListFragment.instance(tabId, item.title, false))
          }
        }
      initRecyclerView(helper, item.mapsMap)
    }
  }

  private fun initRecyclerView(helper: BaseViewHolder, item: List<MovieDetailBean>?) {
    // Each bind builds a new child adapter holding only this item's movies; a null list leaves it
    // empty.
    val childAdapter = BaseMovieAdapter(fragment)
    val rvSubMovie = helper.getView<View>(R.id.rv_sub_movie) as RecyclerView
    DialogUtils.initRecyclerView(
      mContext,
      rvSubMovie,
      childAdapter
    )
    if (item != null) {
      childAdapter.addData(item)
    }
  }
}
