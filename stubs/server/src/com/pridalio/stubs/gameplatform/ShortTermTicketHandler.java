package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in part: the short-term ticket API of the game platform (gateway/issueShortTermTicket),
 * written from the SDK's app.auth.request.IssueShortTermTicketRequest (header X-TCGB-Access-Token;
 * parameters userId, purpose, expiresIn like "10m") and what ShortTermTicketKt reads: a top-level
 * "ticket". The contact and community pages take the ticket in their URL.
 * <p>
 * Rules: no access token: failure {@link HeartbeatHandler#INVALID_TOKEN}; no userId or purpose, or an
 * expiresIn that is no "&lt;minutes&gt;m": failure {@link LaunchingHandler#INVALID_PARAMETER}; else a new
 * random ticket, kept with its user, purpose and end time.
 */
public final class ShortTermTicketHandler implements RequestHandler {

    public static final String PRODUCT_ID = "gateway";
    public static final String API_ID = "issueShortTermTicket";

    private static final class Ticket {
        final String userId;
        final String purpose;
        final long expiresAtMillis;

        Ticket(String userId, String purpose, long expiresAtMillis) {
            this.userId = userId;
            this.purpose = purpose;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        String accessToken = request.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            return PlatformResponse.failure(HeartbeatHandler.INVALID_TOKEN, "Invalid access token.");
        }
        String userId = request.parameter("userId");
        String purpose = request.parameter("purpose");
        String expiresIn = request.parameter("expiresIn");
        if (userId == null || userId.isEmpty() || purpose == null || purpose.isEmpty()
                || expiresIn == null || !expiresIn.matches("\\d+m")) {
            return PlatformResponse.failure(LaunchingHandler.INVALID_PARAMETER,
                    "userId, purpose and expiresIn (<minutes>m) are required.");
        }
        long minutes = Long.parseLong(expiresIn.substring(0, expiresIn.length() - 1));
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, new Ticket(userId, purpose, System.currentTimeMillis() + minutes * 60_000L));
        return PlatformResponse.success().field("ticket", new JsonPrimitive(ticket));
    }

    /** Whether the ticket was issued to the user for the purpose and has not run out. */
    public boolean isValid(String ticket, String userId, String purpose) {
        Ticket issued = ticket == null ? null : tickets.get(ticket);
        return issued != null && issued.userId.equals(userId) && issued.purpose.equals(purpose)
                && System.currentTimeMillis() < issued.expiresAtMillis;
    }
}
