/*
 * Picture list entry whose type marks it as an ordinary item or the add entry.
 */
package com.project.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PictureMultiData(
        var data: String?,
        var type: Int
) : MultiItemEntity {
    companion object {
        const val TYPE_OTHER = 0
        const val TYPE_ADD = 1
    }

    /**
     * Reads the mutable type field, so reassigning type changes the reported kind.
     */
    override fun getItemType(): Int = type
}
