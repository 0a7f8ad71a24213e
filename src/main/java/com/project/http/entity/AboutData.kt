/*
 * Holds a name and content pair, carried as AboutResponse's data.
 */
package com.project.http.entity

data class AboutData(
    var a_name: String,
    var a_content: String
)
