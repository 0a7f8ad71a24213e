/*
 * Wraps a list of MovieDetailBean items, carried as the data payload of MovieSubListResponse.
 */
package com.project.http.entity

data class MovieSubListList(var list: List<MovieDetailBean>)
