package com.project.http.entity

import io.realm.RealmObject

/**
 * One film: id (did), title, poster url, score text, year, genre, cast and synopsis. Parsed from the API and
 * stored inside history and favourites, so a Realm model.
 */
open class MovieDetailBean : RealmObject() {
    var did: String = ""
    var name: String = ""
    var pic: String = ""
    var score: String = ""
    var year: String = ""
    var type: String = ""
    var actor: String = ""
    var content: String = ""
}
