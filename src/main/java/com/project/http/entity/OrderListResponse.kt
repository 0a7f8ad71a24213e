/*
 * Pairs a list of order detail records with result and tips strings.
 */
package com.project.http.entity

data class OrderListResponse(
        val data: List<OrderDetailData>, //订单详情
        val result: String,
        val tips: String
)
