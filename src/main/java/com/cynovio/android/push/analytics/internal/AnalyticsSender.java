package com.cynovio.android.push.analytics.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.client.PushClient;
import com.cynovio.android.push.api.client.PushClientFactory;
import com.cynovio.android.push.audit.AuditLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이벤트 데이터 전송 기능을 수행한다.
 */
class AnalyticsSender {
    private static final String TAG = "AnalyticsSender";

    @NonNull
    private final AnalyticsEvent event;
    @NonNull
    private final Context context;

    /**
     * 이벤트 전송 객체를 생성한다.
     *
     * @param context 컨텍스트
     * @param event   전송할 이벤트 데이터
     */
    AnalyticsSender(@NonNull Context context, @NonNull AnalyticsEvent event) {
        this.context = context;
        this.event = event;
    }

    @NonNull
    private static PushClient createClient(@NonNull String appKey, @NonNull String pushType, @NonNull ServiceZone zone) {
        // Only "NOTIFICATION_HUB" selects the hub client. Every other value uses the regular push
        // client.
        return "NOTIFICATION_HUB".equals(pushType)
                ? PushClientFactory.newNotificationHubClient(appKey, zone)
                : PushClientFactory.newPushClient(appKey, zone);
    }

    private void logAudit(@NonNull String message, @Nullable Throwable throwable) {
        AuditLogger.recordIfEnabledSimple(context, "ANALYTICS", message, null, throwable);
    }

    /**
     * All three keys must be present. A receipt that has only some of them is treated as a regular
     * push receipt.
     */
    private static boolean isNotificationHubReceipt(@NonNull JSONObject messageDeliveryReceiptData) {
        return messageDeliveryReceiptData.has("contactIndex")
                && messageDeliveryReceiptData.has("contactType")
                && messageDeliveryReceiptData.has("contact");
    }

    /**
     * 이벤트 데이터를 전송한다.<br>
     * <ul>
     *     <li>전송 중 오류 코드가 -1인 예외가 발생한 경우 false를 반환한다. (큐에서 재시도)</li>
     *     <li>그 외의 경우 true를 반환한다. (큐에서 삭제)</li>
     * </ul>
     *
     * @return 이벤트 전송 처리 완료 여부
     */
    @WorkerThread
    boolean send() {
        String eventType = event.getEventType();

        // The eventType of the event is always not null because of the event validation.
        if (eventType == null) {
            return true;
        }

        String appKey = event.getAppKey();
        String eventDateTime = event.getDate();
        String receiptData = event.getReceiptData();
        JSONObject messageDeliveryReceiptData = null;

        if (receiptData != null) {
            try {
                // A parse failure is only logged. The event is still sent with null receipt data
                // and classified as "PUSH".
                messageDeliveryReceiptData = new JSONObject(receiptData);
            } catch (JSONException e) {
                Logger2.error(TAG, "Failed to parse receipt data", e);
            }
        }

        // The client type is derived from the receipt content, not from the event's own push type.
        String pushType = messageDeliveryReceiptData != null
                && isNotificationHubReceipt(messageDeliveryReceiptData)
                ? "NOTIFICATION_HUB"
                : "PUSH";
        String serviceZoneName = event.getServiceZone();

        // The appKey and serviceZone of the event is always not null because of the event validation.
        if (appKey != null && serviceZoneName != null) {
            ServiceZone serviceZone = ServiceZone.fromString(serviceZoneName);
            PushClient pushClient = createClient(appKey, pushType, serviceZone);

            try {
                pushClient.sendEvent(eventType, eventDateTime, messageDeliveryReceiptData);
            } catch (PushApiException e) {
                // Only code -1 keeps the event queued for retry. Any other API error is audited
                // and the event is dropped.
                if (e.getCode() == -1) {
                    return false;
                }

                logAudit("Failed to send analytics data", e);
            }
        }

        return true;
    }
}
