// Stand-in for the live-classroom SDK's RoomClient (a host program, not built here): checks what it is handed and answers through the callback.
package com.zalnotra.room;

import android.app.Activity;
import android.text.TextUtils;

import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;

import java.util.HashMap;
import java.util.Map;

public class RoomClient {
    private static final RoomClient instance = new RoomClient();

    private JoinmeetingCallBack callBack;
    private Map<String, Object> lastJoinParams;
    private String lastPlayBackUrl;

    public static RoomClient getInstance() {
        return instance;
    }

    public void regiestInterface(MeetingNotify notify, JoinmeetingCallBack callBack) {
        this.callBack = callBack;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        lastJoinParams = params;
        if (isEmpty(params.get("serial"))) {
            answer(4007);
        } else if (isEmpty(params.get("userid")) || isEmpty(params.get("nickname"))) {
            answer(3001);
        } else if (isEmpty(params.get("password"))) {
            answer(4110);
        } else {
            answer(0);
        }
    }

    /** url: "host=…&serial=…&clientType=…&type=…&path=…"; a value left null by the caller counts as missing. */
    public void joinPlayBackRoom(Activity activity, String url) {
        lastPlayBackUrl = url;
        Map<String, String> query = new HashMap<>();
        for (String pair : url.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                query.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        for (String key : new String[]{"host", "serial", "type", "path"}) {
            String value = query.get(key);
            if (isEmpty(value) || value.endsWith("null")) {
                answer(4007);
                return;
            }
        }
        answer(0);
    }

    public Map<String, Object> getLastJoinParams() {
        return lastJoinParams;
    }

    public String getLastPlayBackUrl() {
        return lastPlayBackUrl;
    }

    private static boolean isEmpty(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }

    private void answer(int code) {
        if (callBack != null) {
            callBack.callBack(code);
        }
    }
}
