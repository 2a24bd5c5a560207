/*
 * Names launch-parameter keys; only analyticsUrl's value, analytics_url, differs from its field
 * name.
 */
package com.pridalio.android.gamebase.launch;

public class LaunchParamKeys {
    public static final String uid = "uid";
    public static final String appKey = "appKey";
    public static final String analyticsUrl = "analytics_url";
    public static final String activity = "activity";
}
