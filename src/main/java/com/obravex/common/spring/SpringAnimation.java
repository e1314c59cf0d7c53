/*
 * Drives a property with a SpringForce and snaps to the spring's final position once it settles.
 * The spring must be set before start.
 */
package com.obravex.common.spring;

import android.util.Property;
import android.view.View;

public class SpringAnimation extends DynamicAnimation {
    private SpringForce mSpring;

    public SpringAnimation(View target, Property<View, Float> property) {
        super(target, property);
    }

    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    @Override
    boolean updateValueAndVelocity(long deltaMs) {
        float[] state = mSpring.update(mValue, mVelocity, deltaMs);
        mValue = state[0];
        mVelocity = state[1];
        // On settling, value and velocity are forced to the exact rest state, so the last frame
        // lands on the final position rather than somewhere within the 0.5 threshold.
        if (mSpring.isAtEquilibrium(mValue, mVelocity)) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
