/*
 * Read-only holder of a category id and its display name; nothing here sets either field.
 */
package com.qualedex.application.model;

public class ProductCategory {

    private String id;
    private String display_name;

    public String getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
