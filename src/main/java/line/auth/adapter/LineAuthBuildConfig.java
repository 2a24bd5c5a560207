package line.auth.adapter;

/**
 * The type Line auth build config.
 */
public final class LineAuthBuildConfig {
    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.line";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
}
