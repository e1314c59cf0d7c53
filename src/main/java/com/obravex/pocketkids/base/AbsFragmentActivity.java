/*
 * Hosts one fragment, chosen by a short id from the launching intent, in a full-screen container.
 * loadFragment maps the id to a fragment, and a null result finishes the activity. When the
 * fragment implements IFrameworkCallback, the activity keeps it to route back presses and closing
 * to it. If the activity is also an IUIEventListener, it hands itself over as the fragment's UI
 * listener.
 */
package com.obravex.pocketkids.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.obravex.common.listener.IFrameworkCallback;
import com.obravex.common.listener.IUIEventListener;
import com.obravex.pocketkids.R;

public abstract class AbsFragmentActivity extends BaseFragmentActivity {

    static final short FRAGMENT_ID_DEFAULT = 0;
    public static final String FRAGMENT_KEY = "KEY";
    protected IFrameworkCallback fmCallback;
    protected short fragmentID;

    protected abstract Fragment loadFragment(short id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.gpContainer);
        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // fragmentID is still 0 here because it is read from the intent only below. Any fragments
        // the manager already holds after super.onCreate are therefore removed before a fresh one
        // is added.
        if (fragmentID == FRAGMENT_ID_DEFAULT && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // An intent without the extra gets id 0.
        fragmentID = getIntent().getShortExtra(FRAGMENT_KEY, FRAGMENT_ID_DEFAULT);

        init();
    }

    private final void init() {
        Fragment fragment = loadFragment(fragmentID);
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.gpContainer, fragment);
            ft.commit();

            if (fragment instanceof IFrameworkCallback) {
                fmCallback = (IFrameworkCallback) fragment;
                if (this instanceof IUIEventListener) {
                    fmCallback.setUIListener((IUIEventListener) this);
                }
            }
        }
        else {
            finish();
        }
    }

    @Override
    final protected void onDestroy() {
        super.onDestroy();
        if (fmCallback != null) {
            fmCallback.onClose();
            // The callback's listener is cleared and the reference dropped, so the fragment no
            // longer points back at this activity.
            fmCallback.setUIListener(null);
            fmCallback = null;
        }
        onClose();
    }

    @Override
    protected boolean canBack() {
        return fmCallback != null ? fmCallback.canBack() : super.canBack();
    }
}
