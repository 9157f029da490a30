package com.qualedex.application.model;

public class User {

    private String token;
    private String mobile;
    private int is_mobile_verified;

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileVerified() {
        return is_mobile_verified == 1;
    }

    public void setIs_mobile_verified(int is_mobile_verified) {
        this.is_mobile_verified = is_mobile_verified;
    }
}
