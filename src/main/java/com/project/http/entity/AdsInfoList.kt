/*
 * Holds the AdsInfoBean entries carried as AdsResponse's data.
 */
package com.project.http.entity

data class AdsInfoList (
    var list:List<AdsInfoBean>
)
