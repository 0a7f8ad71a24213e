package com.project.ui.tabhome.search

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.video.project.flyyan.R

class AdapterSearchHistory(private val onRemove: (String) -> Unit) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recycler_search_recently, null) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_text,item)
        // The position is read at click time, so rows shifted by earlier removals still remove the
        // tapped item; a row already being removed has no position and is left alone.
        helper.getView<View>(R.id.iv_remove).setOnClickListener {
            if (helper.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onRemove(item)
            remove(helper.adapterPosition)

        }

    }
}
