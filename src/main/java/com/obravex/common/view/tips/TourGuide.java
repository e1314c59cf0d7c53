/*
 * Shows a guide over an activity. playOn adds a full-window GuideLayout to the decor view, which
 * paints the overlay colour everywhere except a rounded hole around the target and places the
 * optional tooltip beside the hole. The tooltip and overlay are read when GuideLayout is built, so
 * set them before playOn. cleanUp needs a prior playOn and detaches both the layout and its layout
 * listener.
 */
package com.obravex.common.view.tips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obravex.common.utils.ScreenUtil;

/**
 * 引导层：在 Activity 上盖一层遮罩，目标控件处镂空（圆角矩形），自定义提示控件放在镂空区域下方
 * （下方放不下则放上方）。cleanUp 移除。
 */
public class TourGuide {
    private final Activity mActivity;
    private Technique mTechnique;
    private View mToolTip;
    private Overlay mOverlay = new Overlay();
    private GuideLayout mLayout;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        mTechnique = technique;
        return this;
    }

    public TourGuide setCustomToolTip(View view) {
        mToolTip = view;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        mLayout = new GuideLayout(mActivity, target);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayout);
        ((ViewGroup) mLayout.getParent()).removeView(mLayout);
    }

    /** 用户对目标控件的操作方式 */
    public enum Technique {
        Click
    }

    private class GuideLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mTarget;
        private final RectF mHole = new RectF();
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Hole corner radius: 8 dp, converted to px once.
         */
        private final float mRadius = ScreenUtil.dip2px(8);

        GuideLayout(Context context, View target) {
            super(context);
            mTarget = target;
            setWillNotDraw(false);
            // A clickable layout consumes touches over the whole mask, hole included. A
            // non-clickable one lets touches pass through to the views below.
            setClickable(mOverlay.mDisableClick);
            mPaint.setColor(mOverlay.mBackgroundColor);
            // Even-odd fill leaves the rounded rectangle inside the full rectangle unpainted,
            // which produces the hole.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            if (mToolTip != null) {
                addView(mToolTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Recomputes the hole after any layout pass in the tree, so it follows the target when
            // it moves.
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        /** 按目标控件当前位置计算镂空区域，返回是否有变化 */
        private boolean updateHole() {
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationInWindow(self);
            mTarget.getLocationInWindow(target);
            // Target position relative to this layout, extended by the padding on each side.
            float left = target[0] - self[0] - mOverlay.mPadding;
            float top = target[1] - self[1] - mOverlay.mPadding;
            RectF hole = new RectF(left, top, left + mTarget.getWidth() + 2 * mOverlay.mPadding,
                    top + mTarget.getHeight() + 2 * mOverlay.mPadding);
            // RectF equality compares all four edges, so an unchanged position skips the path
            // rebuild and redraw.
            if (hole.equals(mHole)) {
                return false;
            }
            mHole.set(hole);
            mPath.reset();
            // The outer rectangle uses the layout's current size, so the path must be rebuilt
            // whenever that size changes.
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRoundRect(mHole, mRadius, mRadius, Path.Direction.CW);
            invalidate();
            return true;
        }

        @Override
        public void onGlobalLayout() {
            if (updateHole()) {
                // A moved hole needs a new layout pass to reposition the tooltip.
                requestLayout();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                // Emptying the hole forces updateHole to rebuild the path for the new bounds even
                // if the target didn't move.
                mHole.setEmpty();
            }
            updateHole();
            if (mToolTip != null) {
                int w = mToolTip.getMeasuredWidth();
                int h = mToolTip.getMeasuredHeight();
                // Centred on the hole and clamped to the layout: centreX 50 and width 300 give
                // -100, which is clamped to 0.
                int x = Math.max(0, Math.min((int) mHole.centerX() - w / 2, getWidth() - w));
                // Placed below the hole if it fits, otherwise above it, floored at 0. With height
                // 1920, hole bottom 1800 and tooltip height 200, 2000 > 1920, so y = hole top -
                // 200.
                int y = mHole.bottom + h <= getHeight() ? (int) mHole.bottom : Math.max(0, (int) mHole.top - h);
                mToolTip.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
