/*
 * One photography entry with its id, avatar, title, phone and qq contacts, address and a
 * certification type as an int; it has getters only and no setters.
 */
package com.qualedex.application.model;

public class Photography {

    private String uid;
    private String avatar;
    private String title;
    private String phone;
    private String qq;
    private String address;
    private int certified_type;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getAddress() {
        return address;
    }

    public int getCertified_type() {
        return certified_type;
    }
}
