/*
 * Shows a modal loading indicator whose content is an animated image, hosted as a fragment dialog.
 * onCreateDialog inflates the layout, takes the AnimationDrawable from the image, shows the dialog
 * and starts the animation. dismissAllowingStateLoss stops the animation before dismissing. The
 * back key is routed to an optional OnBackListener. On destruction the dialog asks LoadingUtil to
 * drop its static reference to this instance.
 */
package com.obravex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obravex.common.R;

public class LoadingDialog extends BaseFragmentDialog {
    /**
     * Fragment tag that both LoadingUtil.showLoading overloads pass to show().
     */
    public static final String TAG_LOADING = "LoadingDialog";
    private OnBackListener mOnBackListener;
    /**
     * Assigned in onCreateDialog, so it is null before then; the start and stop helpers check for
     * null for that reason.
     */
    private AnimationDrawable mAnimationDrawable;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_dialog_loading, null, false);
        ImageView imageView = view.findViewById(R.id.img_loading);
        // The cast requires the image in the layout to hold an AnimationDrawable; any other
        // drawable makes this line throw ClassCastException.
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        Dialog dialog = new Dialog(getActivity(), R.style.Custom_Translucent_Theme_Dialog);
        // Touches outside do not close it, so the indicator stays up until it is dismissed or the
        // back key is handled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        animationStart();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only when a listener is set, which runs once per press, on key
                // up; without one, false lets the default handling cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mOnBackListener != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            mOnBackListener.onBack();
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        return dialog;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Stops the frame loop first so the drawable does not keep animating after the dialog is
        // gone.
        animationStop();
        super.dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Makes the window background transparent so only the layout's content shows. Both the
            // dialog and its window are checked because either can be null at this point.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction path, including teardown together with the host, so
        // LoadingUtil does not keep pointing at a destroyed instance.
        LoadingUtil.forget(this);
    }

    private void animationStart() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    private void animationStop() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    public interface OnBackListener {
        void onBack();
    }
}
