/*
 * Base for dialog-like fragments built on the fm_base_dialog layout. A subclass supplies the
 * content view and the background color. After the first layout, the background and content fade
 * in together. Touching the background, or the first back press, fades both out, and the end of
 * that fade-out removes the touch listener and resets isCancel. Back presses reach the host only
 * once a fade-out has been created.
 */
package com.obravex.pocketkids.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.obravex.pocketkids.R;

public abstract class AbsDialogFragment extends AbsPureFragment implements Animator.AnimatorListener {

    public final long DEFAULT_DURATION = 300;
    private LinearLayout popupView;    // 自定义的弹出框布局
    protected View backgroundView;    // 弹出框背景
    private AnimatorSet inAnimatorSet;    // view展开动画集合
    private AnimatorSet outAnimatorSet;   // view消失动画集合

    /**
     * Set by the first background touch so that later touches during the same fade-out start no
     * second one; cleared when the fade-out ends.
     */
    private boolean isCancel = false;   // 是否已经关闭动画

    @Override
    public void onInit() {
        popupView = root.findViewById(R.id.dialog_view);
        backgroundView = root.findViewById(R.id.view_bg);
        popupView.addView(setPopupBoxView());
        backgroundView.setBackgroundColor(this.getResources().getColor(setBackgroundViewColor()));
        ViewTreeObserver treeObserver = popupView.getViewTreeObserver();
        // Waits for the first layout pass so the fade starts on laid-out views; the listener
        // removes itself so viewShow runs only once.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewShow();
                popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    protected void viewHideAnim() {
        outAnimatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
        ObjectAnimator alphaPopAnim = ObjectAnimator.ofFloat(popupView, "alpha", 1, 0);
        outAnimatorSet.play(alphaAnim).with(alphaPopAnim);
        outAnimatorSet.setDuration(DEFAULT_DURATION);
        // Only the fade-out is observed, so onAnimationEnd fires for hiding and never for the
        // fade-in.
        outAnimatorSet.addListener(this);
        outAnimatorSet.start();
    }

    protected void viewShowAnim() {
        inAnimatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
        ObjectAnimator alphaPopAnim = ObjectAnimator.ofFloat(popupView, "alpha", 0, 1);
        inAnimatorSet.play(alphaAnim).with(alphaPopAnim);
        inAnimatorSet.setDuration(DEFAULT_DURATION);
        inAnimatorSet.start();
    }

    public void viewShow() {
        backgroundView.setFocusable(true);
        backgroundView.setFocusableInTouchMode(true);
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isCancel) {
                    viewHideAnim();
                }
                isCancel = true;
                // Returning true consumes each touch event on the background; the first one starts
                // the fade-out.
                return true;
            }
        });
        // An empty click listener makes the content view clickable, so taps on it are consumed
        // there.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewShowAnim();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        backgroundView.setOnTouchListener(null);
        isCancel = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean canBack() {
        // On the first back press no fade-out exists yet, so one is started and the fragment
        // stays. Once outAnimatorSet exists (also after a touch), back cancels a running fade-in
        // and defers to the parent's rule.
        if (outAnimatorSet == null) {
            viewHideAnim();
            return false;
        } else {
            if (inAnimatorSet != null && inAnimatorSet.isRunning()) {
                inAnimatorSet.cancel();
            }
            return super.canBack();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.fm_base_dialog;
    }

    /**
     * 根据此方法设置背景
     */
    protected abstract int setBackgroundViewColor();

    /**
     * 根据此方法设置弹出框视图
     */
    protected abstract View setPopupBoxView();

    /**
     * Writes isCancel directly: true makes background touches skip starting the fade-out until
     * some fade-out ends.
     */
    public void setCanceledOnTouchOutside(boolean cancelable) {
        this.isCancel = cancelable;
    }

}
