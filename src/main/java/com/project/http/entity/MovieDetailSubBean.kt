package com.project.http.entity

import io.realm.RealmObject

/**
 * One episode or play source. The server's naming is swapped: name carries the play address and url the
 * episode label.
 */
open class MovieDetailSubBean : RealmObject() {
    var name: String = ""
    var url: String = ""
}
