/*
 * Binds IconBean rows for the mine tab. Each row shows the name and loads pic into the image
 * through ImageLoader.
 */
package com.project.ui.tabmine

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.http.entity.IconBean
import com.project.manager.glide.ImageLoader
import com.video.project.flyyan.R

class MineAdapter : BaseQuickAdapter<IconBean, BaseViewHolder>(R.layout.item_list_mine, null) {
    override fun convert(helper: BaseViewHolder, item: IconBean) {
        helper.setText(R.id.tv_mine_icon, item.name)
        ImageLoader.loadNormal(helper.getView<ImageView>(R.id.iv_image), item.pic)
        // The tint is set on every bind, after the load call, so every icon is filtered with this
        // one color taken from the map navigation library's resources.
        helper.getView<ImageView>(R.id.iv_image).setColorFilter(ContextCompat.getColor(mContext, com.amap.api.navi.R.color.amap_navi_color_forbidden_red_bg))

    }
}
