package com.obravex.pocketkids.entity;

/**
 * EventBus 事件：what 区分事件（4166 关闭首页），obj 为附带数据
 */
public class MyEBEvent {

    /**
     * obj is an Object, so receivers cast it according to what.
     */
    public int what;
    public Object obj;

    public MyEBEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
