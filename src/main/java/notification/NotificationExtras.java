package notification;

/**
 * Keys for handling notifications by common receiver.
 */
public class NotificationExtras {
    /****************************************************
     * Values for receive and open notification
     *************************************************** */
    /**
     * The key for the message object.
     */
    public static final String EXTRA_MESSAGE = "com.cynovio.push.notification.MESSAGE";

    /**
     * The key for content intent
     */
    public static final String EXTRA_CONTENT_INTENT = "com.cynovio.push.notification.CONTENT_INTENT";

    /****************************************************
     * Values for action buttons
     *************************************************** */
    /**
     * The key for action type string.
     */
    public static final String EXTRA_ACTION_TYPE = "com.cynovio.push.notification.action.ACTION_TYPE";

    /**
     * The key for Notification ID
     */
    public static final String EXTRA_NOTIFICATION_ID = "com.cynovio.push.notification.action.NOTIFICATION_ID";

    /**
     * The key for Notification Channel ID
     */
    public static final String EXTRA_NOTIFICATION_CHANNEL_ID =
            "com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID";

    /**
     * The key for QuickInput result key.
     */
    public static final String EXTRA_REPLY_INPUT_RESULT_KEY =
            "com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY";

    /**
     * The key for open URL link.
     */
    public static final String EXTRA_OPEN_URL_LINK = "com.cynovio.push.notification.action.OPEN_URL_LINK";
}
