/*
 * Returns the subscription statuses for the current user, with forceRefresh passed through to the
 * lookup. call first checks that a user is set, then writes the result to the verbose log and,
 * when the result is not empty, to an audit event recording its size.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.List;

class QuerySubscriptionsStatusTask extends GoogleIapBaseTask<List<SubscriptionStatus>> {
    private final boolean forceRefresh;

    QuerySubscriptionsStatusTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, boolean forceRefresh) {
        super(googleClient, "QUERY_SUBSCRIPTIONS_STATUS", user);
        this.forceRefresh = forceRefresh;
    }

    @VisibleForTesting
    QuerySubscriptionsStatusTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, @NonNull AuditLogger auditLogger, boolean forceRefresh) {
        super(googleClient, "QUERY_SUBSCRIPTIONS_STATUS", user, auditLogger);
        this.forceRefresh = forceRefresh;
    }

    @Override
    @NonNull
    @WorkerThread
    public List<SubscriptionStatus> call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the subscriptions status query task.");

        // Runs before the query, so a missing user fails the task before any status lookup.
        ensureUserId();

        List<SubscriptionStatus> subscriptionsStatus = querySubscriptionsStatus(forceRefresh);

        IapLog.logVerbose("GoogleIapTask", "Subscriptions status query was successful: " + subscriptionsStatus);

        // An empty list writes no audit event, though it is still returned to the caller.
        if (!subscriptionsStatus.isEmpty()) {
            AuditEvent auditEvent = AuditEvent.builder()
                    .setSubscriptionStatuses(subscriptionsStatus)
                    .build();

            logAuditEvent("QUERY_SUBSCRIPTIONS_STATUS", "Subscriptions status query was successful(" + subscriptionsStatus.size() + " purchases).", auditEvent);
        }
        return subscriptionsStatus;
    }
}
