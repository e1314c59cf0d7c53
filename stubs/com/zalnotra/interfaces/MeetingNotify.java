// Stand-in for the live-classroom SDK's room events (the SDK is a host program, not built here).
package com.zalnotra.interfaces;

public interface MeetingNotify {
    void onClassBegin();

    void onClassDismiss();

    void onKickOut(int reason);

    void onWarning(int warningCode);
}
