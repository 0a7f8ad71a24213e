/*
 * Carries only a code and message, with no data payload.
 */
package com.project.http.entity

data class BaseResponse (
    var code:String,
    var message:String
)
