/*
 * Login reply holding a result string, a tips text and a LoginData with the uid.
 */
package com.project.http.entity

data class LoginResponse(
        var result: String,
        var tips: String,
        var data: LoginData
)
