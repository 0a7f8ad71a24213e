/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (2.x API): an item that names its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
