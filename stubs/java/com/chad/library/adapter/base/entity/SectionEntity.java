/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (2.x API): a row of a sectioned list, either a
 * header (isHeader, header) or an item (t).
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> implements java.io.Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
