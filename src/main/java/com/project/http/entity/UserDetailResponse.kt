/*
 * Immutable record that pairs user detail data with result and tips strings.
 */
package com.project.http.entity

data class UserDetailResponse(
    val data: UserDetailData,
    val result: String,
    val tips: String
)
