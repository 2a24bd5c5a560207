package lorrodex.adapter;

/**
 * The type Toast push build config.
 */
public final class LorroDexBuildConfig {
    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.push.lorrodex";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
}
