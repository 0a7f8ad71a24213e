/*
 * Tags an optional FindData with a view type so a multi-type list adapter can choose each row's
 * layout.
 */
package com.project.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FindArticleMultiData(
  var data: FindData?,
  var type: Int
) : MultiItemEntity {

  companion object {
    const val TYPE_OTHER = 0
    const val TYPE_ADD = 1
  }

  /**
   * The adapter reads the type as it was given, so it is not limited to the two constants.
   */
  override fun getItemType(): Int {
    return type
  }
}
