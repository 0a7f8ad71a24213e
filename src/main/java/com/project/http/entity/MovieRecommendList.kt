/*
 * Holds the MovieRecommendBean sections, each a titled group of movies.
 */
package com.project.http.entity

data class MovieRecommendList(var list: List<MovieRecommendBean>)
