package com.project.ui.tabmine.history

import android.widget.ImageView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.project.http.entity.MovieHistoryModel
import com.project.http.entity.SectionMovieHistoryModel
import com.project.manager.glide.ImageLoader
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.video.project.flyyan.R

import java.text.DecimalFormat

class HistoryListAdapter(fragment: BaseViewFragment) :
    BaseSectionQuickAdapter<SectionMovieHistoryModel, BaseViewHolder>(
        R.layout.item_list_video_history, R.layout.item_list_video_header, null
    ) {

    private var fragment : BaseViewFragment = fragment
    private val format: DecimalFormat by lazy { DecimalFormat("0.00") }

    override fun convertHead(helper: BaseViewHolder?, item: SectionMovieHistoryModel?) {
        helper?.setText(R.id.tv_header, item?.header)
    }

    override fun convert(helper: BaseViewHolder, item: SectionMovieHistoryModel?) {
        if (null == item) return

        // Rows without a history model are left unbound.
        val model: MovieHistoryModel = item.t ?: return

        val fyanVideos = model.movieBean?.fyanVideos
        // Only the first video is shown. An entry with no videos shows an empty title and text and
        // the default image, so a reused row keeps nothing of the entry it showed before.
        val video = if (EmptyUtils.isEmpty(fyanVideos)) null else fyanVideos!![0]

        helper.setText(R.id.tv_title, video?.name)
        ImageLoader.loadNormal(helper.getView<ImageView>(R.id.iv_video), video?.pic)
        helper.setText(R.id.tv_type, video?.content)
        // Percent watched: seek 30, total 60 shows as "50.00 %". An unknown total (0) counts as 0.
        val percentage = if (model.total > 0) model.seek * 100.0 / model.total else 0.0
        // A zero percent is shown as 0.01% instead of 0.
        if (percentage.toFloat() == 0f) {
            helper.setText(R.id.tv_progress, "观看进度: ${"0.01"}%")
        } else if (percentage < 100) {
            helper.setText(R.id.tv_progress, "观看进度:${format.format(percentage)} %")
        } else {
            helper.setText(R.id.tv_progress, "已看完")
        }

        helper.itemView.setOnClickListener {
            fragment.start(VideoDetailFragment.instance(model.did))
        }
    }
}
