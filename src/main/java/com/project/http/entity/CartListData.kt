/*
 * Holds one cart entry; getImage returns p_thumbnail unchanged.
 */
package com.project.http.entity

data class CartListData(
    val c_pa_name: String,
    val c_proid: String,
    val p_name: String,
    val p_thumbnail: String
){
    fun getImage():String{
        return p_thumbnail
    }
}
