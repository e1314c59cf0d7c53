/*
 * onCreate fixes the order subclasses rely on. BackgroundLibrary is injected before
 * super.onCreate, the class is registered with WebRequestManager, and the two optional hooks run
 * before setContentView. ButterKnife then binds and onViewCreated follows, so bound fields are
 * ready there. onDestroy unbinds and unregisters under the same class key, and the subclasses
 * shown call super.onDestroy last, after cancelling their own work.
 */
package com.obravex.pocketkids.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.noober.background.BackgroundLibrary;
import com.obravex.pocketkids.web.network.WebRequestManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 布局由 getLayoutId 给出，ButterKnife 绑定后回调 onViewCreated；页面存活期间在 WebRequestManager 注册请求队列
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The default bus instance; nothing here registers or unregisters the activity with it.
     */
    protected EventBus mEventBus = EventBus.getDefault();
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void onViewCreated();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        WebRequestManager.instance().onCreate(this.getClass(), this);
        savedInstanceStateCreate(savedInstanceState);
        beforeSetContentView();
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        onViewCreated();
    }

    protected void savedInstanceStateCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void beforeSetContentView() {
    }

    protected void go(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        WebRequestManager.instance().onDestroy(this.getClass());
    }
}
