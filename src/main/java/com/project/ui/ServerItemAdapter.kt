/*
 * Declares a BaseQuickAdapter for OrderDetailData items whose rows are inflated from the
 * item_list_server layout.
 */
package com.project.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.http.entity.OrderDetailData
import com.video.project.flyyan.R

class ServerItemAdapter : BaseQuickAdapter<OrderDetailData, BaseViewHolder>(R.layout.item_list_server) {

    override fun convert(helper: BaseViewHolder?, item: OrderDetailData?) {

    }
}
