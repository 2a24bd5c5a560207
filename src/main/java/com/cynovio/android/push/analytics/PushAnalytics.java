package com.cynovio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.internal.AnalyticsQueue;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.pridalio.android.push.analytics.AnalyticsEventMigrator;

import java.io.IOException;

/**
 * 푸시 메시지 통계를 수집하고 관리할 수 있다.<br>
 * 푸시 메시지 전송 결과와 관련된 이벤트 생성과 전송을 위해 사용한다.
 */
public class PushAnalytics {
    private static final String TAG = "CynoVioPushAnalytics";

    private PushAnalytics() {
    }

    /**
     * 이벤트 객체를 생성해 반환한다.<br>
     * 이벤트 타입을 제외한 대부분의 항목은 내부에서 자동으로 세팅해준다.
     *
     * @param context  컨텍스트
     * @param eventType 이벤트 타입
     *                  <ul>
     *                  <li>EventType.RECEIVED: 푸시 메시지를 수신한 경우</li>
     *                  <li>EventType.OPENED: 푸시 메시지를 열람한 경우</li>
     *                  </ul>
     * @param message   푸시 메시지
     * @return 이벤트 객체
     */
    @NonNull
    public static AnalyticsEvent createEvent(@NonNull Context context, @NonNull String eventType, @NonNull CynoVioPushMessage message) {
        // App key and service zone come from preferences. The date is the moment of this call.
        return new AnalyticsEvent.Builder(context, eventType)
                .setMessage(message)
                .build();
    }

    /**
     * 이벤트 전송 타입 사용을 위해 초기화를 수행한다.
     *
     * @param context 컨텍스트
     */
    public static void init(@NonNull Context context) {
        // AnalyticsQueue 인스턴스 생성 및 미성공 데이터 재전송 기능 동작을 위해서 인스턴스 생성을 한다.
        try {
            // The first call creates the file queue and starts sending if the network is
            // connected. If that fails, it is only logged, and migration still runs.
            AnalyticsQueue.getInstance(context);
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to create transfer", e);
        }

        // 이전에 저장된 이벤트 데이터를 이관한다.
        new AnalyticsEventMigrator().migrate(context);
    }

    /**
     * 이벤트 데이터를 전송한다.
     *
     * @param context 컨텍스트
     * @param event  이벤트 데이터
     */
    public static void sendEvent(@NonNull Context context, @NonNull AnalyticsEvent event) {
        // Invalid events are dropped here. The only trace is the warning that isValid logs.
        if (!event.isValid()) {
            return;
        }

        // 앱 내부 저장소에 캐싱 후 순차적으로 이벤트 데이터를 전송한다.
        try {
            // IOException can only come from first-time creation of the queue, and in that case
            // this event is lost.
            AnalyticsQueue.getInstance(context).enqueue(event);
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to create transfer", e);
        }
    }
}
