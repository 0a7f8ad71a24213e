package com.project.http.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A search keyword, one row per word; saving the word again only updates its time.
 */
open class SearchHistoryModel() : RealmObject() {
    @PrimaryKey
    var searchHistory: String = ""
    var time: Long = 0

    constructor(searchHistory: String) : this() {
        this.searchHistory = searchHistory
    }
}
