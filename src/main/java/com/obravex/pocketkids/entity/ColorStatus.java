/*
 * Pairs a resource id, fixed at construction, with a selected flag that only setSelected can
 * change afterwards.
 */
package com.obravex.pocketkids.entity;

/**
 * 颜色按钮：背景资源和是否选中
 */
public class ColorStatus {

    private int resId;
    private boolean selected;

    public ColorStatus(int resId, boolean selected) {
        this.resId = resId;
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
