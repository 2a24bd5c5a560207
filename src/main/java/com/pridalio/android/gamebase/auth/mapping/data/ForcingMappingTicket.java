/*
 * Rebuilds a forced-mapping ticket from a JSON string kept in a GamebaseException's extras under a
 * fixed key, so a caller can retry mapping with the details of the failed attempt.
 */
package com.pridalio.android.gamebase.auth.mapping.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

public final class ForcingMappingTicket extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    public String accessToken;
    public long expirationDate;
    public Map<String, Object> extraParams;
    public String forcingMappingKey;
    public String idPCode;
    public String mappedUserId;
    public String mappedUserValid;
    public String subCode;

    /**
     * With no public constructor, callers get tickets through from.
     */
    private ForcingMappingTicket() {}

    private static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    public static ForcingMappingTicket from(@NonNull GamebaseException e) {
        ForcingMappingTicket ticket = null;

        // Any exception from reading the extra or parsing the JSON is swallowed and leaves ticket
        // null, so callers must null-check the result.
        try {
            String json = e.getExtraString(getErrorExtrasKey());
            ticket = ValueObject.fromJson(json, ForcingMappingTicket.class);
        } catch (Exception ignored) {}

        return ticket;
    }
}
