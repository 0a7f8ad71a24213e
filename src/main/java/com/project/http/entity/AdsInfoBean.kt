/*
 * Describes one ad entry: id, url, picture, count and type.
 */
package com.project.http.entity

data class AdsInfoBean (
    var id:Int,
    var url:String,
    var pic:String,
    var count:Int,
    var type:Int
)
