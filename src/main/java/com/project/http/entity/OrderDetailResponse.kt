/*
 * Pairs one order's detail data with the response's result and tips strings.
 */
package com.project.http.entity

data class OrderDetailResponse(
        val data: OrderDetailData,
        val result: String,
        val tips: String
)
