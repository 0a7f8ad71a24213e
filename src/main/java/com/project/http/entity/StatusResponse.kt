/*
 * Response envelope with result and tips strings around a nested StatusData.
 */
package com.project.http.entity

data class StatusResponse(
    var result: String,
    var tips: String,
    var data: StatusData
)
