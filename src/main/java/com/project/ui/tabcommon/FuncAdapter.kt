/*
 * Binds each FuncBean to an item_list_function row, setting its title and image resource.
 */
package com.project.ui.tabcommon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.http.entity.FuncBean
import com.video.project.flyyan.R

class FuncAdapter : BaseQuickAdapter<FuncBean, BaseViewHolder>(R.layout.item_list_function) {
    override fun convert(helper: BaseViewHolder?, item: FuncBean?) {
        // A null holder or item leaves the row as it was.
        helper?.let {
            item?.run {
                helper.setText(R.id.tv_name, title)
                helper.setImageResource(R.id.iv_head_view, imageRes)
            }
        }
    }
}
