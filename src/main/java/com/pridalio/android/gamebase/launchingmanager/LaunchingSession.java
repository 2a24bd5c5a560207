/*
 * Supplies the per-user values that LaunchingClient adds to its launching requests.
 */
package com.pridalio.android.gamebase.launchingmanager;

public interface LaunchingSession {
    String getSessionToken();
    long getLastCheckedNoticeTime();
    String getUserId();
}
