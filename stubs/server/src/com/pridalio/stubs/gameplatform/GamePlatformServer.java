package com.pridalio.stubs.gameplatform;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game platform server (the Gamebase server) that the SDK talks to over one
 * WebSocket (GamebaseWebSocket / websocket2.WebSocketClient / OkHttpWebSocket). It runs on a free
 * loopback port, 127.0.0.1 only, and was written from the requests the client builds and the
 * replies it reads, nothing else.
 * <p>
 * Start and stop:
 * <pre>
 * GamePlatformServer server = new GamePlatformServer().start();
 * server.registerApp("my-app").requiredUpdateBelow("1.2.0");
 * String url = server.getUrl();          // ws://127.0.0.1:PORT  (give it to the SDK's server URL list)
 * ...
 * server.close();
 * </pre>
 * Wire shapes: every text frame from the client is one request ({@link PlatformRequest}), answered by
 * one text frame ({@link PlatformResponse}) whose header.transactionId echoes the request's
 * X-TCGB-Transaction-Id header, which is how the client pairs replies with requests.
 * <p>
 * Requests go to a handler chosen by productId and apiId ({@link #registerHandler}; productId "*"
 * matches any product). Built in:
 * <ul>
 *   <li>launching/getLaunching, launching/getLaunchingStatus: {@link LaunchingHandler} (status from the
 *       app id and client version against the apps made with {@link #registerApp});</li>
 *   <li>&#42;/heartbeat: {@link HeartbeatHandler} (token present, user not banned).</li>
 *   <li>gateway/idPLogin, tokenLogin, logout, withdraw, mapping, transfer account, temporary
 *       withdrawal: {@link GatewayAuthHandler} (members in memory; {@link #getGatewayAuth()});</li>
 *   <li>tos/queryTerms, tos/updateTerms: {@link TermsHandler} (the app's {@link AppTerms});</li>
 *   <li>launching/getImageNotices: {@link ImageNoticesHandler} (the app's {@link AppImageNotices});</li>
 *   <li>launching/getGameNotices: {@link GameNoticeHandler};</li>
 *   <li>gateway/issueShortTermTicket: {@link ShortTermTicketHandler} (the tickets of the contact and
 *       community pages).</li>
 * </ul>
 * Anything else gets a failure with {@link #UNKNOWN_API}; a frame that is no JSON object gets a
 * failure with {@link #MALFORMED_REQUEST} (without transactionId, so the client drops it).
 * <p>
 * Plain HTTP requests (not WebSocket upgrades) get a small text page naming the path: the urls in the
 * launching info (install, maintenance, terms, ...) point there.
 */
public final class GamePlatformServer implements AutoCloseable {

    public static final int UNKNOWN_API = -4040002;
    public static final int MALFORMED_REQUEST = -4000000;
    public static final int HANDLER_ERROR = -5000000;
    public static final String ANY_PRODUCT = "*";

    private final MockWebServer http = new MockWebServer();
    private final Map<String, RequestHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, LaunchingApp> apps = new ConcurrentHashMap<>();
    private final Set<String> bannedUserIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> banDates = new ConcurrentHashMap<>();
    private final BlockingQueue<PlatformRequest> heartbeats = new LinkedBlockingQueue<>();
    private final Set<WebSocket> openSockets = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<PlatformRequest> receivedRequests = new LinkedBlockingQueue<>();
    private volatile BiFunction<String, String, String> launchingDataEncryptor = LaunchingDataCipher::encrypt;
    private volatile boolean started;
    private final ShortTermTicketHandler shortTermTickets = new ShortTermTicketHandler();
    private final AnalyticsHandler analytics = new AnalyticsHandler();
    private final GatewayAuthHandler gatewayAuth = new GatewayAuthHandler(bannedUserIds, banDates, this::getHttpUrl);

    public GamePlatformServer() {
        LaunchingHandler launching = new LaunchingHandler(apps, this::getHttpUrl, () -> launchingDataEncryptor);
        registerHandler(LaunchingHandler.PRODUCT_ID, LaunchingHandler.GET_LAUNCHING, launching);
        registerHandler(LaunchingHandler.PRODUCT_ID, LaunchingHandler.GET_LAUNCHING_STATUS, launching);
        registerHandler(ANY_PRODUCT, HeartbeatHandler.API_ID, new HeartbeatHandler(bannedUserIds, heartbeats));
        TermsHandler terms = new TermsHandler(apps, this::getHttpUrl);
        registerHandler(TermsHandler.PRODUCT_ID, TermsHandler.QUERY_TERMS, terms);
        registerHandler(TermsHandler.PRODUCT_ID, TermsHandler.UPDATE_TERMS, terms);
        registerHandler(LaunchingHandler.PRODUCT_ID, ImageNoticesHandler.API_ID, new ImageNoticesHandler(apps, this::getHttpUrl));
        registerHandler(LaunchingHandler.PRODUCT_ID, GameNoticeHandler.API_ID, new GameNoticeHandler(apps, this::getHttpUrl));
        registerHandler(ShortTermTicketHandler.PRODUCT_ID, ShortTermTicketHandler.API_ID, shortTermTickets);
        registerHandler(AnalyticsHandler.PRODUCT_ID, AnalyticsHandler.API_ID, analytics);
        for (String apiId : GatewayAuthHandler.API_IDS) registerHandler(GatewayAuthHandler.PRODUCT_ID, apiId, gatewayAuth);
        for (String apiId : PurchaseHandler.API_IDS) registerHandler(PurchaseHandler.PRODUCT_ID, apiId, new PurchaseHandler(apps));
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String upgrade = request.getHeader("Upgrade");
                if (upgrade != null && upgrade.equalsIgnoreCase("websocket")) {
                    return new MockResponse().withWebSocketUpgrade(new SocketListener());
                }
                MockResponse memberLogin = gatewayAuth.memberLoginPage(request.getRequestUrl());
                if (memberLogin != null) {
                    return memberLogin;
                }
                return new MockResponse()
                        .setResponseCode(200)
                        .setHeader("Content-Type", "text/plain; charset=utf-8")
                        .setBody("game platform stand-in page: " + request.getPath() + "\n");
            }
        });
    }

    /** Binds 127.0.0.1 on a free port. */
    public GamePlatformServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port (0: any free port). */
    public GamePlatformServer start(int port) throws IOException {
        http.start(InetAddress.getByName("127.0.0.1"), port);
        started = true;
        return this;
    }

    /** Closes the open sockets (1001) and the listening port. */
    @Override
    public void close() throws IOException {
        for (WebSocket socket : openSockets) {
            socket.close(1001, "Server shutting down");
        }
        openSockets.clear();
        if (started) {
            started = false;
            http.shutdown();
        }
    }

    public int getPort() {
        return http.getPort();
    }

    /** The WebSocket URL for the SDK: ws://127.0.0.1:PORT (any path is accepted). */
    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The base of the plain HTTP pages: http://127.0.0.1:PORT */
    public String getHttpUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Adds or replaces the handler for productId/apiId; productId {@link #ANY_PRODUCT} matches any product. */
    public void registerHandler(String productId, String apiId, RequestHandler handler) {
        handlers.put(key(productId, apiId), handler);
    }

    /** Makes an app known to launching (status 200 until set otherwise); returns the existing one if any. */
    public LaunchingApp registerApp(String appId) {
        return apps.computeIfAbsent(appId, LaunchingApp::new);
    }

    /** The short-term tickets issued (gateway/issueShortTermTicket), for the pages that take one. */
    public ShortTermTicketHandler getShortTermTickets() {
        return shortTermTickets;
    }

    /** The analytics part: the game user data and level-ups received. */
    public AnalyticsHandler getAnalytics() {
        return analytics;
    }

    /** The members, mappings, transfer accounts and withdrawals of the gateway (login and mapping APIs). */
    public GatewayAuthHandler getGatewayAuth() {
        return gatewayAuth;
    }

    public void banUser(String userId) {
        banDates.put(userId, System.currentTimeMillis());
        bannedUserIds.add(userId);
    }

    public void unbanUser(String userId) {
        bannedUserIds.remove(userId);
    }

    /** Replaces the getLaunching data encoding: (plain JSON, appId) to the text sent in "result". */
    public void setLaunchingDataEncryptor(BiFunction<String, String, String> encryptor) {
        this.launchingDataEncryptor = encryptor;
    }

    /** The next request received (in order), or null after the timeout. */
    public PlatformRequest takeRequest(long timeout, TimeUnit unit) throws InterruptedException {
        return receivedRequests.poll(timeout, unit);
    }

    public int getOpenSocketCount() {
        return openSockets.size();
    }

    /** Sends a text frame to every open socket (for server pushes); returns how many were sent. */
    public int sendToAll(String text) {
        int sent = 0;
        for (WebSocket socket : openSockets) {
            if (socket.send(text)) {
                sent++;
            }
        }
        return sent;
    }

    /** Sends a server push (e.g. {@link ServerPushMessage#kickout()}) over every open socket; returns how many were sent. */
    public int push(ServerPushMessage message) {
        return sendToAll(message.toJson());
    }

    /** The next heartbeat received (in order), or null after the timeout. */
    public PlatformRequest takeHeartbeat(long timeout, TimeUnit unit) throws InterruptedException {
        return heartbeats.poll(timeout, unit);
    }

    /** Answers one request frame; what the socket does with each text message. */
    public String answer(String text) {
        PlatformRequest request;
        try {
            request = PlatformRequest.parse(text);
        } catch (RuntimeException e) {
            return PlatformResponse.failure(MALFORMED_REQUEST, "Malformed request: " + e.getMessage()).toJson(null);
        }
        receivedRequests.add(request);
        RequestHandler handler = handlers.get(key(request.getProductId(), request.getApiId()));
        if (handler == null) {
            handler = handlers.get(key(ANY_PRODUCT, request.getApiId()));
        }
        PlatformResponse response;
        if (handler == null) {
            response = PlatformResponse.failure(UNKNOWN_API,
                    "Unknown API: " + request.getProductId() + "/" + request.getApiId());
        } else {
            try {
                response = handler.handle(request);
            } catch (RuntimeException e) {
                response = PlatformResponse.failure(HANDLER_ERROR, "Handler failed: " + e);
            }
        }
        return response.toJson(request);
    }

    private static String key(String productId, String apiId) {
        return productId + "/" + apiId;
    }

    private final class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            openSockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            webSocket.send(answer(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            openSockets.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            openSockets.remove(webSocket);
        }
    }

    /** Runs the stand-in by hand: args are app ids to register; prints the URL; stops on Enter. */
    public static void main(String[] args) throws Exception {
        try (GamePlatformServer server = new GamePlatformServer().start()) {
            for (String appId : args) {
                server.registerApp(appId);
            }
            System.out.println(server.getUrl());
            System.in.read();
        }
    }
}
