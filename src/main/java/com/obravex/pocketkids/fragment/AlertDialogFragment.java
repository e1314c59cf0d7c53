/*
 * Shows a dismissible alert with a text body and one of two title images picked by an alert type,
 * and reports closing to a listener. setArguments caches the text and type in fields,
 * setPopupBoxView inflates the layout and finds the views, and onInit then fills those views, so
 * onInit depends on setPopupBoxView having run first. The close button and the end of the close
 * animation both send UPDATE_WHERE_CLOSE to the listener, which must already be set through
 * setUIListener.
 */
package com.obravex.pocketkids.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;
import com.obravex.pocketkids.base.AbsDialogFragment;
import com.obravex.pocketkids.common.SoundPoolManager;

public class AlertDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private String alertContent;

    private short alertType;

    public static final String KEY_ALERT_CONTENT = "content";

    public static final String KEY_ALERT_TITLE = "title";

    private IUIEventListener listener;

    private TextView tvContent;

    private ImageView imgTitle;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle is read directly, so it must not be null; a missing content key gives an
        // empty text.
        alertContent = bundle.getString(KEY_ALERT_CONTENT, "");
        // The type is stored as a short under the title key; a missing key gives 0, which selects
        // the camera title image.
        alertType = bundle.getShort(KEY_ALERT_TITLE, (short) 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        setCanceledOnTouchOutside(true);
        tvContent.setText(alertContent);
        // Type 0 shows the camera title image; any other value, such as 1 or -1, shows the
        // microphone one.
        if (alertType == 0) {
            imgTitle.setImageResource(R.mipmap.icon_camera_alert_title);
        } else {
            imgTitle.setImageResource(R.mipmap.icon_mic_alert_title);
        }
    }

    @Override
    protected View setPopupBoxView() {
        // The close button is wired to this fragment here, independently of the annotation-based
        // binding.
        View parent = View.inflate(getActivity(), R.layout.fm_dialog_alert, null);
        parent.findViewById(R.id.img_close).setOnClickListener(this);
        tvContent = parent.findViewById(R.id.tv_content);
        imgTitle = parent.findViewById(R.id.img_title);
        return parent;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The listener is used without a null check, so setUIListener must be called before the
        // dialog closes.
        listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
    }

    @Override
    public void setUIListener(IUIEventListener listener){
        this.listener = listener;
    }

    @OnClick({R.id.img_close})
    @Override
    public void onClick(View view) {
        // The sound plays for every click, before the view id is checked.
        SoundPoolManager.getInstance().play(2, false);
        if (view.getId() == R.id.img_close) {
            listener.update(TransparentFragmentActivity.UPDATE_WHERE_CLOSE, null);
        }
    }

    @Override
    protected int setBackgroundViewColor() {
        return R.color.colorDialogBackground;
    }
}
