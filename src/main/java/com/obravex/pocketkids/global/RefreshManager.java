/*
 * Decides when screens should reload, keeping one timestamp per slot in a static array of ten, so
 * index must be 0 to 9. needRefresh returns true when more than thirty minutes have passed since
 * the slot's stamp, and restamps the slot. shouldDo returns true only for the first call after the
 * slot was zeroed. resetTime stamps the slot with the current time or zeroes it.
 */
package com.obravex.pocketkids.global;

public class RefreshManager {

    public static final int TYPE_MAIN = 0;

    public static final int TYPE_REFRESH_USER_INFO = 1;

    private static final int VIEW_COUNT = 10;

    private static long[] refreshViews;

    private static RefreshManager mGlobal;

    private RefreshManager() {
    }

    public static RefreshManager getInstance() {
        if (mGlobal == null) {
            mGlobal = new RefreshManager();
            // The array is created with the instance, so getInstance must run before any method
            // touches it.
            refreshViews = new long[VIEW_COUNT];
        }
        return mGlobal;
    }

    public final void resetTime(int index, boolean refreshed){
        if (refreshed) {
            // Stamping with the current time holds off needRefresh for thirty minutes and makes
            // shouldDo return false.
            refreshViews[index] = System.currentTimeMillis();
        } else {
            refreshViews[index] = 0;
        }
    }

    public final boolean needRefresh(int index) {
        long timestamp = System.currentTimeMillis();
        // The limit is 30 × 60 × 1000 = 1,800,000 ms; a zeroed slot always passes, because the
        // current time far exceeds it.
        if (timestamp - refreshViews[index] > 30 * 60 * 1000) {
            refreshViews[index] = timestamp;
            return true;
        }
        return false;
    }

    public final boolean shouldDo(int index) {
        // Zero means never stamped or reset; stamping the slot here makes a second call return
        // false.
        if (refreshViews[index] == 0) {
            refreshViews[index] = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
