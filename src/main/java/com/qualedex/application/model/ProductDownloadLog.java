/*
 * Read-only record of one download log entry, holding a name, a creation time and a type, all as
 * strings exposed only through getters.
 */
package com.qualedex.application.model;

public class ProductDownloadLog {

    private String name;
    private String create_time;
    private String type;

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }
}
