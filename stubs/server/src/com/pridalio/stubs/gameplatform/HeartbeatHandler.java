package com.pridalio.stubs.gameplatform;

import java.util.Collection;
import java.util.Set;

/**
 * Stand-in part: the heartbeat API of the game platform (apiId "heartbeat"), which the SDK's
 * GamebaseHeartbeat sends every 2 minutes while a user is logged in, with the user id, the access
 * token, the IdP code and the third IdP code (protocol.HeartbeatRequest, not in the tree yet).
 * <p>
 * Rules, in order (codes are the ones GamebaseHeartbeat.handleResponse reacts to):
 * <ol>
 *   <li>no access token (header X-TCGB-Access-Token, else parameter "accessToken"):
 *       failure {@link #INVALID_TOKEN} (-4010003: the SDK hands it to LogoutManager);</li>
 *   <li>user id (parameter "userId", else header "userId") banned with
 *       {@link GamePlatformServer#banUser}: failure {@link #BANNED_USER} (-4010205);</li>
 *   <li>else success (resultCode 0).</li>
 * </ol>
 * Every heartbeat received is recorded ({@link GamePlatformServer#takeHeartbeat}).
 */
public final class HeartbeatHandler implements RequestHandler {

    public static final String API_ID = "heartbeat";
    public static final int INVALID_TOKEN = -4010003;
    public static final int BANNED_USER = -4010205;

    private final Set<String> bannedUserIds;
    private final Collection<PlatformRequest> received;

    HeartbeatHandler(Set<String> bannedUserIds, Collection<PlatformRequest> received) {
        this.bannedUserIds = bannedUserIds;
        this.received = received;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        received.add(request);
        String accessToken = request.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            accessToken = request.parameter("accessToken");
        }
        if (accessToken == null || accessToken.isEmpty()) {
            return PlatformResponse.failure(INVALID_TOKEN, "Invalid access token.");
        }
        String userId = request.parameter("userId");
        if (userId == null || userId.isEmpty()) {
            userId = request.header("userId");
        }
        if (userId != null && bannedUserIds.contains(userId)) {
            return PlatformResponse.failure(BANNED_USER, "Banned user: " + userId);
        }
        return PlatformResponse.success();
    }
}
