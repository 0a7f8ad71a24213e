/*
 * Binds ad banners: each row loads item.pic into img_picture. When the ad has a url, tapping the
 * row opens it with an ACTION_VIEW intent.
 */
package com.project.ui.base

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.project.http.entity.AdsInfoBean
import com.project.manager.glide.ImageLoader
import com.video.project.flyyan.R

class BaseBannerAdapter :BaseQuickAdapter<AdsInfoBean,BaseViewHolder>(R.layout.item_list_banner){
    override fun convert(helper: BaseViewHolder, item: AdsInfoBean) {
        val imageView = helper.getView<ImageView>(R.id.img_picture)
        ImageLoader.loadNormal(imageView,item.pic)
        // Banners without a url get no click handler, not even the one a recycled row had.
        if (EmptyUtils.isNotEmpty(item.url)){
            helper.itemView.setOnClickListener {
                // The url is parsed at tap time from the item captured in this bind, so a recycled
                // row opens the ad it currently shows.
                val uri = Uri.parse(item.url)
                val intent =  Intent(Intent.ACTION_VIEW,uri)
                mContext.startActivity(intent)
            }

        } else {
            helper.itemView.setOnClickListener(null)
        }

    }
}
