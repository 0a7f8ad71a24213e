/*
 * Pairs code and message strings with a MovieRecommendList payload; all three properties are
 * mutable and non-null.
 */
package com.project.http.entity

data class MovieRecommendResponse(var code: String, var message: String, var data: MovieRecommendList)
