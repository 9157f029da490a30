/*
 * A title with an image URL and an icon resource id, which stays 0 unless filled.
 */
package com.qualedex.application.model;

public class ItemsBean {

    private String title;
    private String img;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getIconRes() {
        return iconRes;
    }
}
