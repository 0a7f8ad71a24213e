/*
 * Carries one status string, nested as the data of a StatusResponse.
 */
package com.project.http.entity

data class StatusData(
    var status: String
)
