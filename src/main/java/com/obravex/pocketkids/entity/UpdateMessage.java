/*
 * Holds one update check result as four strings, all set by the constructor and changeable through
 * setters. Getters return fields unchanged, so any may be null.
 */
package com.obravex.pocketkids.entity;

/**
 * 更新数据
 */

public class UpdateMessage {

    private String ver;
    private String apkurl;
    private String msg;
    private String state;

    /**
     * Arguments are stored without checks; null stays null.
     */
    public UpdateMessage(String ver, String apkurl, String msg, String state) {
        this.ver = ver;
        this.apkurl = apkurl;
        this.msg = msg;
        this.state = state;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Wraps each value in single quotes; a null field prints as the text null, for example
     * ver='null'.
     */
    @Override
    public String toString() {
        return "UpdateMessage{" +
                "ver='" + ver + '\'' +
                ", apkurl='" + apkurl + '\'' +
                ", msg='" + msg + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
