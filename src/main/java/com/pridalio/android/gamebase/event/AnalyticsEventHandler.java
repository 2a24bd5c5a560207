package com.pridalio.android.gamebase.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/** SDK parts that follow the logged-in user's token (heartbeat, launching, analytics, terms). */
public interface AnalyticsEventHandler {
    void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String idPCode, @Nullable String thirdIdPCode);
}
