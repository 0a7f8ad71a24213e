/*
 * Response envelope for sharing: code and message strings plus a nested ShareBean.
 */
package com.project.http.entity

data class ShareResponse(
    var code: String,
    var message: String,
    var data: ShareBean
)
