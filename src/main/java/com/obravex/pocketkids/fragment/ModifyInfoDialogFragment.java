/*
 * Lets the user edit a nickname in a dialog that is prefilled from its arguments and has close and
 * confirm buttons. On confirm, the text is trimmed; an empty result shows a toast and keeps the
 * dialog open, and any other result is sent to the listener as UPDATE_WHERE_NAME. Closing by
 * button or at the end of the close animation sends UPDATE_WHERE_CLOSE. setPopupBoxView must run
 * before onInit, which writes into the edit field it finds.
 */
package com.obravex.pocketkids.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.activity.PersonalCenterActivity;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;
import com.obravex.pocketkids.base.AbsDialogFragment;
import com.obravex.pocketkids.common.SoundPoolManager;

import de.morrox.fontinator.FontEditText;

public class ModifyInfoDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private String nickname;

    private FontEditText editText;

    private IUIEventListener listener;
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must not be null; a missing nickname key gives an empty field.
        nickname = bundle.getString(PersonalCenterActivity.KEY_NICKNAME, "");
    }

    @Override
    public void onInit() {
        super.onInit();
        setCanceledOnTouchOutside(true);
        // editText is assigned in setPopupBoxView, so this needs the popup view to exist already.
        editText.setText(nickname);
    }

    @Override
    protected View setPopupBoxView() {
        View parent = View.inflate(getActivity(), R.layout.fm_dialog_modify_info, null);
        // Both buttons call this fragment's onClick directly, besides any annotation-based
        // binding.
        parent.findViewById(R.id.img_close).setOnClickListener(this);
        parent.findViewById(R.id.img_confine).setOnClickListener(this);
        editText = parent.findViewById(R.id.edit_nickname);
        return parent;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The listener has no null check and must be set before the dialog closes.
        listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
    }

    @Override
    public void setUIListener(IUIEventListener listener){
        this.listener = listener;
    }

    @OnClick({R.id.img_close, R.id.img_confine})
    @Override
    public void onClick(View view) {
        SoundPoolManager.getInstance().play(2, false);
        int viewId = view.getId();
        if (viewId == R.id.img_close) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
        } else if (viewId == R.id.img_confine){
            // Trimming turns "  Tom " into "Tom" and an all-space entry into "", which the next
            // check rejects.
            String nickname = editText.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The trimmed name, not the raw field text, is the update payload.
                listener.update(TransparentFragmentActivity.UPDATE_WHERE_NAME, nickname);
            }

        }
    }

    @Override
    protected int setBackgroundViewColor() {
        return R.color.colorDialogBackground;
    }
}
