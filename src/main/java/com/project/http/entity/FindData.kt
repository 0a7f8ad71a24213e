/*
 * Mutable record of one item's id, image, type, vid and url text.
 */
package com.project.http.entity

data class FindData(
  var id: String,
  var img: String,
  var type: String,
  var vid: String,
  var url: String
)
