/*
 * Frame-driven animation base. start posts the object to the Choreographer. Each doFrame asks the
 * subclass to advance mValue and mVelocity by the elapsed milliseconds, writes mValue to the
 * target property and notifies listeners. It then reposts until the subclass reports it has
 * finished or cancel removes it. mValue and mVelocity are shared with subclasses and are the only
 * animation state carried between frames.
 */
package com.obravex.common.spring;

import android.util.Property;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

/** 逐帧（Choreographer）驱动控件属性的动画，须在主线程使用 */
public abstract class DynamicAnimation implements Choreographer.FrameCallback {
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    final View mTarget;
    final Property<View, Float> mProperty;
    float mValue;
    float mVelocity;
    private boolean mStartValueIsSet;
    private boolean mRunning;
    private long mLastFrameTime;
    private final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();

    DynamicAnimation(View target, Property<View, Float> property) {
        mTarget = target;
        mProperty = property;
    }

    public DynamicAnimation addUpdateListener(OnAnimationUpdateListener listener) {
        mUpdateListeners.add(listener);
        return this;
    }

    public DynamicAnimation setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return this;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        // Without setStartValue, the current property value is read. Once setStartValue has been
        // called, the flag stays true, so a later start resumes from mValue where the last run
        // left it.
        if (!mStartValueIsSet) {
            mValue = mProperty.get(mTarget);
        }
        mRunning = true;
        // -1 marks the first frame, which only applies the start value without advancing.
        mLastFrameTime = -1;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        if (mRunning) {
            mRunning = false;
            Choreographer.getInstance().removeFrameCallback(this);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The Choreographer gives nanoseconds, and deltas are computed in whole milliseconds.
        // Frames about 16,666,667 ns apart yield 16 or 17 ms.
        long frameTime = frameTimeNanos / 1000000;
        boolean finished = false;
        if (mLastFrameTime >= 0) {
            finished = updateValueAndVelocity(frameTime - mLastFrameTime);
        }
        mLastFrameTime = frameTime;
        mProperty.set(mTarget, mValue);
        for (int i = 0; i < mUpdateListeners.size(); i++) {
            mUpdateListeners.get(i).onAnimationUpdate(this, mValue, mVelocity);
        }
        // Finishing clears mRunning without reposting. Otherwise it reposts only if a listener did
        // not call cancel during this frame.
        if (finished) {
            mRunning = false;
        } else if (mRunning) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** 前进 deltaMs 毫秒，更新 mValue、mVelocity；返回动画是否已结束 */
    abstract boolean updateValueAndVelocity(long deltaMs);

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }
}
