package com.project.http.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the history list: a date header, or one history entry under it.
 */
class SectionMovieHistoryModel : SectionEntity<MovieHistoryModel> {
    constructor(header: String) : super(true, header)
    constructor(model: MovieHistoryModel) : super(model)
}
