/*
 * One information item: its title, its creation time as a string, and the URL it points to.
 */
package com.qualedex.application.model;

public class Information {

    private String title;
    private String create_time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUrl() {
        return url;
    }
}
