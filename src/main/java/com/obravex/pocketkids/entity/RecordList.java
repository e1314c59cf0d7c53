/*
 * Bean with two string fields that stay null until set; implementing Serializable lets it travel
 * as an Intent or Bundle extra.
 */
package com.obravex.pocketkids.entity;

import java.io.Serializable;

/**
 * 课程回放录像
 */
public class RecordList implements Serializable {

    private String serial;
    private String recordpath;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getRecordpath() {
        return recordpath;
    }

    public void setRecordpath(String recordpath) {
        this.recordpath = recordpath;
    }
}
