/*
 * Tracks one LoadingDialog in a static field shared by all callers. Each showLoading first
 * dismisses any dialog still held, then checks its argument. A new dialog is created and shown
 * only on the main thread, through either the activity's fragment manager or the fragment's child
 * manager. hideLoading and forget both clear the field.
 */
package com.obravex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obravex.common.utils.CommonUtil;

public class LoadingUtil {

    private static Dialog dialog;
    private static LoadingDialog mLoadingDialog;

    public static void showLoading(Context context) {
        if (mLoadingDialog != null) {
            // The old dialog is dismissed before the checks, so a call that throws or runs off the
            // main thread leaves no dialog showing.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        } else if (CommonUtil.isOnMainThread() && context instanceof FragmentActivity) {
            mLoadingDialog = new LoadingDialog();
            mLoadingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), LoadingDialog.TAG_LOADING);
        }
    }

    public static void showLoading(Fragment fragment) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (fragment == null) {
            throw new IllegalArgumentException("You cannot start a load on a null fragment");
        } else if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("You cannot start a load on a null activity");
        } else if (CommonUtil.isOnMainThread()){
            mLoadingDialog = new LoadingDialog();
            // The child fragment manager ties the dialog to this fragment, so the dialog is torn
            // down together with it.
            mLoadingDialog.show(fragment.getChildFragmentManager(), LoadingDialog.TAG_LOADING);
        }
    }

    /**
     * Drops the dialog once it is destroyed, also with its host, so it is neither kept nor
     * dismissed again.
     */
    static void forget(LoadingDialog loadingDialog) {
        if (mLoadingDialog == loadingDialog) {
            mLoadingDialog = null;
        }
    }

    public static void hideLoading() {
        if (mLoadingDialog != null) {
            // Allowing state loss lets hiding go through even after the host has saved its
            // instance state.
            mLoadingDialog.dismissAllowingStateLoss();
            mLoadingDialog = null;
        }
    }
}
