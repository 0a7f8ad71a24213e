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
        val models: MovieHistoryModel = item.t ?: return

        val fyanVideos = models.movieBean?.fyanVideos
        // Entries with no videos are not bound, so the row keeps whatever text it had before. Only
        // the first video is shown.
        if (EmptyUtils.isEmpty(fyanVideos)) return

        helper.setText(R.id.tv_title, fyanVideos!![0]?.name)
        ImageLoader.loadNormal(helper.getView<ImageView>(R.id.iv_video), fyanVideos[0]?.pic)
        helper.setText(R.id.tv_type, fyanVideos[0]?.content)
        // Percent watched: seek 30, total 60 shows as "50.00 %". An unknown total (0) counts as 0.
        val percentage = if (models.total > 0) models.seek * 100.0 / models.total else 0.0
        // A zero percent is shown as 0.01% instead of 0.
        if (percentage.toFloat() == 0f) {
            helper.setText(R.id.tv_progress, "观看进度: ${"0.01"}%")
        } else if (percentage < 100) {
            helper.setText(R.id.tv_progress, "观看进度:${format.format(percentage)} %")
        } else {
            helper.setText(R.id.tv_progress, "已看完")
        }

        helper.itemView.setOnClickListener {
            fragment.start(VideoDetailFragment.instance(models.did))
        }
    }
}
