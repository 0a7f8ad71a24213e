/*
 * Lets the banner widget draw each item, which must be an AdsInfoBean or the cast throws, by
 * loading its pic into a plain ImageView.
 */
package com.project.ui.tabhome

import android.content.Context
import android.widget.ImageView

import com.project.http.entity.AdsInfoBean
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        com.project.manager.glide.ImageLoader.loadNormal(imageView, (path as AdsInfoBean).pic)
    }

    override fun createImageView(context: Context): ImageView {
        return ImageView(context)
    }
}
