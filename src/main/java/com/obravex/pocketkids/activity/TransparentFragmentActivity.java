/*
 * Hosts one dialog-style fragment in an activity with a transparent status bar and no enter or
 * exit animation, and handles UI events by turning fragment outcomes into navigation. Callers
 * launch it through startMe with a fragment id and an optional argument bundle, and loadFragment
 * maps that id to a settings, modify-info or alert fragment. The static
 * KidsApplication.configEntity supplies the help and about links used by update, and it is saved
 * with the instance state and restored when the activity is recreated.
 */
package com.obravex.pocketkids.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obravex.common.listener.IUIEventListener;
import com.obravex.common.utils.StatusBarUtil;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.AbsFragmentActivity;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.entity.UserInfo;
import com.obravex.pocketkids.fragment.AlertDialogFragment;
import com.obravex.pocketkids.fragment.ModifyInfoDialogFragment;
import com.obravex.pocketkids.fragment.SettingDialogFragment;

public class TransparentFragmentActivity extends AbsFragmentActivity implements IUIEventListener {
    /*fragment id*/
    public static final short FRAGMENT_ID_SETTING = 0x1;//设置fragment
    public static final short FRAGMENT_ID_MODIFY_INFO = FRAGMENT_ID_SETTING + 1;//修改信息fragemt
    public static final short FRAGMENT_ID_ALERT = FRAGMENT_ID_SETTING + 2;//提示fragment
    /**
     * Extra key under which startMe stores the caller's bundle; loadFragment passes that bundle to
     * the modify-info and alert fragments as their arguments.
     */
    public static final String FRAGMENT_BUNDLE_KEY = "bundle";

    /**
     * Codes for the where argument of update, numbered separately from the fragment ids, so equal
     * values do not clash; update ignores any code not listed here.
     */
    public static final short UPDATE_WHERE_ABOUT_US = 0x1;//关于我们
    public static final short UPDATE_WHERE_EXIT = 0x0;//退出
    public static final short UPDATE_WHERE_CLOSE = -1;//关闭
    public static final short UPDATE_WHERE_HELP = 0x2;//使用帮助
    public static final short UPDATE_WHERE_NAME = 0x3;//更新名字
    public static final short UPDATE_WHERE_CHECK_DEVICE = 0x4;//设备检测

    /**
     * Starts the activity without a result. context must be an Activity, because it is cast to one
     * to switch off the transition animation; any other Context throws ClassCastException.
     */
    public static void startMe(Context context, short fragmentId) {
        Intent intent = new Intent(context, TransparentFragmentActivity.class);
        intent.putExtra(FRAGMENT_KEY, fragmentId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Variant for results: the reply reaches the calling activity's onActivityResult under
     * requestCode. The bundle is attached only when non-null, so without it the fragments get null
     * arguments.
     */
    public static void startMe(Context context, short fragmentId, @Nullable Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, TransparentFragmentActivity.class);
        intent.putExtra(FRAGMENT_KEY, fragmentId);//设置fragment标识
        if (null != bundle)//传递的临时数据
            intent.putExtra(FRAGMENT_BUNDLE_KEY, bundle);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status bar transparent before super.onCreate builds the content.
        StatusBarUtil.transparencyBar(this, R.color.colorTransparent);
        // On API 26 and 27 only, the application's targetSdkVersion is set to -1 for the duration
        // of super.onCreate, so any target-SDK check made there sees -1; afterwards it is set to
        // 28.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ApplicationInfo appInfo = getApplicationInfo();
            appInfo.targetSdkVersion = -1;
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ApplicationInfo appInfo = getApplicationInfo();
            appInfo.targetSdkVersion = 28;
        }
        // Restores the static config from the saved state; when the key is absent, the static
        // field is left as it is.
        if (null != savedInstanceState && savedInstanceState.containsKey("CONFIG_ENTITY"))
            KidsApplication.configEntity = (ConfigEntity) savedInstanceState.getSerializable("CONFIG_ENTITY");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static config so the help and about branches of update can still read their
        // links after the activity is recreated from this state.
        outState.putSerializable("CONFIG_ENTITY", KidsApplication.configEntity);
    }

    @Override
    protected Fragment loadFragment(short key) {
        if (key == FRAGMENT_ID_SETTING)
            return new SettingDialogFragment();
        if (key == FRAGMENT_ID_MODIFY_INFO) {
            ModifyInfoDialogFragment fragment = new ModifyInfoDialogFragment();
            fragment.setArguments(getIntent().getBundleExtra(FRAGMENT_BUNDLE_KEY));
            return fragment;
        }
        if (key == FRAGMENT_ID_ALERT) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(getIntent().getBundleExtra(FRAGMENT_BUNDLE_KEY));
            return fragment;
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void update(short where, Object obj) {
        if (where == UPDATE_WHERE_CLOSE) {
            finish();
        } else if (where == UPDATE_WHERE_EXIT) {//退出
            // Logging out replaces the stored user with an empty UserInfo before the login screen
            // opens.
            AccountCommonData.resetUserInfo(new UserInfo());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (where == UPDATE_WHERE_HELP) {//使用帮助
            // Help and about read their links from the static config, so a null config here throws
            // NullPointerException.
            WebViewActivity.startMe(this, KidsApplication.configEntity.getKidsHelpLink(),WebViewActivity.TYPE_OTHER);
            finish();
        } else if (where == UPDATE_WHERE_ABOUT_US) {//关于我们
            WebViewActivity.startMe(this, KidsApplication.configEntity.getKidsAboutLink(),WebViewActivity.TYPE_OTHER);
            finish();
        } else if (where == UPDATE_WHERE_CHECK_DEVICE) {//设备检测
            startActivity(new Intent(this, CheckDeviceActivity.class));
            finish();
        } else if (where == UPDATE_WHERE_NAME) {//更新名字
            // obj must be a String or null. The new nickname goes back in the Intent extras with
            // result code 20 to the activity that started this one for a result.
            Intent intent = new Intent(this, PersonalCenterActivity.class);
            intent.putExtra(PersonalCenterActivity.KEY_NICKNAME, (String) obj);
            setResult(20, intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
