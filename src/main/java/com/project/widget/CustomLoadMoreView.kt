/*
 * Gives the adapter library's LoadMoreView the footer layout and the IDs of its loading, failed
 * and ended views, so that layout must contain all three IDs.
 */
package com.project.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.video.project.flyyan.R

class CustomLoadMoreView : LoadMoreView(){
    override fun getLayoutId(): Int {
       return R.layout.layout_load_more_view
    }

    override fun getLoadingViewId(): Int {
      return project.leo.com.common.R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
      return project.leo.com.common.R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
      return project.leo.com.common.R.id.load_more_load_end_view
    }
}
