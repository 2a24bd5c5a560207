package com.cynovio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.Map;

/**
 * FCM 메시지를 푸시 메시지로 변환해주는 컨버터.
 */
public class RemoteMessageConverter {
    @SuppressWarnings("unused")
    private static final String TAG = "RemoteMessageConverter";

    /**
     * 초기화.
     *
     * @param message FCM 메시지.
     */
    public RemoteMessageConverter(RemoteMessage message) {
        this.message = message;
    }

    /**
     * 푸시 메시지객체로 변환한다.
     *
     * @return 푸시 메시지
     */
    public CynoVioPushMessage toPushMessage(Context context) {
        // Title and body are null when the data payload lacks those keys. The whole data map,
        // including them, still goes to the message.
        Map<String, String> data = message.getData();

        String title = data.get("title"); // 메시지 제목
        String body = data.get("body"); // 메시지 내용

        return new CynoVioPushMessage(context, "FCM", title, body, data);
    }

    private RemoteMessage message;
}
