/*
 * Holds one entry of id and type strings, gathered in a MovieTypeList.
 */
package com.project.http.entity

data class MovieTypeBean(var id: String, var type: String)
