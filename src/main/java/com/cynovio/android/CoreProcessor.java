/*
 * Decides, once per local calendar day, whether to fetch launch information and then send
 * collected indicators, driven by session start and by optional policies set by the host. activate
 * and setOptionalPolicies each queue a launch request on the shared single background thread. The
 * callback picks the detail list and hands it to sendIndicators, which runs at most once per day
 * under the same scheduler key that gates the launch request. Because that key's timestamp is
 * written only after indicators are sent, a request that ends without sending leaves the day open
 * for the next trigger.
 */
package com.cynovio.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.indicator.IndicatorCollector;
import com.cynovio.android.launching.LaunchingInfo2;
import com.cynovio.android.launching.LaunchingManager;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;

class CoreProcessor {

    private static final String TAG = "CynoVioCoreProcessor";

    /**
     * One scheduler key is shared by the launch-request check and the daily indicator send, so a
     * completed send also suppresses further launch requests that day.
     */
    private static final String APP_DETAILS_KEY = "appDetails";

    /**
     * Launch 정보 요청이 끝나면 onLaunchInfo()를 통해 결과를 전달한다. 요청하지 않은 경우 {@code null}이 전달된다.
     */
    private interface LaunchCallback {
        void onLaunchInfo(@Nullable LaunchingInfo2 result);
    }

    private final @NonNull Context            context;
    private final @NonNull LaunchingManager   launchClient;
    private final @NonNull IndicatorCollector indicatorCollector;
    /**
     * Set by activate and never cleared; setOptionalPolicies only triggers a request once this is
     * true.
     */
    private            boolean            active;
    /**
     * Null until setOptionalPolicies runs; after that never null, because a null argument is
     * stored as an empty list.
     */
    private @Nullable       List<String>       policies;

    CoreProcessor(@NonNull Context context, @NonNull LaunchingManager launchClient,
            @NonNull IndicatorCollector indicatorCollector) {
        this.context = context;
        this.launchClient = launchClient;
        this.indicatorCollector = indicatorCollector;
        this.active = false;
    }

    /**
     * Wraps collection in a daily task; if today's send already happened, nothing is queued. It is
     * called from a launch callback on the executor thread, so both the check and the queued send
     * happen off the caller's thread.
     */
    private void sendIndicators(
        @NonNull final LaunchingInfo2 launchingInfo,
        @NonNull final List<String> appDetails) {

        runOncePerDay(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger2.d(TAG, "Transfer the collection indicator.");

                        indicatorCollector.collectIfEnabled(launchingInfo, appDetails);
                        // The audit entry is written only when collection returned without a
                        // MalformedURLException.
                        SdkUsageAudit.logFunction(context, "nbi");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        );
    }

    private void requestLaunchInfo(@NonNull final LaunchCallback callback) {
        runInBackground(
            new Runnable() {
                @Override
                public void run() {
                    // Stays null when today's work is already done, which tells the callback to do
                    // nothing.
                    LaunchingInfo2 response = null;

                    // 오늘 아직 처리하지 않은 경우에만 Launch API를 호출한다.
                    if (shouldRequestLaunch()) {
                        Logger2.d(TAG, "Request launch information.");

                        response = launchClient.getLaunchingInfo();
                    }

                    // Called on the background thread even when no request was made.
                    callback.onLaunchInfo(response);
                }
            }
        );
    }

    private void runInBackground(@NonNull Runnable runnable) {
        Scheduler.getInstance().runInBackground(runnable);
    }

    private void runOncePerDay(@NonNull Runnable runnable) {
        Scheduler.getInstance().runOncePerDay(context, APP_DETAILS_KEY, runnable);
    }

    private boolean shouldRequestLaunch() {
        return Scheduler.getInstance().isDailyTaskDue(context, APP_DETAILS_KEY);
    }

    synchronized void activate() {
        Logger2.d(TAG, "Processor has been activated.");

        active = true;

        //활성화될 때 Launch API 결과에 따라 Indicator 전송.
        requestLaunchInfo(new LaunchCallback() {
            @Override
            public void onLaunchInfo(@Nullable LaunchingInfo2 launchingInfo) {
                // Null means either today's send already happened or the fetch gave nothing; in
                // both cases nothing is sent.
                if (launchingInfo == null) {
                    return;
                }

                List<String> appDetails;
                if (launchingInfo.isOptionalPolicyEnabled()) {
                    // With optional policy on but no policies yet, sending waits; since no
                    // timestamp is written, a later setOptionalPolicies call on the same day can
                    // still send.
                    if (policies == null) {
                        return;
                    }
                    appDetails = policies;
                } else {
                    // Without optional policy, a fixed one-item list is sent instead of host
                    // policies.
                    appDetails = Collections.singletonList("appDetail");
                }
                sendIndicators(launchingInfo, appDetails);
            }
        });
    }

    /**
     * Stores policies and, if a session has already activated the processor, asks for launch info
     * again so policies arriving after activation can still be sent; before activation, activate
     * picks them up.
     */
    synchronized void setOptionalPolicies(@Nullable List<String> policies) {
        Logger2.d(TAG, "Optional policies is set.");

        this.policies = policies;

        if (this.policies == null) {
            this.policies = Collections.emptyList();
        }

        if (!active) {
            Logger2.d(TAG, "Processor is not yet active.");
            return;
        }

        requestLaunchInfo(new LaunchCallback() {
            @Override
            public void onLaunchInfo(@Nullable LaunchingInfo2 launchingInfo) {
                if (launchingInfo == null) {
                    return;
                }

                // Only the optional-policy case sends from this path; otherwise nothing is sent
                // here.
                if (launchingInfo.isOptionalPolicyEnabled()) {
                    // Reads the field when the callback runs, so a newer setOptionalPolicies call
                    // made before then decides the list sent.
                    sendIndicators(launchingInfo, CoreProcessor.this.policies);
                }
            }
        });
    }

}
