/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would pass the available width. onMeasure adds up row widths and heights to size the group when
 * a spec is not EXACTLY. onLayout repeats the same wrapping against the measured width to position
 * each child. The layout-params overrides give every child MarginLayoutParams, which onLayout
 * casts to. setMaxLineCount caps the rows onMeasure counts: children past the cap widen the last
 * row instead of opening a new one.
 */
package com.obravex.pocketkids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的流布局
 */
public class XCFlowLayout extends ViewGroup {

    /**
     * Only read once isSetMaxLineCount is true; until setMaxLineCount runs, rows are unlimited.
     */
    private int maxLineCount;
    private boolean isSetMaxLineCount = false;

    public XCFlowLayout(Context context) {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据指定的layoutparam生成一个MarginLayoutParams
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * 根据提供的属性参数attrs生成一个MarginLayoutParams
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 提供一个默认的MarginLayoutParams对象
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default children take their own size, so a child added without params flows like the
        // rest.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 只接受MarginLayoutParams，其他的由generateLayoutParams转换
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * 作用是，对每个childlayout进行测量以及对整个整体进行测量
     * 获取子View大小，然后通过此方法设置自定义ViewGrouop的大小
     *
     * 当超过ViewGroup本身宽度的时候，需要进行换行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size; the setMeasuredDimension call at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算尺寸的值
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // 获取计算尺寸的模式
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // 全部的子View个数
        int childCount = getChildCount();
        // 最宽一行的宽度
        int measuredWidthAll = 0;
        // 每一行的宽度
        int lineWidth = 0;
        // 所有行的高度和
        int lineHeightAll = 0;
        // 每一行的高度
        int lineHeight = 0;
        // 记录当前的行
        int line = 1;

        // Take a width of 300 and children 120, 120 and 100 wide (margins included) with heights
        // 40, 50 and 30. The first two fit, giving lineWidth 240 and lineHeight 50. The third
        // overflows at 340, so 240 goes to measuredWidthAll, 50 to lineHeightAll, and a new row
        // starts at 100 by 30. The last-child step adds 30, for a result of 240 by 80.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 测量子View
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams;
            // LayoutParams是ViewGroup中的内部类
            if (childView.getLayoutParams() instanceof MarginLayoutParams) {
                layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            } else {
                // Children without margin params are measured with zero margins.
                layoutParams = new MarginLayoutParams(0, 0);
            }
            // 每一个childView的宽度等于宽度+margin的左右
            int childWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // The test is strictly greater, so an exact fit stays on the row. An oversized first
            // child also takes this branch, but the row it closes is empty and adds a height of 0.
            if (lineWidth + childWidth > widthSpecSize) {     // 表示换行
                line++;
                // 判断行数是否已经大于最大行数了。如果大于了，不再换行
                if (isSetMaxLineCount && line > maxLineCount){
                    lineHeight = Math.max(lineHeight, childHeight);
                    lineWidth += childWidth;
                } else {
                    // 记录最宽的宽度
                    measuredWidthAll = Math.max(lineWidth, measuredWidthAll);
                    lineHeightAll += lineHeight;
                    // 余量赋值
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                }
            } else {        // 没有换行
                // 没有换行，取该行最高的高度
                lineHeight = Math.max(lineHeight, childHeight);
                // 余量相加
                lineWidth += childWidth;
            }

            // 查看是否已经到达列表末尾
            if (i == childCount - 1) {
                lineHeightAll += lineHeight;
                measuredWidthAll = Math.max(lineWidth, measuredWidthAll);
            }
        }
        // EXACTLY 模式下使用给定尺寸，否则使用测量出的尺寸
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : measuredWidthAll, heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : lineHeightAll);
    }

    /*
      作用是，给子view进行定位
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 确定子View的位置，一行一行来进行布局
        // 当前行中下一个子view的起始位置
        int lineWidth = 0;
        // 记录总高度距离
        int lineTop = 0;
        // 每一行的高度
        int lineHeight = 0;
        // 记录总宽度，为后面换行计算
        int lineWidthAll = 0;
        // 子view的个数
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // The cast relies on checkLayoutParams and the generateLayoutParams overrides having
            // given every child MarginLayoutParams.
            MarginLayoutParams plp = (MarginLayoutParams) childView.getLayoutParams();
            // 总的子view的宽度 = 当前子view的宽度 + view的间距
            int childWidth = childView.getMeasuredWidth() + plp.leftMargin + plp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + plp.topMargin + plp.bottomMargin;

            // 当前的行宽度加上view的宽度大于父view的宽度，就要进行换行
            if (lineWidthAll + childWidth > getMeasuredWidth()) {
                // 累加已排布行的高度
                lineTop = lineTop + lineHeight;
                // 换行后从最左侧开始
                lineWidth = 0;
                lineHeight = childHeight;
                lineWidthAll = childWidth;
            } else {
                // 表示不需要换行。
                // 没有换行，就算每一排的最高view,所以去较大的view高度
                lineHeight = Math.max(lineHeight, childHeight);
                // 判断宽度，宽度累加
                lineWidthAll = lineWidthAll + childWidth;
            }
            // 进行view的定位 leftMargin
            int left = plp.leftMargin + lineWidth;
            // topMargin：上间距+之前各行的高度
            int top = plp.topMargin + lineTop;
            // 设置子view的左上右下
            childView.layout(left,
                    top,
                    left + childView.getMeasuredWidth(),
                    top + childView.getMeasuredHeight());
            // 下一个子view的宽度移动
            lineWidth = lineWidth + childWidth;
        }

    }

    /**
     * Takes effect the next time onMeasure runs; no relayout is requested here.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        isSetMaxLineCount = true;
    }
}
