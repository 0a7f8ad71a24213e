/*
 * Carries the uid string nested inside a LoginResponse.
 */
package com.project.http.entity

data class LoginData(
        var uid: String
)
