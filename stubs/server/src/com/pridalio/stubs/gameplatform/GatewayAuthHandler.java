package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Stand-in part: the member APIs of the game platform gateway (productId "gateway"), answered from
 * the requests that the SDK's auth request classes build (auth/request/*, app/auth/request/*:
 * parameters userId, idPCode, forcing, forcingMappingKey, mappedUserId; header X-TCGB-Access-Token;
 * payload idPInfo, tokenInfo, member, account, renewalModeType, renewalTargetType). All state lives
 * in memory: members per app, their mappings (idPCode + the provider's key), Gamebase access
 * tokens, forcing mapping keys, transfer accounts, temporary withdrawals; bans come from
 * {@link GamePlatformServer#banUser}.
 * <p>
 * The provider's key of an idPInfo is the subject of its ID token (OpenID Connect), else its
 * accessToken, else its authorizationCode, else its session (the guest provider sends "GAMEBASE" + the device's guest UUID as accessToken, so a second guest
 * login from the same device finds the same member). An unknown key makes a new member.
 * <p>
 * Login replies (idPLogin, tokenLogin, transferAccountWithIdPLogin) and mapping replies carry
 * {"member":{userId, appId, valid, regDate, lastLoginDate, authList:[{userId, authKey, idPCode,
 * regDate}], temporaryWithdrawal?:{gracePeriodDate}}, "token":{accessToken}} at the root, as
 * AuthToken reads them; transfer accounts come in "result" as {"account":{id, password}}. Failures
 * use the server codes that GamebaseError.newClientErrorCode knows (constants below); a banned
 * member gets {@link #BANNED_MEMBER} with errorExtras.ban, an already mapped provider key gets
 * {@link #ALREADY_MAPPED_TO_OTHER_MEMBER} with errorExtras.forcingMappingTicket.
 */
public final class GatewayAuthHandler implements RequestHandler {

    public static final String PRODUCT_ID = "gateway";
    public static final String[] API_IDS = {
            "idPLogin", "tokenLogin", "logout", "withdraw", "temporaryWithdrawal", "cancelTemporaryWithdrawal",
            "addMapping", "addMappingForcibly", "removeMapping", "issueTransferAccount", "getTransferAccount",
            "renewTransferAccount", "transferAccountWithIdPLogin"};

    public static final String GUEST = "guest";
    public static final int INVALID_PARAMETER = -4000001;
    public static final int INVALID_TOKEN = -4010003;
    public static final int NOT_EXIST_MEMBER = -4040401;
    public static final int BANNED_MEMBER = -4010205;
    public static final int MAPPING_NOT_FOUND = -4000404;
    public static final int REMOVE_MAPPING_LOGGED_IN_IDP = -4050201;
    public static final int REMOVE_MAPPING_LAST_MAPPED_IDP = -4060401;
    public static final int ALREADY_MAPPED_TO_OTHER_MEMBER = -4120401;
    public static final int ALREADY_HAS_SAME_IDP = -4120402;
    public static final int CANNOT_ADD_GUEST_IDP = -4120405;
    public static final int FORCING_KEY_NOT_EXIST = -4040404;
    public static final int FORCING_KEY_ALREADY_USED = -4100404;
    public static final int FORCING_KEY_EXPIRED = -4100405;
    public static final int FORCING_KEY_DIFFERENT_IDP = -4000410;
    public static final int FORCING_KEY_DIFFERENT_AUTHKEY = -4000411;
    public static final int ALREADY_TEMPORARY_WITHDRAWN = -4130404;
    public static final int NOT_TEMPORARY_WITHDRAWN = -4130402;
    public static final int TRANSFER_ACCOUNT_NOT_EXIST = -4040403;
    public static final int TRANSFER_ACCOUNT_INVALID_ID = -4040920;
    public static final int TRANSFER_ACCOUNT_INVALID_PASSWORD = -4000927;
    public static final int TRANSFER_ACCOUNT_ALREADY_EXIST_ID = -4000925;
    public static final int SAME_REQUESTOR = -4000409;

    static final long GRACE_PERIOD_MILLIS = 7L * 24L * 60L * 60L * 1000L;
    static final long FORCING_KEY_LIFETIME_MILLIS = 10L * 60L * 1000L;

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final java.util.Set<String> bannedUserIds;
    private final Map<String, Long> banDates;
    private final Supplier<String> httpBase;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new HashMap<>();
    /** appId + idPCode + provider key to userId. */
    private final Map<String, String> owners = new HashMap<>();
    /** One-time sessions of the member web-view login page to [appId, idPCode, clientId, account]. */
    private final Map<String, String[]> memberLoginSessions = new HashMap<>();
    /** Gamebase access token to its login. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, ForcingKey> forcingKeys = new HashMap<>();
    /** appId + transfer account id to userId. */
    private final Map<String, String> transferIds = new HashMap<>();

    GatewayAuthHandler(java.util.Set<String> bannedUserIds, Map<String, Long> banDates, Supplier<String> httpBase) {
        this.bannedUserIds = bannedUserIds;
        this.banDates = banDates;
        this.httpBase = httpBase;
    }

    private static final class Member {
        final String userId;
        final String appId;
        final long regDate;
        long lastLoginDate;
        /** idPCode to the provider's key, in mapping order. */
        final Map<String, String> mappings = new LinkedHashMap<>();
        final Map<String, Long> mappingDates = new HashMap<>();
        long gracePeriodDate;
        String transferId;
        String transferPassword;

        Member(String userId, String appId, long now) {
            this.userId = userId;
            this.appId = appId;
            this.regDate = now;
        }
    }

    private static final class Session {
        final String userId;
        final String idPCode;

        Session(String userId, String idPCode) {
            this.userId = userId;
            this.idPCode = idPCode;
        }
    }

    private static final class ForcingKey {
        final String requesterUserId;
        final String mappedUserId;
        final String idPCode;
        final String authKey;
        final long expirationDate;
        boolean used;

        ForcingKey(String requesterUserId, String mappedUserId, String idPCode, String authKey, long expirationDate) {
            this.requesterUserId = requesterUserId;
            this.mappedUserId = mappedUserId;
            this.idPCode = idPCode;
            this.authKey = authKey;
            this.expirationDate = expirationDate;
        }
    }

    /** A failure that a step hands up to {@link #handle}. */
    private static final class Failure extends Exception {
        final PlatformResponse response;

        Failure(int code, String message) {
            super(message, null, false, false);
            this.response = PlatformResponse.failure(code, message);
        }

        Failure extras(JsonObject extras) {
            response.errorExtras(extras);
            return this;
        }
    }

    @Override
    public synchronized PlatformResponse handle(PlatformRequest request) {
        try {
            switch (request.getApiId()) {
                case "idPLogin": return idPLogin(request);
                case "tokenLogin": return tokenLogin(request);
                case "logout": return logout(request);
                case "withdraw": return withdraw(request);
                case "temporaryWithdrawal": return temporaryWithdrawal(request);
                case "cancelTemporaryWithdrawal": return cancelTemporaryWithdrawal(request);
                case "addMapping": return addMapping(request);
                case "addMappingForcibly": return addMappingForcibly(request);
                case "removeMapping": return removeMapping(request);
                case "issueTransferAccount": return issueTransferAccount(request);
                case "getTransferAccount": return getTransferAccount(request);
                case "renewTransferAccount": return renewTransferAccount(request);
                case "transferAccountWithIdPLogin": return transferAccountWithIdPLogin(request);
                default: return PlatformResponse.failure(GamePlatformServer.UNKNOWN_API, "Unknown API: " + request.getApiId());
            }
        } catch (Failure failure) {
            return failure.response;
        }
    }

    // ------------------------------------------------------------------ login

    private PlatformResponse idPLogin(PlatformRequest request) throws Failure {
        JsonObject idPInfo = object(request.getPayload(), "idPInfo");
        String idPCode = required(idPInfo, "idPCode");
        required(idPInfo, "clientId");
        String appId = request.getAppId();
        String authKey = providerKey(appId, idPInfo);
        Member member = memberOf(owners.get(ownerKey(appId, idPCode, authKey)));
        if (member == null) {
            member = newMember(appId);
            addMapping(member, idPCode, authKey);
        }
        return loggedIn(member, idPCode);
    }

    private PlatformResponse tokenLogin(PlatformRequest request) throws Failure {
        JsonObject tokenInfo = object(request.getPayload(), "tokenInfo");
        String idPCode = required(tokenInfo, "idPCode");
        String accessToken = required(tokenInfo, "accessToken");
        Session session = sessions.get(accessToken);
        Member member = session == null ? null : members.get(session.userId);
        if (member == null || !member.appId.equals(request.getAppId())) {
            throw new Failure(INVALID_TOKEN, "Invalid access token.");
        }
        return loggedIn(member, idPCode);
    }

    private PlatformResponse transferAccountWithIdPLogin(PlatformRequest request) throws Failure {
        JsonObject idPInfo = object(request.getPayload(), "idPInfo");
        String idPCode = required(idPInfo, "idPCode");
        String authKey = authKeyOf(idPInfo);
        JsonObject account = object(request.getPayload(), "account");
        String id = PlatformRequest.stringOf(account, "id");
        String password = PlatformRequest.stringOf(account, "password");
        String appId = request.getAppId();
        Member member = memberOf(transferIds.get(appId + "/" + id));
        if (member == null) {
            throw new Failure(TRANSFER_ACCOUNT_INVALID_ID, "Invalid transfer account id.");
        }
        if (!member.transferPassword.equals(password)) {
            throw new Failure(TRANSFER_ACCOUNT_INVALID_PASSWORD, "Invalid transfer account password.");
        }
        String ownerKey = ownerKey(appId, idPCode, authKey);
        Member previous = memberOf(owners.get(ownerKey));
        if (previous == member) {
            throw new Failure(SAME_REQUESTOR, "The transfer account belongs to the requesting member.");
        }
        checkNotBanned(member);
        // The member moves to this device: its key of this provider becomes the requester's.
        if (previous != null) {
            removeMapping(previous, idPCode);
        }
        removeMapping(member, idPCode);
        addMapping(member, idPCode, authKey);
        transferIds.remove(appId + "/" + member.transferId);
        member.transferId = null;
        member.transferPassword = null;
        return loggedIn(member, idPCode);
    }

    private PlatformResponse loggedIn(Member member, String idPCode) throws Failure {
        checkNotBanned(member);
        member.lastLoginDate = System.currentTimeMillis();
        String accessToken = "gbt-" + UUID.randomUUID();
        sessions.put(accessToken, new Session(member.userId, idPCode));
        return memberReply(member, accessToken);
    }

    private void checkNotBanned(Member member) throws Failure {
        if (!bannedUserIds.contains(member.userId)) {
            return;
        }
        long bannedAt = banDates.getOrDefault(member.userId, 0L);
        JsonObject ban = new JsonObject();
        ban.addProperty("userId", member.userId);
        ban.addProperty("banType", "PERMANENT");
        ban.addProperty("beginDate", bannedAt);
        ban.addProperty("endDate", -1L);
        ban.addProperty("message", "Banned user: " + member.userId);
        ban.addProperty("csInfo", "Customer service of " + member.appId);
        ban.addProperty("csUrl", httpBase.get() + "/pages/" + member.appId + "/cs");
        JsonObject extras = new JsonObject();
        extras.add("ban", ban);
        throw new Failure(BANNED_MEMBER, "Banned member.").extras(extras);
    }

    // ------------------------------------------------------------------ logout and withdrawal

    private PlatformResponse logout(PlatformRequest request) throws Failure {
        String accessToken = request.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            accessToken = request.parameter("accessToken");
        }
        if (accessToken == null || sessions.remove(accessToken) == null) {
            throw new Failure(INVALID_TOKEN, "Invalid access token.");
        }
        return PlatformResponse.success();
    }

    private PlatformResponse withdraw(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        members.remove(member.userId);
        owners.values().removeIf(member.userId::equals);
        sessions.values().removeIf(session -> session.userId.equals(member.userId));
        transferIds.values().removeIf(member.userId::equals);
        return PlatformResponse.success();
    }

    private PlatformResponse temporaryWithdrawal(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        if (member.gracePeriodDate != 0) {
            throw new Failure(ALREADY_TEMPORARY_WITHDRAWN, "Already temporarily withdrawn.");
        }
        member.gracePeriodDate = System.currentTimeMillis() + GRACE_PERIOD_MILLIS;
        return memberReply(member, request.getAccessToken());
    }

    private PlatformResponse cancelTemporaryWithdrawal(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        if (member.gracePeriodDate == 0) {
            throw new Failure(NOT_TEMPORARY_WITHDRAWN, "Not temporarily withdrawn.");
        }
        member.gracePeriodDate = 0;
        return PlatformResponse.success();
    }

    // ------------------------------------------------------------------ mapping

    private PlatformResponse addMapping(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        JsonObject idPInfo = object(request.getPayload(), "idPInfo");
        String idPCode = required(idPInfo, "idPCode");
        required(idPInfo, "clientId");
        String authKey = providerKey(member.appId, idPInfo);
        checkMappable(member, idPCode);
        String forcingMappingKey = request.parameter("forcingMappingKey");
        if ("true".equals(request.parameter("forcing")) && forcingMappingKey != null) {
            return forceMapping(request, member, forcingMappingKey, idPCode, authKey);
        }
        Member owner = memberOf(owners.get(ownerKey(member.appId, idPCode, authKey)));
        if (owner != null) {
            String key = UUID.randomUUID().toString();
            long expirationDate = System.currentTimeMillis() + FORCING_KEY_LIFETIME_MILLIS;
            forcingKeys.put(key, new ForcingKey(member.userId, owner.userId, idPCode, authKey, expirationDate));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("forcingMappingKey", key);
            ticket.addProperty("idPCode", idPCode);
            // The provider's key stands for its token (the subject of an ID token, the account of a
            // member web-view login), so that changeLogin and addMappingForcibly find the member.
            ticket.addProperty("accessToken", authKey);
            ticket.addProperty("subCode", PlatformRequest.stringOf(idPInfo, "subCode"));
            if (idPInfo.has("extraParams")) {
                ticket.add("extraParams", idPInfo.get("extraParams"));
            }
            ticket.addProperty("mappedUserId", owner.userId);
            ticket.addProperty("mappedUserValid", "Y");
            ticket.addProperty("expirationDate", expirationDate);
            JsonObject extras = new JsonObject();
            extras.add("forcingMappingTicket", ticket);
            throw new Failure(ALREADY_MAPPED_TO_OTHER_MEMBER, "Already mapped to another member.").extras(extras);
        }
        addMapping(member, idPCode, authKey);
        return memberReply(member, request.getAccessToken());
    }

    private PlatformResponse addMappingForcibly(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        JsonObject tokenInfo = object(request.getPayload(), "tokenInfo");
        String idPCode = required(tokenInfo, "idPCode");
        String authKey = required(tokenInfo, "accessToken");
        checkMappable(member, idPCode);
        String key = request.parameter("forcingMappingKey");
        return forceMapping(request, member, key == null ? "" : key, idPCode, authKey);
    }

    private void checkMappable(Member member, String idPCode) throws Failure {
        if (GUEST.equalsIgnoreCase(idPCode)) {
            throw new Failure(CANNOT_ADD_GUEST_IDP, "A guest mapping cannot be added.");
        }
        if (member.mappings.containsKey(idPCode)) {
            throw new Failure(ALREADY_HAS_SAME_IDP, "Already mapped to " + idPCode + ".");
        }
    }

    /** Takes the provider key from the member that had it, with a key handed out by addMapping. */
    private PlatformResponse forceMapping(PlatformRequest request, Member member, String key, String idPCode, String authKey)
            throws Failure {
        ForcingKey forcing = forcingKeys.get(key);
        if (forcing == null || !forcing.requesterUserId.equals(member.userId)) {
            throw new Failure(FORCING_KEY_NOT_EXIST, "Unknown forcing mapping key.");
        }
        if (forcing.used) {
            throw new Failure(FORCING_KEY_ALREADY_USED, "The forcing mapping key was used.");
        }
        if (forcing.expirationDate < System.currentTimeMillis()) {
            throw new Failure(FORCING_KEY_EXPIRED, "The forcing mapping key expired.");
        }
        if (!forcing.idPCode.equals(idPCode)) {
            throw new Failure(FORCING_KEY_DIFFERENT_IDP, "The forcing mapping key is for " + forcing.idPCode + ".");
        }
        if (!forcing.authKey.equals(authKey)) {
            throw new Failure(FORCING_KEY_DIFFERENT_AUTHKEY, "The forcing mapping key is for another account.");
        }
        String mappedUserId = request.parameter("mappedUserId");
        if (mappedUserId != null && !mappedUserId.equals(forcing.mappedUserId)) {
            throw new Failure(INVALID_PARAMETER, "mappedUserId does not match the key.");
        }
        forcing.used = true;
        Member previous = memberOf(owners.get(ownerKey(member.appId, idPCode, authKey)));
        if (previous != null) {
            removeMapping(previous, idPCode);
        }
        addMapping(member, idPCode, authKey);
        return memberReply(member, request.getAccessToken());
    }

    private PlatformResponse removeMapping(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        String idPCode = request.parameter("idPCode");
        if (idPCode == null || !member.mappings.containsKey(idPCode)) {
            throw new Failure(MAPPING_NOT_FOUND, "Not mapped to " + idPCode + ".");
        }
        Session session = sessions.get(request.getAccessToken());
        if (session != null && idPCode.equals(session.idPCode)) {
            throw new Failure(REMOVE_MAPPING_LOGGED_IN_IDP, "The logged-in provider cannot be removed.");
        }
        if (member.mappings.size() == 1) {
            throw new Failure(REMOVE_MAPPING_LAST_MAPPED_IDP, "The last mapping cannot be removed.");
        }
        removeMapping(member, idPCode);
        return memberReply(member, request.getAccessToken());
    }

    // ------------------------------------------------------------------ transfer account

    private PlatformResponse issueTransferAccount(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        ensureTransferAccount(member);
        return transferReply(member);
    }

    private PlatformResponse getTransferAccount(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        if (member.transferId == null) {
            throw new Failure(TRANSFER_ACCOUNT_NOT_EXIST, "No transfer account.");
        }
        return transferReply(member);
    }

    private PlatformResponse renewTransferAccount(PlatformRequest request) throws Failure {
        Member member = authorize(request);
        if (member.transferId == null) {
            throw new Failure(TRANSFER_ACCOUNT_NOT_EXIST, "No transfer account.");
        }
        JsonObject payload = request.getPayload();
        boolean manual = "MANUAL".equals(PlatformRequest.stringOf(payload, "renewalModeType"));
        boolean renewId = "ID_PASSWORD".equals(PlatformRequest.stringOf(payload, "renewalTargetType"));
        JsonObject account = object(payload, "account");
        String id = member.transferId;
        if (renewId) {
            id = manual ? required(account, "id") : newTransferId(member.appId);
            String owner = transferIds.get(member.appId + "/" + id);
            if (owner != null && !owner.equals(member.userId)) {
                throw new Failure(TRANSFER_ACCOUNT_ALREADY_EXIST_ID, "The id is taken.");
            }
        }
        String password = manual ? required(account, "password") : randomText(10);
        transferIds.remove(member.appId + "/" + member.transferId);
        member.transferId = id;
        member.transferPassword = password;
        transferIds.put(member.appId + "/" + id, member.userId);
        return transferReply(member);
    }

    /** A member keeps one transfer account: issuing again gives the same one. */
    private void ensureTransferAccount(Member member) {
        if (member.transferId == null) {
            member.transferId = newTransferId(member.appId);
            member.transferPassword = randomText(10);
            transferIds.put(member.appId + "/" + member.transferId, member.userId);
        }
    }

    private static PlatformResponse transferReply(Member member) {
        JsonObject account = new JsonObject();
        account.addProperty("id", member.transferId);
        account.addProperty("password", member.transferPassword);
        JsonObject result = new JsonObject();
        result.add("account", account);
        return PlatformResponse.success().result(result);
    }

    private String newTransferId(String appId) {
        String id;
        do {
            id = randomText(8).toUpperCase(java.util.Locale.ROOT);
        } while (transferIds.containsKey(appId + "/" + id));
        return id;
    }

    // ------------------------------------------------------------------ members

    /** The member of the request's userId, when the request's access token is one of its logins. */
    private Member authorize(PlatformRequest request) throws Failure {
        String userId = request.parameter("userId");
        Session session = sessions.get(request.getAccessToken());
        if (session == null) {
            throw new Failure(INVALID_TOKEN, "Invalid access token.");
        }
        if (userId == null || !userId.equals(session.userId)) {
            throw new Failure(INVALID_PARAMETER, "userId does not match the access token.");
        }
        Member member = members.get(userId);
        if (member == null) {
            throw new Failure(NOT_EXIST_MEMBER, "No member " + userId + ".");
        }
        return member;
    }

    private Member memberOf(String userId) {
        return userId == null ? null : members.get(userId);
    }

    private Member newMember(String appId) {
        String userId;
        do {
            userId = randomText(16).toUpperCase(java.util.Locale.ROOT);
        } while (members.containsKey(userId));
        Member member = new Member(userId, appId, System.currentTimeMillis());
        members.put(userId, member);
        return member;
    }

    private void addMapping(Member member, String idPCode, String authKey) {
        member.mappings.put(idPCode, authKey);
        member.mappingDates.put(idPCode, System.currentTimeMillis());
        owners.put(ownerKey(member.appId, idPCode, authKey), member.userId);
    }

    private void removeMapping(Member member, String idPCode) {
        String authKey = member.mappings.remove(idPCode);
        member.mappingDates.remove(idPCode);
        if (authKey != null) {
            owners.remove(ownerKey(member.appId, idPCode, authKey));
        }
    }

    private static PlatformResponse memberReply(Member member, String accessToken) {
        JsonArray authList = new JsonArray();
        for (Map.Entry<String, String> mapping : member.mappings.entrySet()) {
            JsonObject auth = new JsonObject();
            auth.addProperty("userId", member.userId);
            auth.addProperty("authKey", mapping.getValue());
            auth.addProperty("idPCode", mapping.getKey());
            auth.addProperty("regDate", member.mappingDates.get(mapping.getKey()));
            authList.add(auth);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", member.userId);
        json.addProperty("appId", member.appId);
        json.addProperty("valid", "Y");
        json.addProperty("regDate", member.regDate);
        json.addProperty("lastLoginDate", member.lastLoginDate);
        json.add("authList", authList);
        if (member.gracePeriodDate != 0) {
            JsonObject temporaryWithdrawal = new JsonObject();
            temporaryWithdrawal.addProperty("gracePeriodDate", member.gracePeriodDate);
            json.add("temporaryWithdrawal", temporaryWithdrawal);
        }
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        return PlatformResponse.success().put("member", json).put("token", token);
    }

    // ------------------------------------------------------------------ request parts

    private static String ownerKey(String appId, String idPCode, String authKey) {
        return appId + "/" + idPCode + "/" + authKey;
    }

    /**
     * The member web-view login page (launching's loginUrls.gamebaseUrl, /pages/&lt;appId&gt;/login),
     * which the SDK opens with socialNetworkingServiceCode, clientId and svcUrl: with "user" (the
     * account the player signs in with at the provider) it redirects to svcUrl with a one-time
     * "session" that idPLogin takes; without it, it shows the sign-in page. Null for other paths.
     */
    public synchronized okhttp3.mockwebserver.MockResponse memberLoginPage(okhttp3.HttpUrl url) {
        List<String> path = url.pathSegments();
        if (path.size() != 3 || !"pages".equals(path.get(0)) || !"login".equals(path.get(2))) {
            return null;
        }
        String idPCode = url.queryParameter("socialNetworkingServiceCode");
        String svcUrl = url.queryParameter("svcUrl");
        String user = url.queryParameter("user");
        okhttp3.mockwebserver.MockResponse response = new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "text/plain; charset=utf-8");
        if (idPCode == null || svcUrl == null) {
            return response.setResponseCode(400).setBody("socialNetworkingServiceCode and svcUrl are required\n");
        }
        if (user == null || user.isEmpty()) {
            return response.setResponseCode(200).setBody("Sign in with " + idPCode + " (add user=<account>)\n");
        }
        String session = UUID.randomUUID().toString();
        memberLoginSessions.put(session, new String[] {path.get(1), idPCode, url.queryParameter("clientId"), user});
        return response.setResponseCode(302).setHeader("Location", svcUrl + "?session=" + session);
    }

    /** The provider's key of an idPInfo: the account of its member login session, else {@link #authKeyOf}. */
    private String providerKey(String appId, JsonObject idPInfo) throws Failure {
        String session = PlatformRequest.stringOf(idPInfo, "session");
        return session != null && PlatformRequest.stringOf(idPInfo, "accessToken") == null
                ? memberLoginAccount(appId, idPInfo, session) : authKeyOf(idPInfo);
    }

    /** The account of a one-time member login session, for the app, provider and client it was made for. */
    private String memberLoginAccount(String appId, JsonObject idPInfo, String session) throws Failure {
        String[] login = memberLoginSessions.remove(session);
        if (login == null || !login[0].equals(appId) || !login[1].equals(PlatformRequest.stringOf(idPInfo, "idPCode"))
                || !String.valueOf(login[2]).equals(PlatformRequest.stringOf(idPInfo, "clientId"))) {
            throw new Failure(INVALID_PARAMETER, "Unknown or used member login session.");
        }
        return login[3];
    }

    /**
     * The provider's key of an idPInfo: the "sub" of an OpenID Connect ID token (authorizationProtocol
     * "oidc", the token in accessToken) issued to the idPInfo's clientId; else accessToken, else
     * authorizationCode, else session.
     */
    private static String authKeyOf(JsonObject idPInfo) throws Failure {
        if ("oidc".equalsIgnoreCase(PlatformRequest.stringOf(idPInfo, "authorizationProtocol"))) {
            JsonObject claims = idTokenClaims(PlatformRequest.stringOf(idPInfo, "accessToken"));
            if (!PlatformRequest.stringOf(idPInfo, "clientId").equals(PlatformRequest.stringOf(claims, "aud"))) {
                throw new Failure(INVALID_PARAMETER, "The ID token was issued to another client.");
            }
            return required(claims, "sub");
        }
        for (String key : new String[] {"accessToken", "authorizationCode", "session"}) {
            String value = PlatformRequest.stringOf(idPInfo, key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        throw new Failure(INVALID_PARAMETER, "idPInfo has no accessToken, authorizationCode or session.");
    }

    /** The claims (payload) of a JWT; the signature is not checked. */
    private static JsonObject idTokenClaims(String idToken) throws Failure {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.", -1);
        try {
            String payload = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(INVALID_PARAMETER, "The ID token is no JWT.");
        }
    }

    private static JsonObject object(JsonObject parent, String key) throws Failure {
        JsonElement element = parent.get(key);
        if (element == null || !element.isJsonObject()) {
            throw new Failure(INVALID_PARAMETER, "'" + key + "' is missing.");
        }
        return element.getAsJsonObject();
    }

    private static String required(JsonObject parent, String key) throws Failure {
        String value = PlatformRequest.stringOf(parent, key);
        if (value == null || value.isEmpty()) {
            throw new Failure(INVALID_PARAMETER, "'" + key + "' is missing.");
        }
        return value;
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return text.toString();
    }

    /** Makes a member that logged in as a guest on another device (another guest key); its userId. */
    public synchronized String newGuestMember(String appId, String guestKey) {
        Member member = newMember(appId);
        addMapping(member, GUEST, guestKey);
        return member.userId;
    }

    /** Issues a transfer account for a member; {id, password}. */
    public synchronized String[] issueTransferAccount(String userId) {
        Member member = members.get(userId);
        ensureTransferAccount(member);
        return new String[] {member.transferId, member.transferPassword};
    }
}
