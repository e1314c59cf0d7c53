/*
 * Base for popups built on the fm_popup_window layout. A subclass supplies the content view and
 * the background color. After the first layout, the content slides up from its own height while
 * the background fades in. Touching the background, or the first back press, slides the content
 * back down and fades the background out. When that fade ends, the fragment reports
 * CODE_CLOSE_POPUP_WINDOW to its IUIEventListener.
 */
package com.obravex.pocketkids.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.pocketkids.R;

public abstract class AbsPopupWindowFragment extends AbsPureFragment
        implements Animator.AnimatorListener {

    public final long DEFAULT_DURATION = 300;

    /**
     * Event code sent through update() once the hide animations finish.
     */
    public static final short CODE_CLOSE_POPUP_WINDOW = 7;

    private LinearLayout popupView;    // 自定义的弹出框布局
    protected View backgroundView;    // 弹出框背景
    // 背景淡出动画
    protected ObjectAnimator backgroundAlphaOut;
    // 弹出框下滑消失动画
    protected ObjectAnimator popTransOut;

    /**
     * Set when hiding begins so that repeated touches start no second hide; cleared when the
     * fade-out ends.
     */
    private boolean isTouch;

    public IUIEventListener listener;

    @Override
    public void setUIListener(IUIEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInit() {
        popupView = root.findViewById(R.id.ll_bomb_box);
        backgroundView = root.findViewById(R.id.view_bg);
        popupView.addView(setPopupBoxView());
        backgroundView.setBackgroundColor(
            this.getResources()
                .getColor(setBackgroundViewColor()));
        ViewTreeObserver treeObserver = popupView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so viewShow runs only once, and waiting for layout
                // gives getMeasuredHeight its real value for the slide.
                popupView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
                viewShow();
            }
        });
        isTouch = false;
    }

    public void viewShow() {
        backgroundView.setFocusable(true);
        backgroundView.setFocusableInTouchMode(true);
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isTouch) {
                    viewHideAnim();
                }
                isTouch = true;
                return true;
            }
        });
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewShowAnim();
    }

    protected void viewHideAnim() {
        backgroundAlphaOut = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
        // The background fade is 50 ms longer than the slide and is the only animator with the
        // listener. onAnimationEnd therefore runs after both have finished, at 350 ms against 300
        // ms.
        backgroundAlphaOut.setDuration(DEFAULT_DURATION + 50);
        backgroundAlphaOut.addListener(this);

        popTransOut = ObjectAnimator.ofFloat(popupView, "translationY", popupView.getTranslationY(),
            popupView.getMeasuredHeight());
        popTransOut.setDuration(DEFAULT_DURATION);

        popTransOut.start();
        backgroundAlphaOut.start();
    }

    protected void viewShowAnim() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
        alphaAnim.setDuration(DEFAULT_DURATION + 50);

        // For content 400 px tall, the slide starts 400 px down, exactly its height below its
        // place, and moves to 0 over 300 ms.
        ObjectAnimator popTranslation = ObjectAnimator.ofFloat(
            popupView, "translationY", popupView.getMeasuredHeight(), 0);
        popTranslation.setDuration(DEFAULT_DURATION);

        popTranslation.start();
        alphaAnim.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        backgroundView.setOnTouchListener(null);
        isTouch = false;
        if (listener != null) {
            listener.update(CODE_CLOSE_POPUP_WINDOW, null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean canBack() {
        // Both hide animators are null only before any hide has started. The first back press then
        // starts the hide and keeps the fragment, marking isTouch so a touch meanwhile starts no
        // second hide. Later presses defer to the parent's rule.
        if (backgroundAlphaOut == null && popTransOut == null) {
            isTouch = true;
            viewHideAnim();
            return false;
        } else {
            return super.canBack();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.fm_popup_window;
    }


    /**
     * 根据此方法设置背景
     */
    protected abstract int setBackgroundViewColor();

    /**
     * 根据此方法设置弹出框视图
     */
    protected abstract View setPopupBoxView();
}
