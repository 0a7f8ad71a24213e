/*
 * Holds the share link string carried in a ShareResponse's data field.
 */
package com.project.http.entity

data class ShareBean(
    var shareLink: String
)
