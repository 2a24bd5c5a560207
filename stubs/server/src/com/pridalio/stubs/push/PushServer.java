/* Stand-in for the com.cynovio push server (token registration, query and removal, user tags) and its analytics endpoint (message delivery receipts), written from com.cynovio.android.push.api.push (PushUrls, PushRequestBodies, PushApiClient). */
package com.pridalio.stubs.push;

import com.cynovio.android.util.StringDecoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The push server of the com.cynovio push SDK, on a loopback port over HTTPS. The SDK's hosts stay
 * hidden: every hidden host resolves to the setting {@code cynovio.endpoint} ({@link
 * StringDecoder}; "localhost" when unset), and the client builds https://ENDPOINT/push/... with
 * Uri.Builder, whose authority takes no port. So the setting stays a host name, and {@link
 * #shared()} points the test JVM's https connections to that host (port 443) at this server
 * through a proxy selector: the client sends CONNECT, this server opens the tunnel and talks TLS
 * with its own certificate for localhost, which the test JVM trusts.
 * <p>
 * The push SDK reads its hosts once, when its URL classes load, so one server serves the whole
 * test run: {@link #shared()} starts it once; {@link #reset()} forgets what earlier tests stored.
 * <p>
 * What it answers (bodies are JSON; every answer has header {isSuccessful, resultCode,
 * resultMessage}; failures come with HTTP 200 and the code in the header, which is where the
 * client reads them):
 * <ul>
 *   <li>POST /push/v2.3/appkeys/{appKey}/tokens: registers the token of the body (pushType, token,
 *       oldToken?, agreements, timezoneId, country, language, uid, deviceId); an oldToken of the
 *       same push type is replaced by the new one.</li>
 *   <li>GET and DELETE /push/v2.3/appkeys/{appKey}/tokens/{token}?pushType=T: the stored token
 *       ("token": {...}) or its removal; {@link #TOKEN_NOT_FOUND} when none is stored.</li>
 *   <li>GET, POST (add), PUT (replace) /push/v2.3/appkeys/{appKey}/uids/{uid}/tag-ids, and DELETE
 *       with ?tagIds=a,b: the user's tags ("tagIds"); {@link #TOKEN_NOT_FOUND} for a uid that has
 *       no token registered.</li>
 *   <li>POST /push/v2.0/appkeys/{appKey}/message-delivery-receipts: records an analytics event
 *       (event, eventDateTime, messageDeliveryReceiptData).</li>
 * </ul>
 * App keys must be made known with {@link #addAppKey}; others get {@link #APP_KEY_NOT_FOUND}.
 */
public final class PushServer {
    /** The push server's code for a token (or user) it does not hold. */
    public static final int TOKEN_NOT_FOUND = 40401;
    public static final int APP_KEY_NOT_FOUND = 40402;
    public static final int BAD_REQUEST = 40000;

    private static PushServer shared;

    private final MockWebServer http = new MockWebServer();
    private final HandshakeCertificates serverCertificates;
    private final Gson gson = new Gson();
    private final Set<String> appKeys = ConcurrentHashMap.newKeySet();
    /** appKey to (pushType + " " + token) to the stored token. */
    private final Map<String, Map<String, JsonObject>> tokens = new ConcurrentHashMap<>();
    /** appKey to uid to tag ids. */
    private final Map<String, Map<String, Set<String>>> tags = new ConcurrentHashMap<>();
    private final List<Event> events = new CopyOnWriteArrayList<>();
    /** Other com.cynovio servers answering on this endpoint, by the first segment of their paths. */
    private final Map<String, Function<RecordedRequest, MockResponse>> otherServers = new ConcurrentHashMap<>();
    private final javax.net.ssl.SSLSocketFactory clientSocketFactory;
    private ProxySelector proxySelector;

    private PushServer() {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost")
                .commonName("localhost")
                .build();
        serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .build();
        clientSocketFactory = clientCertificates.sslSocketFactory();
        http.useHttps(serverCertificates.sslSocketFactory(), true);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                // every connection starts with the proxy's CONNECT, then TLS
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
    }

    /** Sends https requests for the hidden host (port 443) through this server's tunnel; others as before. */
    private static final class HiddenHostProxySelector extends ProxySelector {
        private final ProxySelector previous;
        private final Proxy proxy;

        HiddenHostProxySelector(ProxySelector previous, InetSocketAddress server) {
            this.previous = previous;
            this.proxy = new Proxy(Proxy.Type.HTTP, server);
        }

        @Override
        public List<Proxy> select(URI uri) {
            String host = StringDecoder.decode("", "");
            if ("https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost())
                    && (uri.getPort() == -1 || uri.getPort() == 443)) {
                return Collections.singletonList(proxy);
            }
            return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
            if (previous != null) {
                previous.connectFailed(uri, address, e);
            }
        }
    }

    /** The server of this test run, started on first use; https to the hidden host goes to it. */
    public static synchronized PushServer shared() throws IOException {
        if (shared == null) {
            PushServer server = new PushServer();
            InetAddress loopback = InetAddress.getByName("localhost");
            server.http.start(loopback, 0);
            server.proxySelector = new HiddenHostProxySelector(ProxySelector.getDefault(),
                    new InetSocketAddress(loopback, server.http.getPort()));
            shared = server;
        }
        // The trust and the proxy are JVM-wide, while each Robolectric sandbox has a server of its
        // own: the one whose test starts takes them.
        HttpsURLConnection.setDefaultSSLSocketFactory(shared.clientSocketFactory);
        ProxySelector.setDefault(shared.proxySelector);
        return shared;
    }

    /**
     * Lets the stand-in of another com.cynovio server answer on this endpoint (every hidden host
     * resolves to it, and the test JVM trusts its certificate): requests whose first path segment
     * is {@code firstPathSegment} go to {@code server}.
     */
    public PushServer addServer(String firstPathSegment, Function<RecordedRequest, MockResponse> server) {
        otherServers.put(firstPathSegment, server);
        return this;
    }

    /** Forgets app keys, tokens, tags and events. */
    public void reset() {
        appKeys.clear();
        tokens.clear();
        tags.clear();
        events.clear();
    }

    public PushServer addAppKey(String appKey) {
        appKeys.add(appKey);
        return this;
    }

    /** The stored token (as the server would answer it), or null. */
    public JsonObject getToken(String appKey, String pushType, String token) {
        Map<String, JsonObject> app = tokens.get(appKey);
        return app == null ? null : app.get(pushType + " " + token);
    }

    /** Every token stored for the app key. */
    public List<JsonObject> getTokens(String appKey) {
        Map<String, JsonObject> app = tokens.get(appKey);
        return app == null ? Collections.emptyList() : new ArrayList<>(app.values());
    }

    /** The analytics events received, in order. */
    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url == null ? Collections.emptyList() : url.pathSegments();
        Function<RecordedRequest, MockResponse> other = path.isEmpty() ? null : otherServers.get(path.get(0));
        if (other != null) {
            return other.apply(request);
        }
        // push / v2.x / appkeys / {appKey} / ...
        if (path.size() < 5 || !"push".equals(path.get(0)) || !"appkeys".equals(path.get(2))) {
            return new MockResponse().setResponseCode(404);
        }
        String appKey = path.get(3);
        if (!appKeys.contains(appKey)) {
            return reply(failure(APP_KEY_NOT_FOUND, "App key not found: " + appKey));
        }
        String method = request.getMethod();
        String version = path.get(1);
        String resource = path.get(4);
        try {
            if ("v2.3".equals(version) && "tokens".equals(resource)) {
                if (path.size() == 5 && "POST".equals(method)) {
                    return reply(registerToken(appKey, parse(request)));
                }
                if (path.size() == 6) {
                    return reply(token(appKey, method, path.get(5), url.queryParameter("pushType")));
                }
            } else if ("v2.3".equals(version) && "uids".equals(resource) && path.size() == 7
                    && "tag-ids".equals(path.get(6))) {
                return reply(tags(appKey, path.get(5), method, request, url.queryParameter("tagIds")));
            } else if ("v2.0".equals(version) && "message-delivery-receipts".equals(resource)
                    && path.size() == 5 && "POST".equals(method)) {
                return reply(receipt(appKey, parse(request)));
            }
        } catch (RuntimeException e) {
            return reply(failure(BAD_REQUEST, "Bad request: " + e));
        }
        return new MockResponse().setResponseCode(404);
    }

    private JsonObject registerToken(String appKey, JsonObject body) {
        String pushType = body.get("pushType").getAsString();
        String token = body.get("token").getAsString();
        if (token.isEmpty() || pushType.isEmpty()) {
            return failure(BAD_REQUEST, "pushType and token are required");
        }
        Map<String, JsonObject> app = tokens.computeIfAbsent(appKey, key -> new ConcurrentHashMap<>());
        JsonObject previous = app.get(pushType + " " + token);
        if (body.has("oldToken")) {
            JsonObject old = app.remove(pushType + " " + body.get("oldToken").getAsString());
            if (previous == null) {
                previous = old;
            }
        }
        String now = now();
        JsonObject stored = new JsonObject();
        stored.addProperty("pushType", pushType);
        stored.addProperty("token", token);
        stored.addProperty("uid", body.get("uid").getAsString());
        stored.addProperty("country", body.get("country").getAsString());
        stored.addProperty("language", body.get("language").getAsString());
        stored.addProperty("timezoneId", body.get("timezoneId").getAsString());
        stored.addProperty("deviceId", body.get("deviceId").getAsString());
        stored.addProperty("isNotificationAgreement", body.get("isNotificationAgreement").getAsBoolean());
        stored.addProperty("isAdAgreement", body.get("isAdAgreement").getAsBoolean());
        stored.addProperty("isNightAdAgreement", body.get("isNightAdAgreement").getAsBoolean());
        stored.addProperty("updatedDateTime", now);
        stored.addProperty("activatedDateTime", previous != null
                ? previous.get("activatedDateTime").getAsString() : now);
        if (stored.get("isAdAgreement").getAsBoolean()) {
            stored.addProperty("adAgreementDateTime", agreedSince(previous, "isAdAgreement", "adAgreementDateTime", now));
        }
        if (stored.get("isNightAdAgreement").getAsBoolean()) {
            stored.addProperty("nightAdAgreementDateTime",
                    agreedSince(previous, "isNightAdAgreement", "nightAdAgreementDateTime", now));
        }
        app.put(pushType + " " + token, stored);
        return success();
    }

    /** The agreement's date stays while the agreement does. */
    private static String agreedSince(JsonObject previous, String flag, String date, String now) {
        if (previous != null && previous.get(flag).getAsBoolean() && previous.has(date)) {
            return previous.get(date).getAsString();
        }
        return now;
    }

    private JsonObject token(String appKey, String method, String token, String pushType) {
        Map<String, JsonObject> app = tokens.get(appKey);
        String key = pushType + " " + token;
        JsonObject stored = app == null ? null : app.get(key);
        if (stored == null) {
            return failure(TOKEN_NOT_FOUND, "Token not found");
        }
        if ("GET".equals(method)) {
            JsonObject reply = success();
            reply.add("token", stored.deepCopy());
            return reply;
        }
        if ("DELETE".equals(method)) {
            app.remove(key);
            return success();
        }
        return failure(BAD_REQUEST, "Unsupported method " + method);
    }

    private JsonObject tags(String appKey, String uid, String method, RecordedRequest request, String tagIds) {
        boolean known = false;
        for (JsonObject stored : getTokens(appKey)) {
            known |= uid.equals(stored.get("uid").getAsString());
        }
        if (!known) {
            return failure(TOKEN_NOT_FOUND, "No token registered for uid " + uid);
        }
        Set<String> userTags = tags.computeIfAbsent(appKey, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(uid, key -> Collections.synchronizedSet(new LinkedHashSet<>()));
        switch (method) {
            case "GET":
                JsonObject reply = success();
                JsonArray array = new JsonArray();
                synchronized (userTags) {
                    for (String tag : userTags) {
                        array.add(tag);
                    }
                }
                reply.add("tagIds", array);
                return reply;
            case "POST":
                userTags.addAll(tagIdsOf(parse(request)));
                return success();
            case "PUT":
                List<String> replacement = tagIdsOf(parse(request));
                synchronized (userTags) {
                    userTags.clear();
                    userTags.addAll(replacement);
                }
                return success();
            case "DELETE":
                if (tagIds != null && !tagIds.isEmpty()) {
                    userTags.removeAll(Arrays.asList(tagIds.split(",")));
                }
                return success();
            default:
                return failure(BAD_REQUEST, "Unsupported method " + method);
        }
    }

    private static List<String> tagIdsOf(JsonObject body) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("tagIds")) {
            list.add(element.getAsString());
        }
        return list;
    }

    private JsonObject receipt(String appKey, JsonObject body) {
        String event = body.get("event").getAsString();
        if (!"RECEIVED".equals(event) && !"OPENED".equals(event)) {
            return failure(BAD_REQUEST, "Unknown event " + event);
        }
        JsonObject data = body.has("messageDeliveryReceiptData")
                ? body.getAsJsonObject("messageDeliveryReceiptData") : new JsonObject();
        events.add(new Event(appKey, event, body.get("eventDateTime").getAsString(), data));
        return success();
    }

    private static JsonObject parse(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
    }

    private static JsonObject success() {
        return header(true, 0, "SUCCESS");
    }

    private static JsonObject failure(int code, String message) {
        return header(false, code, message);
    }

    private static JsonObject header(boolean successful, int code, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", successful);
        header.addProperty("resultCode", code);
        header.addProperty("resultMessage", message);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        return reply;
    }

    private MockResponse reply(JsonObject body) {
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    /** One analytics event as the server received it. */
    public static final class Event {
        public final String appKey;
        public final String event;
        public final String eventDateTime;
        public final JsonObject receiptData;

        Event(String appKey, String event, String eventDateTime, JsonObject receiptData) {
            this.appKey = appKey;
            this.event = event;
            this.eventDateTime = eventDateTime;
            this.receiptData = receiptData;
        }

        @Override
        public String toString() {
            return appKey + " " + event + " " + eventDateTime + " " + receiptData;
        }
    }
}
