package com.project.http.entity

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The detail payload: fyanVideos[0] is the film, fyanVideourls its episodes in order. Kept inside the history
 * and favourite models.
 */
open class VideoDetailTotalBean : RealmObject() {
    var fyanVideos: RealmList<MovieDetailBean>? = null
    var fyanVideourls: RealmList<MovieDetailSubBean>? = null
}
