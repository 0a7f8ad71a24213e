package com.project.http.entity

/**
 * Only comment may be null; every other field is declared non-null.
 */
data class OrderDetailData(
        val c_pa_name: String, //仓库名
        val comment: Comment?, //评价
        val o_address: String, //地址
        val o_cityid: String, //城市
        val o_clean_price: String, //清洗费
        val o_content: String, //投诉内容
        val o_id: String, //订单编号
        val o_img: List<String>, //订单图片
        val o_isexp: String, //是否预约
        val o_note: String, //订单备注
        val c_time: String, //申请时间
        val o_proviceid: String, //省份
        val o_quyuid: String, //区域
        val o_realname: String, //姓名
        val o_tel: String, //联系电话
        val p_name: String, //产品名字
        val p_thumbnail: String, //产品缩略图
        val cartlist: List<CartListData>,
        val o_pay_time: String
) {
    /**
     * image always reads p_thumbnail. Because it is declared in the body, it stays out of equals,
     * copy and toString.
     */
    val image
        get() = p_thumbnail
}
