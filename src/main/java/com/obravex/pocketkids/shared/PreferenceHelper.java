/*
 * Returns the private preferences file named after the app package, opened through
 * KidsApplication's context; both preference classes use it.
 */
package com.obravex.pocketkids.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.obravex.pocketkids.KidsApplication;

public class PreferenceHelper {

    public static SharedPreferences getSharedPreferences() {
        return KidsApplication.getContext().getSharedPreferences(KidsApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
    }
}
