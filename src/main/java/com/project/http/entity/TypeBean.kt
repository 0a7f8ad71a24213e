/*
 * Pairs an id string with a type string; both are required and non-null.
 */
package com.project.http.entity

data class TypeBean(
    var id: String,
    var type: String
)
