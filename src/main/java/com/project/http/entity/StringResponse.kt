/*
 * Response envelope whose data payload is a plain string beside result and tips.
 */
package com.project.http.entity

data class StringResponse(
    var result: String,
    var tips: String,
    var data: String
)
