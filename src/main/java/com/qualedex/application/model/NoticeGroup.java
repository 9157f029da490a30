/*
 * A page of items with the total page count, unlike Group, which carries the total item count.
 */
package com.qualedex.application.model;

import java.util.List;

public class NoticeGroup<T> {

    private List<T> list;
    private int pageTotal;

    public List<T> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }
}
