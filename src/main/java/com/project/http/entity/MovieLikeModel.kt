package com.project.http.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A favourite, one row per film (did): status "1" liked, "0" removed. time is stamped when the model is
 * created, for the newest-first list.
 */
open class MovieLikeModel : RealmObject() {
    @PrimaryKey
    var did: String? = null
    var sourceDetailModel: VideoDetailTotalBean? = null
    var status: String = ""
    var time: Long = System.currentTimeMillis()
}
