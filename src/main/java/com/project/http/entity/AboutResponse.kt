/*
 * Wraps one AboutData with the result and tips strings.
 */
package com.project.http.entity

data class AboutResponse(
    val `data`: AboutData,
    val result: String,
    val tips: String
)
