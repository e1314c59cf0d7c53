/*
 * Serializable bean for a child's name, gender, icon address and grade, whose getters return an
 * empty string in place of null.
 */
package com.obravex.pocketkids.entity;

import java.io.Serializable;

public class UserChildInfo implements Serializable {


    /**
     * 孩子姓名
     */
    private String babyName;

    /**
     * 孩子性别
     */
    private String childGender;

    /**
     * 用户icon地址
     */
    private String userIconUrl;

    /**
     * 孩子年级
     */
    private String childGrade;

    /**
     * Null and never-set names both read as an empty string, so callers cannot tell them apart.
     */
    public String getBabyName() {
        return babyName == null ? "" : babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getChildGender() {
        return childGender == null ? "" : childGender;
    }

    public void setChildGender(String childGender) {
        this.childGender = childGender;
    }

    public String getUserIconUrl() {
        return userIconUrl == null ? "" : userIconUrl;
    }

    /**
     * Setting null is allowed; getUserIconUrl then returns an empty string.
     */
    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getChildGrade() {
        return childGrade == null ? "" : childGrade;
    }

    public void setChildGrade(String childGrade) {
        this.childGrade = childGrade;
    }
}
