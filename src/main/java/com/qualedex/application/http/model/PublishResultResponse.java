package com.qualedex.application.http.model;

/**
 * The outcome of publishing to one shop account.
 */
public class PublishResultResponse {

    private String title;
    private boolean success;
    private String msg;

    public String getTitle() {
        return title;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
