/*
 * Loads a banner image URL into the item's picture through ImageLoader. initView must run before
 * updateUI because it sets the lateinit ivPicture. Null data leaves the image as it was.
 */
package com.project.ui.tabhome.movie

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.project.manager.glide.ImageLoader
import com.video.project.flyyan.R

class BannerViewHolder(var itemView: View) : Holder<String>(itemView) {

  private lateinit var ivPicture: ImageView

  override fun updateUI(data: String?) {
    if (data != null) {
      ImageLoader.loadNormal(
        ivPicture,
        data
      )
    }
  }

  override fun initView(itemView: View?) {
    itemView?.let {
      ivPicture = it.findViewById(R.id.iv_image)
    }
  }
}
