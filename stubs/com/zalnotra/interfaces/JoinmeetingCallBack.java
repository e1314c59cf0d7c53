// Stand-in for the live-classroom SDK's join result callback (the SDK is a host program, not built here).
package com.zalnotra.interfaces;

public interface JoinmeetingCallBack {
    void callBack(int code);
}
