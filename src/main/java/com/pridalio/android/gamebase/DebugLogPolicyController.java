/*
 * Decides whether debug logging is shown by combining a policy from launching information with the
 * SDK's own enable flag. Both setEnableLog and launching updates only store their input and then
 * rerun applyLogPolicy. That method picks the outcome from the stored policy and flag, and
 * applyLogLevel then sets the Logger level, so each call sees the other's latest stored value.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener;

final class DebugLogPolicyController extends BaseLaunchingInfoListener implements ForegroundListener {
    public final static String messagePrefix = "TCGB";

    public final static boolean defaultDebugLogEnabled = false;
    public final static String defaultPolicyReason = "SDK";
    public final static LogPolicy defaultLogPolicy = LogPolicy.SDK;

    /**
     * Last value passed to setEnableLog; it decides the outcome only while the policy is SDK.
     */
    private boolean logEnabled = false;

    private LogPolicy logPolicy = defaultLogPolicy;
    private String policyReason = defaultPolicyReason;

    private boolean debugLogEnabled = defaultDebugLogEnabled;

    public DebugLogPolicyController() {
    }

    public static void initLogPrefix() {
        Logger.setMessagePrefix("LogCat", messagePrefix);
    }

    private void applyLogPolicy() {
        // Level 2, the same level used when debug logging is on, is set before the switch so the
        // policy messages below are logged under it; applyLogLevel then sets the final level.
        Logger.setLogLevel(2);

        boolean shouldDebugLogEnabled = false;

        switch (logPolicy) {
            case ON:
                shouldDebugLogEnabled = true;
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy" + "(" + logPolicy.name() + ")"
                        + ", and It is because " + policyReason);
                break;
            case OFF:
                shouldDebugLogEnabled = false;
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy" + "(" + logPolicy.name() + ")"
                        + ", and It is because " + policyReason);
                break;
            case SDK:
                // Under SDK the stored flag passes through, so SDK with setEnableLog(false) ends
                // at level 5, while ON and OFF ignore the flag.
                shouldDebugLogEnabled = logEnabled;
                Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy" + "(" + logPolicy.name() + ")"
                        + ", and It is because " + policyReason + ". EnableLog would be " + (logEnabled ? "ON by SDK" : "OFF by SDK"));
                break;
        }

        applyLogLevel(shouldDebugLogEnabled);
    }

    private void applyLogLevel(boolean debugLogEnabled) {
        this.debugLogEnabled = debugLogEnabled;
        if (debugLogEnabled) {
            Logger.setLogLevel(2);
        } else {
            Logger.setLogLevel(5);
        }
    }

    @Override
    public void setEnableLog(boolean enableLog) {
        // Stores the flag rather than applying it directly, so a remote ON or OFF policy still
        // overrides it; setEnableLog(true) under OFF leaves level 5.
        this.logEnabled = enableLog;
        applyLogPolicy();
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        try {
            String policy = launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            // The reason is stored before the name is parsed, so an unknown name keeps the new
            // reason but falls back to SDK; a null name or a null object in the getter chain leads
            // to the NullPointerException branch.
            policyReason = launchingInfo.getTcgbForceRemoteSettings().getLog().getReason();
            logPolicy = LogPolicy.valueOf(policy);
        } catch (AssertionError e) {
            Logger.d("GamebaseLogger", "Failed to read policy: " + launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());
            logPolicy = defaultLogPolicy;
        } catch (IllegalArgumentException e) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());
            logPolicy = defaultLogPolicy;
        } catch (NullPointerException e) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            logPolicy = defaultLogPolicy;
        }

        // Runs after success and after each handled failure, so the level tracks the stored policy
        // and flag.
        applyLogPolicy();
    }
}
