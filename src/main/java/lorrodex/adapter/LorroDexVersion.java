package lorrodex.adapter;

/**
 * LorroDex SDK Version
 */
public class LorroDexVersion {

    /**
     * LorroDex SDK Version
     */
    public static final String VERSION = "2.81.0";
}
