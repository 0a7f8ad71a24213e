/*
 * Binds one guide page: initView looks up the image, title and content views, and updateUI fills
 * them from a GuideBean, colouring the title with its colour resource.
 */
package com.project.ui.tabcommon.guide

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.convenientbanner.holder.Holder
import com.project.http.entity.GuideBean
import com.video.project.flyyan.R

class GuideViewHolder(var itemView: View) : Holder<GuideBean>(itemView) {
    /**
     * These are lateinit, so initView must run with a non-null view before updateUI, or access
     * throws.
     */
    private lateinit var ivPicture: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    override fun updateUI(data: GuideBean?) {
        // A null bean leaves the previous content in place.
        if (data != null) {
            ivPicture.setImageResource(data.imageRes)
            tvTitle.text = data.title
            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, data.colorRes))
            tvContent.text = data.content
        }
    }

    override fun initView(itemView: View?) {
        if (itemView != null) {
            ivPicture = itemView.findViewById(R.id.iv_image)
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvContent = itemView.findViewById(R.id.tv_task)
        }
    }
}
