package com.qualedex.application.model;

import java.util.List;

/**
 * One page of a list and the total size of the whole list.
 */
public class Group<T> {

    private List<T> list;
    private int totalSize;

    public List<T> getList() {
        return list;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
