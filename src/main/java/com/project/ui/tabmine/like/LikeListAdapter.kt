package com.project.ui.tabmine.like

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.project.http.entity.MovieLikeModel
import com.project.manager.glide.ImageLoader
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.video.project.flyyan.R

/**
 * 收藏Adapter
 */
class LikeListAdapter(private var fragment: BaseViewFragment) : BaseQuickAdapter<MovieLikeModel, BaseViewHolder>(R.layout.item_list_video_history, null) {

    override fun convert(helper: BaseViewHolder, item: MovieLikeModel?) {
        // Rows without videos render nothing. Only the first video supplies the title, cover and
        // text.
        val fyanVideos = item?.sourceDetailModel?.fyanVideos
        if (EmptyUtils.isEmpty(fyanVideos)) return

        if (fyanVideos == null) throw NullPointerException()

        helper.setText(R.id.tv_title, fyanVideos[0]?.name)
        ImageLoader.loadNormal(helper.getView<View>(R.id.iv_video) as ImageView, fyanVideos[0]?.pic)
        helper.setText(R.id.tv_type, fyanVideos[0]?.content)
        // The history row layout is shared, so its progress label is hidden here.
        helper.setGone(R.id.tv_progress, false)


        // item is non-null here because fyanVideos was reached through it.
        helper.itemView.setOnClickListener { fragment.start(VideoDetailFragment.instance(item!!.did!!)) }
    }

}
