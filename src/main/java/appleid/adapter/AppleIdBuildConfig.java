package appleid.adapter;

/**
 * The type Apple id build config.
 */
public final class AppleIdBuildConfig {
    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.appleid";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
}
