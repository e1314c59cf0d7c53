/*
 * A three-tab header. Clicks on the three normal-state labels pass through a
 * double-click-filtering listener, which records the position and reports it through the
 * IUIEventListener given to setOnTabChangeListener. Only the first two tabs animate: a background
 * strip slides 110dp along X while those tabs' selected and normal views cross-fade. isDuring and
 * the strip's current translation stop a click during a slide, or on the tab already selected,
 * from starting another slide; the listener is notified either way. setOnTabChangeListener must be
 * called before the first click, since the handler calls eventListener without a null check.
 */
package com.obravex.pocketkids.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.common.listener.OnNoDoubleClickListener;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.R;

public class TabLayout extends RelativeLayout {

    /**
     * Tab positions, passed as the first argument of IUIEventListener.update.
     */
    public static final short TAG_MY_COURSE = 0;
    public static final short TAG_STUDY_COURSE = 1;
    public static final short TAG_QUESTIONS_SET = 2;

    private LinearLayout llTabBg;
    private TextView tvMyCourseNormal;
    private TextView tvStudyCourseNormal;
    private LinearLayout llMyCourseSelected;
    private LinearLayout llStudyCourseSelected;

    /**
     * True from the start of a slide until it ends or is cancelled; runAnimator ignores calls
     * while it is set.
     */
    private boolean isDuring = false;
    private int position = 0;

    private IUIEventListener eventListener;

    private ObjectAnimator animator;

    public TabLayout(Context context) {
        this(context,null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llTabBg = findViewById(R.id.ll_tab_bg);
        tvMyCourseNormal = findViewById(R.id.tv_my_course_normal);
        tvStudyCourseNormal = findViewById(R.id.tv_study_course_normal);
        llMyCourseSelected = findViewById(R.id.ll_my_course_selected);
        llStudyCourseSelected = findViewById(R.id.ll_study_course_selected);

        tvMyCourseNormal.setOnClickListener(mListener);
        tvStudyCourseNormal.setOnClickListener(mListener);
        findViewById(R.id.tv_questions_set_normal).setOnClickListener(mListener);
    }

    private OnNoDoubleClickListener mListener = new OnNoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_my_course_normal:
                    position = TAG_MY_COURSE;
                    // Sliding back to My Course moves the strip from 110dp to 0.
                    runAnimator(ScreenUtil.dip2px(110),0f);
                    eventListener.update(TAG_MY_COURSE, null);
                    break;
                case R.id.tv_study_course_normal:
                    position = TAG_STUDY_COURSE;
                    runAnimator(0f,ScreenUtil.dip2px(110));
                    eventListener.update(TAG_STUDY_COURSE, null);
                    break;
                // The third tab changes no views here and only reports its position.
                case R.id.tv_questions_set_normal:
                    position = TAG_QUESTIONS_SET;
                    eventListener.update(TAG_QUESTIONS_SET, null);
                    break;
                default:
                    break;
            }
        }
    };

    private void runAnimator(final float startX, final float endX) {
        if(isDuring) return;
        // The strip must sit exactly at startX, on the other tab, before it moves. For example,
        // with the strip at 0, a My Course click (startX 110dp) returns here and nothing animates.
        if(llTabBg.getTranslationX() != startX){
            return;
        }
        isDuring = true;
        animator = ObjectAnimator.ofFloat(llTabBg, "translationX", startX,endX);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction of the distance covered, used as alpha. With startX 0 the value rises
                // from 0 to 110dp, so ratio goes from 0 to 1 and is 0.5 at 55dp. Sliding back, the
                // value falls to 0, so ratio falls and 1 - ratio rises from 0 to 1. Either way,
                // the views being revealed fade in.
                float ratio = (float) animation.getAnimatedValue() / Math.abs(startX - endX);
                if(startX == 0) {
                    llStudyCourseSelected.setAlpha(ratio);
                    tvMyCourseNormal.setAlpha(ratio);
                }else {
                    llMyCourseSelected.setAlpha(1 - ratio);
                    tvStudyCourseNormal.setAlpha(1 - ratio);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Swaps which views are visible before the first frame, so the views just made
                // visible begin at the faded-out alpha set by the first update.
                if(startX == 0){
                    llMyCourseSelected.setVisibility(View.INVISIBLE);
                    llStudyCourseSelected.setVisibility(View.VISIBLE);

                    tvMyCourseNormal.setVisibility(View.VISIBLE);
                    tvStudyCourseNormal.setVisibility(View.INVISIBLE);
                }
                else{
                    llMyCourseSelected.setVisibility(View.VISIBLE);
                    llStudyCourseSelected.setVisibility(View.INVISIBLE);

                    tvMyCourseNormal.setVisibility(View.INVISIBLE);
                    tvStudyCourseNormal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the views that faded in to full opacity, in case the last update did not
                // land exactly on 1.
                if(startX == 0){
                    llStudyCourseSelected.setAlpha(1);
                    tvMyCourseNormal.setAlpha(1);
                }else{
                    llMyCourseSelected.setAlpha(1);
                    tvStudyCourseNormal.setAlpha(1);
                }
                isDuring = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clears the flag so that a later click can animate again.
                isDuring = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void setOnTabChangeListener(IUIEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a slide when the view is detached. Animator.cancel runs onAnimationCancel and then
        // onAnimationEnd, so isDuring is reset and the views that were fading in end at full
        // opacity.
        if(isDuring)
            if(animator != null && animator.isRunning()){
                animator.cancel();
            }
    }
}
