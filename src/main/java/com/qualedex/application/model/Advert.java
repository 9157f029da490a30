/*
 * An advert's picture and the URL it links to; getters only.
 */
package com.qualedex.application.model;

public class Advert {

    private String picture;
    private String url;

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
