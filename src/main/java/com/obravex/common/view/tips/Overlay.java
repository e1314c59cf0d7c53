/*
 * Fluent settings for TourGuide's mask. TourGuide's layout reads these fields when it is created,
 * so changes made after playOn don't apply.
 */
package com.obravex.common.view.tips;

import android.graphics.Color;

/** TourGuide 的遮罩层设置 */
public class Overlay {
    int mBackgroundColor = Color.parseColor("#99000000");
    boolean mDisableClick;
    Style mStyle = Style.RoundedRectangle;
    /**
     * Added on every side: a 100x40 target with padding 10 gives a 120x60 hole.
     */
    int mPadding;

    public Overlay setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /** true：遮罩拦截所有点击；false：点击穿过遮罩落到下面的控件 */
    public Overlay disableClick(boolean disable) {
        mDisableClick = disable;
        return this;
    }

    public Overlay setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /** 镂空区域比目标控件向外扩出的距离，px */
    public Overlay setPadding(int padding) {
        mPadding = padding;
        return this;
    }

    /** 镂空形状 */
    public enum Style {
        RoundedRectangle
    }
}
