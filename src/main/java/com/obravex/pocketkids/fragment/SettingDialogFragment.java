/*
 * Presents a settings menu dialog that maps five clickable views to distinct update codes sent to
 * a listener: close, log out, about us, help and check device. It takes no arguments.
 * setPopupBoxView wires every view to this fragment's onClick, and the end of the close animation
 * also sends UPDATE_WHERE_CLOSE. The listener must be set through setUIListener before any click
 * or close, because it is used without null checks.
 */
package com.obravex.pocketkids.fragment;

import android.animation.Animator;
import android.view.View;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;
import com.obravex.pocketkids.base.AbsDialogFragment;
import com.obravex.pocketkids.common.SoundPoolManager;

public class SettingDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private IUIEventListener listener;

    @Override
    public void onInit() {
        super.onInit();
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected View setPopupBoxView() {
        View parent = View.inflate(getActivity(), R.layout.fm_dialog_setting, null);
        // Each of the five views uses this fragment as its click handler; there is no
        // annotation-based binding for these.
        parent.findViewById(R.id.img_close).setOnClickListener(this);
        parent.findViewById(R.id.img_login_out).setOnClickListener(this);
        parent.findViewById(R.id.rl_abort_us).setOnClickListener(this);
        parent.findViewById(R.id.rl_help).setOnClickListener(this);
        parent.findViewById(R.id.rl_check_device).setOnClickListener(this);
        return parent;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
    }

    @Override
    public void setUIListener(IUIEventListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The sound plays on every click, even for ids that match no branch.
        SoundPoolManager.getInstance().play(2, false);
        int viewId = view.getId();
        // Each id maps to one update code with a null payload; an unmatched id only plays the
        // sound.
        if (viewId == R.id.img_close) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
        } else if (viewId == R.id.img_login_out) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_EXIT, null);
        } else if (viewId == R.id.rl_abort_us) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_ABOUT_US, null);
        } else if (viewId == R.id.rl_help) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_HELP, null);
        } else if (viewId == R.id.rl_check_device) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_CHECK_DEVICE, null);
        }
    }

    @Override
    protected int setBackgroundViewColor() {
        return R.color.colorDialogBackground;
    }
}
