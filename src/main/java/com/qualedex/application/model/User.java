/*
 * Account record whose token and nickname are only read, while avatar, mobile and the verification
 * flag can be changed and saved back, as BindMobile2Activity does with the mobile.
 */
package com.qualedex.application.model;

public class User {

    private String uid;
    private String token;
    private String nickname;
    private String avatar;
    private String mobile;
    private int is_mobile_verified;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Only the value 1 counts as verified; 0, 2 or any other value reads as not verified.
     */
    public boolean isMobileVerified() {
        return is_mobile_verified == 1;
    }

    public void setIs_mobile_verified(int is_mobile_verified) {
        this.is_mobile_verified = is_mobile_verified;
    }
}
