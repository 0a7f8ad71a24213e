/*
 * Binds movie rows with score, poster and name, and opens VideoDetailFragment for the item's did
 * on tap. Which fragment starts the detail screen depends on the parent of the fragment passed to
 * the constructor.
 */
package com.project.ui.base

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.project.http.entity.MovieDetailBean
import com.project.manager.glide.ImageLoader
import com.project.ui.MainFragment
import com.project.ui.tabhome.HomeFragment
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.project.ui.tabthematic.ThematicListFragment
import com.video.project.flyyan.R

class BaseMovieAdapter(private var fragment :BaseViewFragment) : BaseQuickAdapter<MovieDetailBean, BaseViewHolder>(R.layout.item_list_movie) {
    override fun convert(helper: BaseViewHolder, item: MovieDetailBean) {
        helper.setText(R.id.tv_count,item.score)

        ImageLoader.loadNormal(helper.getView<ImageView>(R.id.img_picture), item.pic)
        helper.setText(R.id.tv_title,item.name)

        helper.itemView.setOnClickListener {

            val pf=fragment.parentFragment
         // If the parent is a HomeFragment, that HomeFragment's own parent starts the detail
         // screen and must be a BaseViewFragment. A ThematicListFragment or MainFragment parent
         // starts it directly. Any other parent, or none, leaves it to the passed fragment.
         when(pf){
             is HomeFragment->{
                 (pf.parentFragment as BaseViewFragment).start(VideoDetailFragment.instance(item.did))
             }

             is ThematicListFragment,is MainFragment->
                 (pf as BaseViewFragment).start(VideoDetailFragment.instance(item.did))
             else ->fragment.start(VideoDetailFragment.instance(item.did))
         }

        }
    }
}
