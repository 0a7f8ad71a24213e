/*
 * Groups MovieDetailBean entries under an id and title as one recommendation.
 */
package com.project.http.entity

data class MovieRecommendBean(var id: String, var mapsMap: List<MovieDetailBean>, var title: String)
