/*
 * Each field has a plain getter and setter with no checks, so a new entry starts with id 0, type
 * 0, unread, time 0 and null texts until set.
 */
package com.qualedex.application.db;

/**
 * One row of the local message store.
 */
public class MessageEntry {

    /**
     * Stays 0 until set, so here 0 can't be told apart from an id never assigned.
     */
    private long id;
    private int type;
    private String title;
    private String content;
    private String url;
    private boolean read;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
