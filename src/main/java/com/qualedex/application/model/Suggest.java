/*
 * Read-only holder of one suggestion's name; nothing here sets it.
 */
package com.qualedex.application.model;

public class Suggest {

    private String name;

    public String getName() {
        return name;
    }
}
