/*
 * Shows an update prompt built from the UpdateMessage held by BackgroundManager: a title with the
 * version, scrollable release notes, and an update button that starts UpdateService and closes the
 * prompt. Back press and a tap on the root view dismiss it only when the message state is "0".
 * With any other state the prompt stays open until the update button is used.
 */
package com.obravex.pocketkids.activity;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.entity.UpdateMessage;
import com.obravex.pocketkids.global.BackgroundManager;
import com.obravex.pocketkids.service.UpdateService;

public class UpdateActivity extends BaseActivity {
    @BindView(R.id.text_updatacontent)
    TextView textContent;
    @BindView(R.id.text_updatetitle)
    TextView textTitle;
    private UpdateMessage updatemessage;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Must run before the content view is set, because window features cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onViewCreated() {
        // The message must already be stored in BackgroundManager with a non-null state, or
        // onBackPressed and the root click throw NullPointerException.
        updatemessage= BackgroundManager.getInstance().getUpdateMessage();
        textTitle.setText("发现新版本 V"+updatemessage.getVer());
        textContent.setText(updatemessage.getMsg());
        // Lets long release notes scroll inside the TextView.
        textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so for any state other than "0" the press is swallowed.
        if (updatemessage.getState().equals("0")){
            finish();
            overridePendingTransition(0,0);
        }
    }

    @OnClick({R.id.text_update, R.id.roorView,R.id.rl_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_update:
                Intent intent = new Intent(this, UpdateService.class);
                startService(intent);
                finish();
                overridePendingTransition(0,0);
                break;
            case R.id.roorView:
                if (updatemessage.getState().equals("0")){
                    finish();
                    overridePendingTransition(0,0);
                }
                break;
            // The content panel has its own listener, which makes it consume taps; a tap on it
            // does nothing.
            case R.id.rl_content:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update;
    }
}
