/*
 * Mutable record that wraps a code, a message and a MovieDetailList payload.
 */
package com.project.http.entity

data class VideoDetailResponse (var code:String,var message:String,var data: MovieDetailList)
