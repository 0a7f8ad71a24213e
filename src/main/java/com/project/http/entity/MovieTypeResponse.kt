/*
 * Pairs code and message strings with a MovieTypeList payload; all three properties are mutable
 * and non-null.
 */
package com.project.http.entity

data class MovieTypeResponse(var code: String, var message: String, var data: MovieTypeList)
