/*
 * Click listener that drops clicks arriving less than one second of uptime after the last
 * forwarded click. The timing state is per instance.
 */
package com.obravex.common.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Ignored clicks don't reset the timer: clicks at 5000, 5600 and 6000 ms forward the first
        // and third. The initial negative value lets the very first click through.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
