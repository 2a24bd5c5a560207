package push.notification;

/**
 * Notification Intent Key 집합
 */
public class NotificationIntentKeys {
    /**
     * 푸시 메시지
     */
    public static final String MESSAGE = "com.cynovio.push.notification.MESSAGE";
    /**
     * 인텐트 실행을 위해 사용되는 PendingIntent
     */
    public static final String CONTENT_INTENT = "com.cynovio.push.notification.CONTENT_INTENT";

    /**
     * 액션 타입
     */
    public static final String ACTION_TYPE = "com.cynovio.push.notification.action.ACTION_TYPE";

    /**
     * 생성된 노티바의 id
     */
    public static final String NOTIFICATION_ID = "com.cynovio.push.notification.action.NOTIFICATION_ID";

    /**
     * 노티바 생성에 사용된 NotificationChannel 의 id
     */
    public static final String NOTIFICATION_CHANNEL_ID = "com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID";

    /**
     * 인라인 응답을 위한 텍스트 키
     */
    public static final String REPLY_INPUT_RESULT_KEY = "com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY";

    /**
     * 웹 브라우저를 실행하기 위한 URL
     */
    public static final String OPEN_URL_LINK = "com.cynovio.push.notification.action.OPEN_URL_LINK";
}
