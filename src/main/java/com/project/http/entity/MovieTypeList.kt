/*
 * Wraps MovieTypeBean entries, carried as the data payload of MovieTypeResponse.
 */
package com.project.http.entity

data class MovieTypeList(var list: List<MovieTypeBean>)
