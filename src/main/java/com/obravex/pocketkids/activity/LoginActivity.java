/*
 * Runs the login screen. On creation it builds drifting clouds and staggers entrance animations
 * for three figures, a greeting, a car and two trees, keeping each AnimatorSet in sets so
 * onDestroy can cancel them. The user picks code or password mode, and the visibility of
 * llPassword is the only record of that choice; login reads it to decide which field to check and
 * send. A successful login stores the returned user, then fetches configuration, and MainActivity
 * opens only after that also succeeds. Each network service lives in a field so it can be
 * cancelled on replacement or destroy.
 */
package com.obravex.pocketkids.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obravex.common.dialog.LoadingUtil;
import com.obravex.common.utils.CommonUtil;
import com.obravex.common.utils.RegexUtil;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.common.utils.StatusBarUtil;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.entity.MyEBEvent;
import com.obravex.pocketkids.entity.UserInfo;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.service.ConfigService;
import com.obravex.pocketkids.web.service.LoginService;

import de.morrox.fontinator.FontEditText;
import de.morrox.fontinator.FontTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Runnable so the activity itself can be posted to tvVerifyCode as the once-per-second
 * step of the verification-code countdown.
 */
public class LoginActivity extends BaseActivity implements Runnable {

    @BindView(R.id.edit_phone)
    FontEditText editPhone;
    @BindView(R.id.edit_password)
    FontEditText editPassword;
    @BindView(R.id.rl_cloud)
    RelativeLayout rlCloud;
    @BindView(R.id.img_teacher)
    ImageView imgTeacher;
    @BindView(R.id.img_wawa)
    ImageView imgWawa;
    @BindView(R.id.img_student)
    ImageView imgStudent;
    @BindView(R.id.img_hi)
    ImageView imgHi;
    @BindView(R.id.img_car)
    ImageView imgCar;
    @BindView(R.id.img_tree_left)
    ImageView imgTreeLeft;
    @BindView(R.id.img_tree_right)
    ImageView imgTreeRight;
    @BindView(R.id.rl_verify_code)
    RelativeLayout rlVerifyCode;
    @BindView(R.id.edit_verify_code)
    FontEditText editVerifyCode;
    @BindView(R.id.tv_verify_code)
    FontTextView tvVerifyCode;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.iv_code_login)
    ImageView ivCodeLogin;
    @BindView(R.id.iv_password_login)
    ImageView ivPasswordLogin;
    /**
     * Five slots: 0 the clouds, 1 the figures and greeting, 2 the car, 3 and 4 the trees; a slot
     * stays null until its posted runnable runs.
     */
    private AnimatorSet[] sets;

    private LoginService loginService;//登录接口
    /**
     * Seconds left in the countdown; set to 60 by getCode and decremented by run.
     */
    private int time;//获取验证码时间控制
    private LoginService sendMsgService;// 获取验证码接口
    private ConfigService configService; //获取配置信息接口

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        StatusBarUtil.transparencyBar(this, R.color.colorTransparent);
    }

    @Override
    protected void onViewCreated() {
        sets = new AnimatorSet[5];
        // The second argument is the top margin in pixels inside rlCloud, so the clouds sit at
        // different heights.
        final ImageView imgCloud1 = addImageView(R.mipmap.cloud2, 63);
        final ImageView imgCloud2 = addImageView(R.mipmap.cloud3, 167);
        final ImageView imgCloud3 = addImageView(R.mipmap.cloud1, 248);
        final ImageView imgCloud4 = addImageView(R.mipmap.cloud2, 422);
        final ImageView imgCloud5 = addImageView(R.mipmap.cloud4, 438);
        // Posting defers this until the new clouds have been laid out, because getCloudAnimator
        // reads their measured widths, which could still be zero right after addView.
        imgCloud5.post(new Runnable() {
            @Override
            public void run() {
                // All five take 30 s per crossing and repeat forever; the different start delays
                // (0 to 15 s) spread the clouds out instead of moving them as one row.
                ObjectAnimator animator1 = getCloudAnimator(imgCloud1, 30000, 4000);
                ObjectAnimator animator2 = getCloudAnimator(imgCloud2, 30000, 0);
                ObjectAnimator animator3 = getCloudAnimator(imgCloud3, 30000, 15000);
                ObjectAnimator animator4 = getCloudAnimator(imgCloud4, 30000, 10000);
                ObjectAnimator animator5 = getCloudAnimator(imgCloud5, 30000, 2000);
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new LinearInterpolator());
                set.play(animator2).with(animator1).with(animator3).with(animator4).with(animator5);
                set.start();
                sets[0] = set;
            }
        });

        // The 300 ms delay lets layout place the views first, since the animators below read
        // getTop, getLeft, getRight, getWidth and getHeight.
        imgTeacher.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set1 = new AnimatorSet();
                // Timeline from this run: the set waits 800 ms, the three figures rise from 800 to
                // 1600 ms, and imgHi, with its own extra 800 ms delay, fades in from 1600 to 2400
                // ms; the car arrives over that same window and the trees slide in over 0–800 ms.
                set1.play(getTranslationAnimator(imgTeacher, 800, 0))
                        .with(getTranslationAnimator(imgStudent, 800, 0))
                        .with(getTranslationAnimator(imgWawa, 800, 0))
                        .with(getAlphaAnimator(imgHi, 800, 800));
                set1.setStartDelay(800);
                set1.start();
                sets[1] = set1;

                sets[2] = startCarAnimator();

                // Each tree starts displaced by one full width sideways (left tree to the left,
                // right tree to the right) and one full height downward, then slides back to its
                // laid-out position.
                sets[3] = startTreeAnimator(imgTreeLeft, -imgTreeLeft.getWidth(), 0, imgTreeLeft.getHeight(), 0);
                sets[4] = startTreeAnimator(imgTreeRight, imgTreeRight.getWidth(), 0, imgTreeRight.getHeight(), 0);
            }
        }, 300);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (KidsApplication.isMainSurvive) {
            EventBus.getDefault().post(new MyEBEvent(4166, null));
        }
        // Sound 1 starts one second after each resume; onStop removes this pending message so a
        // quick stop does not start it afterwards.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Plays sound 1 with true as the second argument; it is stopped by stop(1) in onPause,
            // onStop and after configuration loads.
            SoundPoolManager.getInstance().play(1, true);
        }
    };

    private ObjectAnimator getTranslationAnimator(View view, long duration, long delay) {
        // The view starts pushed down by screen height minus its top, so its top edge sits at the
        // screen height; for example, top 900 px on a 1920 px screen starts at +1020 and rises to
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", ScreenUtil.getScreenHeight() - view.getTop(), 0);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addListener(new MyAnimatorListener(view));
        return animator;
    }

    private ObjectAnimator getAlphaAnimator(View view, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addListener(new MyAnimatorListener(view));
        return animator;
    }

    private AnimatorSet startCarAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The car starts shifted left by the gap between its left edge and imgStudent's right
        // edge; for example, car left 700 and student right 450 gives -250, while it also rises 10
        // dp back to 0.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imgCar, "translationX", -(imgCar.getLeft() - imgStudent.getRight()), 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imgCar, "translationY", ScreenUtil.dip2px(10), 0);
        // Only the vertical animator carries the visibility listener; both axes start together, so
        // one listener is enough.
        animatorY.addListener(new MyAnimatorListener(imgCar));
        set.play(animatorX).with(animatorY);
        set.setStartDelay(1600);
        // The set's 800 ms duration applies to both child animators; the 1600 ms delay counts from
        // when this method runs.
        set.setDuration(800);
        set.start();
        return set;
    }

    private AnimatorSet startTreeAnimator(View view, float startX, float endX, float startY, float endY) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        animatorY.addListener(new MyAnimatorListener(view));
        set.play(animatorX).with(animatorY);
        set.setDuration(800);
        set.start();
        return set;
    }

    /**
     * Each cloud starts invisible and wrap-content at the left of rlCloud; its listener reveals it
     * only when its animation starts, so a delayed cloud is not seen parked at its layout
     * position.
     */
    private ImageView addImageView(int res, int topMargin) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(res);
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        rlCloud.addView(imageView, params);
        return imageView;
    }

    private ObjectAnimator getCloudAnimator(View view, long duration, long delay) {
        // Travels from an offset equal to the screen width (just past the right edge) to minus its
        // own width (fully off the left edge); a 200 px cloud on a 1080 px screen moves 1280 px in
        // 30 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", ScreenUtil.getScreenWidth(), -view.getMeasuredWidth());
        animator.addListener(new MyAnimatorListener(view));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // RESTART with INFINITE jumps each pass back to the right side; the start delay applies
        // only before the first pass.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /**
     * Only onAnimationStart acts, revealing the view exactly when its movement begins; the other
     * callbacks do nothing.
     */
    class MyAnimatorListener implements Animator.AnimatorListener {

        private View view;

        public MyAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    @OnClick({R.id.img_login, R.id.tv_protocol, R.id.tv_verify_code, R.id.img_help, R.id.iv_code_login, R.id.iv_password_login})
    public void onClick(View view) {
        // Every handled click first plays sound 2 with false as the second argument.
        SoundPoolManager.getInstance().play(2, false);
        switch (view.getId()) {
            case R.id.img_login:
                login();
                break;
            case R.id.tv_protocol: //使用协议
                WebViewActivity.startMe(this, "https://www.app.example/serverProtocal.php", WebViewActivity.TYPE_OTHER);
                break;
            case R.id.tv_verify_code: //获取验证码
                getCode();
                break;
            case R.id.img_help: //帮助中心
                WebViewActivity.startMe(this, "https://www.app.example/?f=help", WebViewActivity.TYPE_OTHER);
                break;
            // Switching modes swaps the two tab icons and which input row is shown; login later
            // reads llPassword's visibility to learn the mode.
            case R.id.iv_code_login:
                ivCodeLogin.setImageResource(R.mipmap.icon_code_selected);
                ivPasswordLogin.setImageResource(R.mipmap.icon_password_default);
                rlVerifyCode.setVisibility(View.VISIBLE);
                llPassword.setVisibility(View.GONE);
                break;
            case R.id.iv_password_login:
                ivCodeLogin.setImageResource(R.mipmap.icon_code_default);
                ivPasswordLogin.setImageResource(R.mipmap.icon_password_selected);
                rlVerifyCode.setVisibility(View.GONE);
                llPassword.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String strPhone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.checkMobile(strPhone)) {
            Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // The countdown starts as soon as the number passes validation, before the server answers,
        // and the button stays unclickable until run reaches zero.
        time = 60;
        tvVerifyCode.setClickable(false);
        tvVerifyCode.post(this);
        // Any earlier code request is cancelled and dropped, so at most one is held at a time.
        if (sendMsgService != null) {
            sendMsgService.cancel();
            sendMsgService = null;
        }
        sendMsgService = new LoginService(this, LoginService.URL_VERIFY_CODE);
        sendMsgService.getCode(strPhone, 2, new OnResultListener() {
            @Override
            public void onResult(boolean isSuc, int code, Object object) {
                if (isSuc) {
                    Toast.makeText(LoginActivity.this, "验证码已下发手机请注意查收", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the result object is used as the error message String.
                    Toast.makeText(LoginActivity.this, (String) object, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 登录接口
     */
    private void login() {
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A gone password row means verification-code mode; the phone and the credential for that
        // mode must be non-blank after trimming.
        if (llPassword.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(editVerifyCode.getText().toString().trim())) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The indicator is hidden in the callback before either branch, so it closes on both
        // success and failure.
        LoadingUtil.showLoading(this);
        if (loginService != null) {
            loginService.cancel();
            loginService = null;
        }
        loginService = new LoginService(this, LoginService.URL_LOGIN);
        // Only the credential for the current mode is filled, and the other is sent empty; the
        // phone is sent trimmed, but the code or password is sent as typed.
        String strCode = "";
        String strPassword = "";
        if (llPassword.getVisibility() == View.GONE) {
            strCode = editVerifyCode.getText().toString();
        } else {
            strPassword = editPassword.getText().toString();
        }
        loginService.login(editPhone.getText().toString().trim(), strCode, strPassword, new OnResultListener() {
            @Override
            public void onResult(boolean isSuc, int code, Object object) {
                LoadingUtil.hideLoading();
                if (isSuc) {
                    // The returned user is stored first; if the config request then fails, the
                    // user stays stored while this screen remains open.
                    AccountCommonData.resetUserInfo((UserInfo) object);
                    getConfigInfo();
                } else {
                    Toast.makeText(LoginActivity.this, (String) object, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取配置信息
     */
    private void getConfigInfo() {
        configService = new ConfigService(this);
        configService.getConfigInfo(new OnResultListener() {
            @Override
            public void onResult(boolean isSuc, int code, Object object) {
                if (isSuc) {
                    // Config is published to the application before navigating, and sound 1 is
                    // stopped because finish follows.
                    KidsApplication.configEntity = (ConfigEntity) object;
                    SoundPoolManager.getInstance().stop(1);
                    go(MainActivity.class);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, (String) object, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundPoolManager.getInstance().stop(1);
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Slots whose posted runnables never ran are still null in this array.
        CommonUtil.cancelAnimatorSet(sets);
        if (tvVerifyCode != null) {
            // Removes any pending countdown step so run cannot touch the view after destroy.
            tvVerifyCode.removeCallbacks(this);
        }
        if (loginService != null) {
            loginService.cancel();
            loginService = null;
        }

        if (sendMsgService != null) {
            sendMsgService.cancel();
            sendMsgService = null;
        }
        if (configService != null) {
            configService.cancel();
            configService = null;
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        // Trace: the first call shows 60s and leaves time at 59, then reposts every second; on the
        // call where time is 1, the label is set, time drops to 0, and the else branch at once
        // restores the normal text, colour, size and clickability, about 59 s after the first
        // call.
        tvVerifyCode.setTextSize(10);
        tvVerifyCode.setTextColor(Color.parseColor("#ABABAB"));
        tvVerifyCode.setText(time + "s后重新获取");
        time--;
        if (time > 0) {
            tvVerifyCode.postDelayed(this, 1000);
        } else {
            tvVerifyCode.setTextSize(12);
            tvVerifyCode.setText("获取验证码");
            tvVerifyCode.setTextColor(Color.parseColor("#FF7256"));
            tvVerifyCode.setClickable(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound 1 is stopped on every pause, for example while the help or protocol page opened
        // from onClick is in front.
        SoundPoolManager.getInstance().stop(1);
    }
}
