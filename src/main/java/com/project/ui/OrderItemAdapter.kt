/*
 * Binds each order row in a list whose status is fixed by type. The status label and the deal view
 * depend only on type. Each entry in the order's cartlist is inflated into its own sub-view inside
 * the row. convert clears and refills that container on every bind and calls setItemData for each
 * cart entry.
 */
package com.project.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.http.entity.CartListData
import com.project.http.entity.OrderDetailData
import com.project.manager.glide.ImageLoader
import com.video.project.flyyan.R

/**
 * 订单列表Adapter
 */
class OrderItemAdapter(activity: Activity, type: String) : BaseQuickAdapter<OrderDetailData, BaseViewHolder>(R.layout.item_list_order) {

    private var mInflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Status code "1" to "4", shared by every row this adapter binds.
     */
    var type = type

    var activity = activity

    override fun convert(helper: BaseViewHolder?, item: OrderDetailData?) {
        helper?.apply {
            val lt_items = getView<LinearLayout>(R.id.view_items)
            // Rows are recycled, so the old cart views are removed first; without this they would
            // pile up across binds.
            lt_items.removeAllViews()
            item?.let {
                setText(R.id.tv_order_time, item.o_pay_time)
                // Hidden by default and shown only for type "1", so a reused row never keeps it
                // from another type.
                setGone(R.id.tv_deal, false)

                // A type outside "1" to "4" sets no state text in this call.
                when (type) {
                    "1" -> {
                        setGone(R.id.tv_deal, true)
                        setText(R.id.tv_state, "待接单")
                    } //待接单1
                    "2" -> {
                        setText(R.id.tv_state, "已接单")
                    } //已接单2
                    "3" -> {
                        setText(R.id.tv_state, "待完善")
                    } //待完善3
                    "4" -> {
                        setText(R.id.tv_state, "已完成")
                    } //已完成4
                }

                // An empty or missing cartlist leaves the container empty.
                if (EmptyUtils.isNotEmpty(item.cartlist)) {
                    for (data in item.cartlist) {
                        val view = mInflater.inflate(R.layout.include_list_order, null)
                        // Every cart entry gets the order's o_clean_price rather than a price of
                        // its own.
                        setItemData(view, data, item.o_clean_price)
                        lt_items.addView(view)
                    }
                }
            }
        }
    }

    private fun setItemData(view: View, data: CartListData, price: String?) {
        val iv_avatar = view.findViewById<SelectableRoundedImageView>(R.id.iv_avatar)
        val tv_order_name = view.findViewById<TextView>(R.id.tv_order_name)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_price = view.findViewById<TextView>(R.id.tv_price)

        ImageLoader.loadRound(iv_avatar, data.getImage(), 0.0f, ViewUtils.dp2px(50.0f), ViewUtils.dp2px(50.0f))
        tv_order_name.text = data.p_name
        // The time line is filled from c_pa_name, with null shown as empty text.
        tv_time.text = "预约时间：${StringUtils.nullToStr(data.c_pa_name)}"

        // Uses the same price format as the detail screen: a 0.8-size currency sign before the
        // price, and 0.00 when the price is null.
        tv_price.text = (SpannableStringUtils.getBuilder("\uffe5").setProportion(0.8f)
            .append(StringUtils.nullToStr(price, "0.00"))).create()

    }

}
