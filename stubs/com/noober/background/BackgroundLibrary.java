// Stand-in for noober's BackgroundLibrary (not served by any registry): inject does nothing, so layouts get no bl_* backgrounds.
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {

    public static void inject(Context context) {
    }
}
