/*
 * Shows search results by name. Tapping a row makes the owning SearchFragment open a
 * VideoDetailFragment for that item's did.
 */
package com.project.ui.tabhome.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.http.entity.MovieDetailBean
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.video.project.flyyan.R

class SearchTipsAdapter(private val fragment: SearchFragment) : BaseQuickAdapter<MovieDetailBean, BaseViewHolder>(R.layout.item_recycler_search_drop_list, null) {
    override fun convert(helper: BaseViewHolder, item: MovieDetailBean) {

        helper.setText(R.id.tv_text, item.name)
        // The listener is set again on every bind, so a recycled row always opens the item it
        // currently shows.
        helper.itemView.setOnClickListener {
            fragment.start(VideoDetailFragment.instance(item.did))
        }


    }


    private var keyWord: String? = null
    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }
}
