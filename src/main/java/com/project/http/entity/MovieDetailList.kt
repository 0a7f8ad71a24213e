/*
 * Wraps VideoDetailTotalBean entries in a single mutable list field.
 */
package com.project.http.entity

data class MovieDetailList(var list: List<VideoDetailTotalBean>)
