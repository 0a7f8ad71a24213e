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
        // Only the first video supplies the title, cover and text. Rows without videos show them
        // empty, so a reused row keeps nothing of the favourite it showed before.
        if (item == null) return
        val fyanVideos = item.sourceDetailModel?.fyanVideos
        val video = if (EmptyUtils.isEmpty(fyanVideos)) null else fyanVideos!![0]

        helper.setText(R.id.tv_title, video?.name)
        ImageLoader.loadNormal(helper.getView<View>(R.id.iv_video) as ImageView, video?.pic)
        helper.setText(R.id.tv_type, video?.content)
        // The history row layout is shared, so its progress label is hidden here.
        helper.setGone(R.id.tv_progress, false)


        helper.itemView.setOnClickListener { fragment.start(VideoDetailFragment.instance(item.did!!)) }
    }

}
