/*
 * Binds each MovieRecommendBean to an item_list_recommend row. The row gets the title text and a
 * title click that opens HomeSubListFragment through the owning fragment's parent. It also gets a
 * nested RecyclerView that BaseMovieAdapter fills with the bean's mapsMap movies.
 */
package com.project.ui.tabthematic

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieRecommendBean
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.movie.HomeSubListFragment
import com.project.utils.DialogUtils
import com.video.project.flyyan.R

class ThematicItemAdapter(private var fragment: BaseViewFragment) : BaseQuickAdapter<MovieRecommendBean, BaseViewHolder>(R.layout.item_list_recommend) {

    override fun convert(helper: BaseViewHolder?, item: MovieRecommendBean?) {
        item?.let {
            helper?.apply {
                setText(R.id.tv_item_title, it.title)
                // A fresh listener is set on every bind, so a recycled row opens the item it
                // currently shows; the title goes in as both of the first two arguments.
                getView<View>(R.id.tv_item_title).setOnClickListener {
                    (fragment.parentFragment as BaseViewFragment).start(HomeSubListFragment.instance(item.title,
                            item.title, false, true))
                }
                // Here this is the BaseViewHolder from apply, not the adapter.
                initRecyclerView(this, item.mapsMap)
            }
        }
    }


    private fun initRecyclerView(helper: BaseViewHolder, item: List<MovieDetailBean>?) {
        // A new adapter is built on each bind and filled only with this item's movies; a null
        // mapsMap leaves the nested list empty.
        val adapter = BaseMovieAdapter(fragment)
        DialogUtils.initRecyclerView(mContext, helper.getView<View>(R.id.rv_sub_movie) as RecyclerView, adapter, 2)
        item?.let { adapter.addData(it) }
    }
}
