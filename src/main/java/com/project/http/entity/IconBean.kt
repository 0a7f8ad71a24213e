/*
 * Associates a mutable id and name with an integer pic value.
 */
package com.project.http.entity

data class IconBean(var id: Int, var name: String, var pic: Int)
