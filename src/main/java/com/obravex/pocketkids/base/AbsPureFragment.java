/*
 * Base fragment that inflates the layout id from getBody into root, calls onInit once the activity
 * exists, and allows back by default.
 */
package com.obravex.pocketkids.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravex.common.listener.IFrameworkCallback;

public abstract class AbsPureFragment extends Fragment implements IFrameworkCallback {

    protected View root;

    protected abstract int getBody();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int bodyID = getBody();
        // An id of 0 inflates nothing, so root stays null on first creation and the fragment has
        // no view.
        if (bodyID != 0) {
            root = inflater.inflate(bodyID, container, false);
        }
        return root;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This method is final so that subclasses do their setup in onInit, after root is
        // available.
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity();
    }

    @Override
    public boolean canBack() {
        return true;
    }

}
