package auth.google;

/**
 * The type Google auth build config.
 */
public final class GoogleAuthBuildConfig {
    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.google";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
}
