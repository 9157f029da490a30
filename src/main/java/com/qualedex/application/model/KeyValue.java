/*
 * A key and its display name, as used for categories.
 */
package com.qualedex.application.model;

public class KeyValue {

    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
