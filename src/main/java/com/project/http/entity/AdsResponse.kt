/*
 * Pairs a code and message with an AdsInfoList payload.
 */
package com.project.http.entity

data class AdsResponse (
    var code:String,
    var message:String,
    var data:AdsInfoList
)
