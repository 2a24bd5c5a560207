package com.pridalio.android.gamebase.constants;

/**
 * The Constants.
 */
public class Constants {

    /**
     * Callers compare these strings by value, so changing the text changes what matches.
     */
    public static final String TEMPORARY = "TEMPORARY";
    public static final String PERMANENT = "PERMANENT";

    /** Android Platform String */
    public static final String ANDROID_PLATFORM = "Android";
    /** AOS Platform String */
    public static final String AOS_PLATFORM = "AOS";
    /** NATIVE String */
    public static final String NATIVE_PLATFORM = "NATIVE";
}
