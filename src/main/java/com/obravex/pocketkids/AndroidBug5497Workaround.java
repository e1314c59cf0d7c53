/*
 * Watches layouts of the activity's content child. When the visible window frame is more than a
 * quarter of the root height short of the bottom, the child's height is set to the visible space
 * below the content's top; otherwise it goes back to match_parent. The helper object stays
 * reachable only through the listener it registers.
 */
package com.obravex.pocketkids;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时 adjustResize 不生效：软键盘弹出时把内容高度缩到键盘上方，收起时恢复
 */
public class AndroidBug5497Workaround {

    private final View mContent;
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        // Assumes the content view already has a child, so call this after setContentView. The
        // child's layout params must be FrameLayout params.
        mChildOfContent = ((ViewGroup) mContent).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        // Visible bottom minus the content's top on screen, e.g. 1200 − 72 = 1128.
        int usableHeightNow = r.bottom - location[1];
        // Skipping unchanged heights avoids requesting another layout, which would trigger this
        // listener again.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        // 可见区域比窗口少四分之一以上，认为软键盘弹出
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        // Example: root 1920 and visible bottom 1200 give 720 > 480, so the child shrinks to the
        // usable height.
        if (rootHeight - r.bottom > rootHeight / 4) {
            params.height = usableHeightNow;
        } else {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
    }
}
