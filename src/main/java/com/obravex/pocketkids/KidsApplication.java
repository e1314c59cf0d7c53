/*
 * Application entry point that stores itself as a global Context and runs startup initialisation
 * once per process. It also holds two process-wide static fields.
 */
package com.obravex.pocketkids;

import android.app.Application;
import android.content.Context;

import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.global.BackgroundManager;
import com.obravex.pocketkids.web.network.Web;

public class KidsApplication extends Application {

    /**
     * MainActivity 是否存活，重新登录时用来关闭旧的首页
     */
    public static boolean isMainSurvive;

    /**
     * 登录后拿到的配置；登录前为空配置，其 getter 都返回 ""
     */
    public static ConfigEntity configEntity = new ConfigEntity();

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext() already returns this application during the calls below.
        mContext = this;
        Web.init(this);
        SoundPoolManager.getInstance().init(this);
        BackgroundManager.getInstance().requestVersionMessage();
    }
}
