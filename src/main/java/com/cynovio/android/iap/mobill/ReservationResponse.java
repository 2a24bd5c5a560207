package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Reservation response.
 */
class ReservationResponse extends BaseResponse {
    /**
     * Constructor.
     *
     * @param json Json format response string
     * @throws JSONException the json exception
     */
    ReservationResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * Reservation object from the "result" object.
     *
     * @return the object
     * @throws JSONException the json exception
     */
    @NonNull
    Reservation getStatus() throws JSONException {
        // Throws JSONException when "result" is absent or is not an object. Each call builds a new
        // Reservation.
        return new Reservation(getRootObject().getJSONObject("result"));
    }
}
