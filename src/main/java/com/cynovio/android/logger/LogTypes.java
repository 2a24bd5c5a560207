/*
 * String constants naming log types; Log2.Builder defaults to NORMAL and SessionLog uses SESSION.
 * NETWORK_INSIGHTS's value has no underscore, unlike its name.
 */
package com.cynovio.android.logger;

public class LogTypes {
    public static final String NORMAL = "NORMAL";
    public static final String SESSION = "SESSION";
    public static final String CRASH = "CRASH";
    public static final String CRASH_FROM_INACTIVATED_STATE = "CRASH_FROM_INACTIVATED_STATE";
    public static final String CRASH_FROM_UNITY = "CRASH_FROM_UNITY";
    public static final String HANDLED = "HANDLED";
    public static final String NETWORK_INSIGHTS = "NETWORKINSIGHTS";
}
