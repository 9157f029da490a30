/*
 * One notice: its content, creation time as text, and type as a string; getters only.
 */
package com.qualedex.application.model;

public class Notice {

    private String content;
    private String create_time;
    private String type;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }
}
