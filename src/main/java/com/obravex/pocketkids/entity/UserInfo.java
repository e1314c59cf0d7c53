/*
 * Mutable bean of five string fields, each with a getter and setter and no validation, so any
 * value is accepted and every field is null until set. It declares no constructor, so it is
 * created empty through the default one and filled through the setters.
 */
package com.obravex.pocketkids.entity;

/**
 * 登录用户信息
 */
public class UserInfo {

    private String userId;
    private String nickName;
    private String userIconUrl;
    private String phoneNumber;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
