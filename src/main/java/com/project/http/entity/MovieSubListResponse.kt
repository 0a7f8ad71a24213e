/*
 * Pairs code and message strings with a MovieSubListList payload; as a data class, equality
 * compares all three properties.
 */
package com.project.http.entity

data class MovieSubListResponse(var code: String, var message: String, var data: MovieSubListList)
