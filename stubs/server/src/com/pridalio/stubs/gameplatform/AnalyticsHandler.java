package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in part: the analytics API of the game platform (presence/setUserMeta), written from the
 * SDK's PresenceRequest / SetUserMetaRequest and its GameUserDataRequest and LevelUpRequest:
 * header userId and X-TCGB-Access-Token; parameters appId, clientVersion, deviceModel, osCode,
 * usimCountryCode, deviceCountryCode, idPCode?, thirdIdPCode? and userMetaData (the game user
 * data: userLevel, and levelUpTime for a level-up). The SDK reads only the header.
 * <p>
 * Rules: no access token: failure {@link HeartbeatHandler#INVALID_TOKEN}; no userId, or no
 * userMetaData object: failure {@link LaunchingHandler#INVALID_PARAMETER}; else the user meta data
 * is recorded ({@link #getRecords()}) and the answer is a success.
 */
public final class AnalyticsHandler implements RequestHandler {

    public static final String PRODUCT_ID = "presence";
    public static final String API_ID = "setUserMeta";

    /** One setUserMeta request as received. */
    public static final class Record {
        public final String appId;
        public final String userId;
        public final String idPCode;
        public final JsonObject userMetaData;

        Record(String appId, String userId, String idPCode, JsonObject userMetaData) {
            this.appId = appId;
            this.userId = userId;
            this.idPCode = idPCode;
            this.userMetaData = userMetaData;
        }

        @Override
        public String toString() {
            return appId + "/" + userId + " (" + idPCode + "): " + userMetaData;
        }
    }

    private final List<Record> records = new CopyOnWriteArrayList<>();

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        String accessToken = request.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            return PlatformResponse.failure(HeartbeatHandler.INVALID_TOKEN, "Invalid access token.");
        }
        String userId = request.header("userId");
        JsonElement userMetaData = request.getParameters() == null ? null : request.getParameters().get("userMetaData");
        if (userId == null || userId.isEmpty() || userMetaData == null || !userMetaData.isJsonObject()) {
            return PlatformResponse.failure(LaunchingHandler.INVALID_PARAMETER, "userId and userMetaData are required.");
        }
        records.add(new Record(request.parameter("appId"), userId, request.parameter("idPCode"),
                userMetaData.getAsJsonObject()));
        return PlatformResponse.success();
    }

    /** Every user meta data received, in order. */
    public List<Record> getRecords() {
        return new ArrayList<>(records);
    }
}
