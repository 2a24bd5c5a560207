package fcm.adapter;

/**
 * The type Fcm build config.
 */
public final class FcmBuildConfig {
    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.push.fcm";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
}
