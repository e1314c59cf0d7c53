/*
 * Base activity that registers itself with WebRequestManager for its lifetime. It routes back
 * presses through canBack, which subclasses can override to keep the user on the screen.
 */
package com.obravex.pocketkids.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.noober.background.BackgroundLibrary;
import com.obravex.pocketkids.web.network.WebRequestManager;

public class BaseFragmentActivity extends AppCompatActivity {

    protected void onClose() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes before any layout of this activity is inflated.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        WebRequestManager.instance().onCreate(this.getClass(), this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    final protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onClose();
        WebRequestManager.instance().onDestroy(this.getClass());
    }

    @Override
    public final void onBackPressed() {
        if (canBack()) {
            // When canBack allows it, the back stack is popped first, and the activity finishes
            // only when there was nothing to pop.
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                finish();
            }
        }
    }

    protected boolean canBack() {
        return true;
    }
}
