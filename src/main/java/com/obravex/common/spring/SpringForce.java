/*
 * Damped spring integrated numerically in 1 ms steps, with a settle test based on value and
 * velocity thresholds.
 */
package com.obravex.common.spring;

/** 质量为 1 的阻尼弹簧：a = -stiffness * (x - finalPosition) - 2 * dampingRatio * sqrt(stiffness) * v */
public class SpringForce {
    private static final float VALUE_THRESHOLD = 0.5f;
    private static final float VELOCITY_THRESHOLD = 30f;
    private final float mFinalPosition;
    private float mStiffness = 1500f;
    private float mDampingRatio = 0.5f;

    public SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return mFinalPosition;
    }

    /** 以 1ms 为步长积分 deltaMs 毫秒，返回 {位置, 速度(单位/秒)} */
    float[] update(float value, float velocity, long deltaMs) {
        double x = value;
        double v = velocity;
        // The defaults give 2 * 0.5 * sqrt(1500) ≈ 38.7.
        double damping = 2 * mDampingRatio * Math.sqrt(mStiffness);
        for (long i = 0; i < deltaMs; i++) {
            // Velocity is updated first, then position with the new velocity. From x=100, v=0 and
            // target 0, one step gives v=-150 and x=99.85. A deltaMs of 0 or less returns the
            // inputs unchanged.
            v += (-mStiffness * (x - mFinalPosition) - damping * v) * 0.001;
            x += v * 0.001;
        }
        return new float[]{(float) x, (float) v};
    }

    boolean isAtEquilibrium(float value, float velocity) {
        // Both conditions must hold: speed under 30 units per second and distance from the final
        // position under 0.5.
        return Math.abs(velocity) < VELOCITY_THRESHOLD && Math.abs(value - mFinalPosition) < VALUE_THRESHOLD;
    }
}
