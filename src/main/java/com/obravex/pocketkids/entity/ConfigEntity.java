/*
 * Carries configuration links and child profile values as a serializable, cloneable bean. Every
 * String getter turns a null field into an empty string, so callers need no null checks, while the
 * childGrades array and the boolean flag come back exactly as stored.
 */
package com.obravex.pocketkids.entity;

import java.io.Serializable;

public class ConfigEntity implements Serializable,Cloneable {

    /**
     * 考试包地址
     */
    private String examPackageLink;

    /**
     * 考试包标题
     */
    private String examPackageTitle;
    /**
     * 儿童关于地址
     */
    private String kidsAboutLink;

    /**
     * 孩子花朵二维码图片地址
     */
    private String flowerMiniCodePath;
    /**
     * 儿童帮助地址
     */
    private String kidsHelpLink;

    /**
     * 用户icon地址
     */
    private String userIconUrl;
    /**
     * May be null; the getter returns this same array, not a copy.
     */
    private String[] childGrades;
    /**
     * False until setHaveIconUrl is called.
     */
    private boolean isHaveIconUrl;
    private String childGrade;
    /**
     * 孩子姓名
     */
    private String childName;
    private String webRoot;
    /**
     * 孩子性别
     */
    private String childGender;

    /**
     * For example, a field never set, or set to null, reads back as an empty string.
     */
    public String getUserIconUrl() {
        return userIconUrl == null ? "" : userIconUrl;
    }

    /**
     * Storing null is allowed; the getter hides it.
     */
    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getChildName() {
        return childName == null ? "" : childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getExamPackageLink() {
        return examPackageLink == null ? "" : examPackageLink;
    }

    public void setExamPackageLink(String examPackageLink) {
        this.examPackageLink = examPackageLink;
    }

    public String getKidsAboutLink() {
        return kidsAboutLink == null ? "" : kidsAboutLink;
    }

    public void setKidsAboutLink(String kidsAboutLink) {
        this.kidsAboutLink = kidsAboutLink;
    }

    public String getKidsHelpLink() {
        return kidsHelpLink == null ? "" : kidsHelpLink;
    }

    public void setKidsHelpLink(String kidsHelpLink) {
        this.kidsHelpLink = kidsHelpLink;
    }

    public String getWebRoot() {
        return webRoot == null ? "" : webRoot;
    }

    public void setWebRoot(String webRoot) {
        this.webRoot = webRoot;
    }

    public String getChildGrade() {
        return childGrade == null ? "" : childGrade;
    }

    public void setChildGrade(String childGrade) {
        this.childGrade = childGrade;
    }

    public String getChildGender() {
        return childGender == null ? "" : childGender;
    }

    public void setChildGender(String childGender) {
        this.childGender = childGender;
    }

    /**
     * Returned as stored, with no default substitution, unlike the String getters.
     */
    public boolean isHaveIconUrl() {
        return isHaveIconUrl;
    }

    public void setHaveIconUrl(boolean haveIconUrl) {
        isHaveIconUrl = haveIconUrl;
    }

    /**
     * Changing elements of the returned array changes this object's stored array too.
     */
    public String[] getChildGrades() {
        return childGrades;
    }

    public void setChildGrades(String[] childGrades) {
        this.childGrades = childGrades;
    }

    public String getExamPackageTitle() {
        return examPackageTitle == null ? "" : examPackageTitle;
    }

    public void setExamPackageTitle(String examPackageTitle) {
        this.examPackageTitle = examPackageTitle;
    }

    public String getFlowerMiniCodePath() {
        return flowerMiniCodePath == null ? "" : flowerMiniCodePath;
    }

    public void setFlowerMiniCodePath(String flowerMiniCodePath) {
        this.flowerMiniCodePath = flowerMiniCodePath;
    }

    /**
     * Object.clone makes a shallow copy: Strings are immutable, but the clone and the original
     * share one childGrades array, so editing its elements shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
