/*
 * Both actions validate the phone through checkPhone, which toasts the reason and returns false
 * for an empty or malformed number. getCode starts a countdown on the code button, using the
 * activity itself as the Runnable re-posted on that view, and asks LoginService for a code.
 * resetPassword checks the code and password, sends all three values through ModifyInfoService and
 * finishes on success. Each service field holds its latest request, so a repeated tap cancels the
 * previous one, and onDestroy cancels both along with the countdown.
 */
package com.obravex.pocketkids.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obravex.common.dialog.LoadingUtil;
import com.obravex.common.utils.RegexUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.service.LoginService;
import com.obravex.pocketkids.web.service.ModifyInfoService;

/**
 * Sets a new password after checking the phone with a verification code.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private EditText editPhone;
    private EditText editVerifyCode;
    private EditText editPassword;
    private TextView tvVerifyCode;
    private LoginService sendMsgService;
    private ModifyInfoService modifyInfoService;
    /**
     * run() counts this down from 60, and the button becomes clickable again when it reaches 0.
     */
    private int time;//获取验证码时间控制

    @Override
    protected int getLayoutId() {
        return R.layout.act_reset_password;
    }

    @Override
    protected void onViewCreated() {
        editPhone = findViewById(R.id.edit_phone);
        editVerifyCode = findViewById(R.id.edit_verify_code);
        editPassword = findViewById(R.id.edit_password);
        tvVerifyCode = findViewById(R.id.tv_verify_code);
        tvVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.img_back_white).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_code:
                getCode();
                break;
            case R.id.tv_commit:
                resetPassword();
                break;
            case R.id.img_back_white:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast("手机号码不能为空");
            return false;
        }
        if (!RegexUtil.checkMobile(phone)) {
            toast("手机号码错误");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码，按钮倒计时60秒
     */
    private void getCode() {
        String phone = editPhone.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        // The countdown starts as soon as the phone is valid, before the server answers, and it
        // keeps running if the request fails.
        time = 60;
        tvVerifyCode.setClickable(false);
        // post runs the first tick on the next pass of the main loop, so the button shows 60s
        // almost at once.
        tvVerifyCode.post(this);
        // A repeated request replaces the previous one instead of running alongside it.
        if (sendMsgService != null) {
            sendMsgService.cancel();
        }
        sendMsgService = new LoginService(this, LoginService.URL_VERIFY_CODE);
        sendMsgService.getCode(phone, 2, new OnResultListener() {
            @Override
            public void onResult(boolean isSuc, int errorCode, Object object) {
                toast(isSuc ? "验证码已下发手机请注意查收" : (String) object);
            }
        });
    }

    private void resetPassword() {
        String phone = editPhone.getText().toString().trim();
        String code = editVerifyCode.getText().toString().trim();
        // The password is not trimmed: a whitespace-only value is rejected below, but spaces
        // around a real password are sent as typed.
        String password = editPassword.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password.trim())) {
            toast("密码不能为空");
            return;
        }
        // The loading dialog is hidden in the listener for both outcomes.
        LoadingUtil.showLoading(this);
        if (modifyInfoService != null) {
            modifyInfoService.cancel();
        }
        modifyInfoService = new ModifyInfoService(this, ModifyInfoService.URL_MODIFY_PASSWORD, true);
        modifyInfoService.modifyPassword(phone, password, code, new OnResultListener() {
            @Override
            public void onResult(boolean isSuc, int errorCode, Object object) {
                LoadingUtil.hideLoading();
                if (isSuc) {
                    toast("修改成功");
                    finish();
                } else {
                    toast((String) object);
                }
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void run() {
        // Each tick shows the current time and then decrements it, so the label reads 60s, then
        // 59s a second later, and so on. Once time reaches 0, the label and the click are restored
        // instead of posting again.
        tvVerifyCode.setText(time + "s后重新获取");
        time--;
        if (time > 0) {
            tvVerifyCode.postDelayed(this, 1000);
        } else {
            tvVerifyCode.setText("获取验证码");
            tvVerifyCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps run from touching the view after the activity is gone.
        tvVerifyCode.removeCallbacks(this);
        if (sendMsgService != null) {
            sendMsgService.cancel();
        }
        if (modifyInfoService != null) {
            modifyInfoService.cancel();
        }
        super.onDestroy();
    }
}
