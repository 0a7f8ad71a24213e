package com.project.http.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Playback history, one row per film (did). status "1" is shown, "0" deleted; seek and total are in ms, index
 * is the episode. time is stamped when the model is created, so a new play moves the film to the top.
 */
open class MovieHistoryModel : RealmObject() {
    @PrimaryKey
    var did: String = ""
    var movieBean: VideoDetailTotalBean? = null
    var status: String = ""
    var seek: Int = 0
    var total: Int = 0
    var index: Int = 0
    var time: Long = System.currentTimeMillis()
}
