package com.qualedex.application.model;

public class Information {

    private String url;

    public String getUrl() {
        return url;
    }
}
