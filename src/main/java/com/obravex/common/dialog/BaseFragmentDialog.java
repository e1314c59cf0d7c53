/*
 * Base dialog fragment adding a show overload that tags the fragment with its class's simple name.
 */
package com.obravex.common.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class BaseFragmentDialog extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
