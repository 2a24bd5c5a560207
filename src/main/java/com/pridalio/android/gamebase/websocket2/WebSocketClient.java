/*
 * Builds JSON request envelopes, screens their string parameters, and sends them over one
 * ApiRequestInfo socket. Each caller's ApiCallback is kept in pendingRequests under its
 * transaction id until a reply, a disconnect or a connect failure removes it. Every send first
 * goes through connect, whose doConnect runs after gate.acquire. Socket errors reach
 * SocketEventHandler.onError, which steps through growing timeouts on one URL and then moves to
 * the next URL, reporting outcomes to an optional WebSocketStatusListener. The screening lists
 * load from an encrypted resource on a background thread at construction and can later be replaced
 * from launching data.
 */
package com.pridalio.android.gamebase.websocket2;

import language.source.SourceFactory;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pridalio.android.gamebase.LifecycleDispatcher;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.MapUtilKt;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.util.EncryptUtilKt;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Sends JSON requests over one socket and matches replies to callbacks by transaction id. Connect
 * and send work share one single-thread executor, so they run one at a time. Retry work runs on
 * its own thread. Socket calls are guarded by lock.
 */
public class WebSocketClient {
    private final Context context;
    private final List<String> urls;
    /**
     * This single handler receives the socket's events; disconnect also calls it directly when
     * closing times out.
     */
    private final ApiRequestInfo.Listener internalListener = new SocketEventHandler();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ApiRequestInfo socket;
    /**
     * An entry is removed before its callback is called, so a later reply or disconnect for the
     * same id finds nothing to call.
     */
    private final Map<String, ApiCallback> pendingRequests = new ConcurrentHashMap<>();
    /**
     * doConnect acquires the gate. Its early exits release it; otherwise it stays held until
     * onConnected or retryConnect calls gate.fail.
     */
    private final ConnectionGate gate = new ConnectionGate();
    private WebSocketStatusListener listener;
    private final Object lock = new Object();
    /**
     * This is the URL being tried. connect resets it to 0, and onError advances it once the
     * current URL runs out of timeouts.
     */
    private int urlIndex = 0;
    /**
     * These are call timeouts per attempt, not sleeps: 4000, 8000 and 16000 ms. Since retryCount
     * indexes the list, each URL gets three attempts before onError moves on.
     */
    private final List<Long> retryDelays = buildRetryDelays(4_000, 3);
    /**
     * The pause before each reconnect in retryConnect is fixed and does not grow with retryCount.
     */
    private long retryDelayMs = 500; // 0.5 seconds
    private int retryCount = 0;
    /**
     * Set when onError moves to a later URL, so that onConnected reports onConnectedToNextUrl once
     * and then clears it.
     */
    private boolean urlChanged = false;
    /**
     * These are copy-on-write lists, so checkParameters can iterate them while the loader thread
     * or updateCheckList changes them.
     */
    private final List<String> invalidCharacters = new CopyOnWriteArrayList<String>();
    private final List<String> invalidKeywords = new CopyOnWriteArrayList<String>();

    /**
     * The loader thread sets this whether or not loading succeeded. Until the lists fill,
     * checkParameters lets every value through.
     */
    private boolean initialized = false;


    /**
     * The internal handler is registered on the socket before any connect can run, and then the
     * check lists start loading in the background.
     */
    private WebSocketClient(@NonNull Context context, @NonNull List<String> urls, @NonNull ApiRequestInfo socket) {
        this.context = context;
        this.urls = urls;
        this.socket = socket;
        this.socket.setListener(internalListener);
        initializeAsync(context);
    }

    /**
     * Reads the bundled resource, decrypts it with a key built from the hex constant, and parses
     * it as LaunchingInfo. Any exception is only logged. Both lists are appended to, not replaced,
     * so if updateCheckList has already run, these defaults are added after its entries.
     */
    private void loadParameterCheckList(Context context) {
        try {
            String jsonString = SourceFactory.Companion.createSource(GamebaseStringSourceType.FILE).loadString(context, "defaultrequestparameterschecklist.txt", true);
            String defaultKey = new String(EncryptHelperKt.hexToBytes("6b33363524255e325a65"), "UTF-8");
            jsonString = EncryptUtilKt.decrypt(jsonString, defaultKey);

            LaunchingInfo parameterCheckList = ValueObject.fromJson(jsonString, LaunchingInfo.class);

            List<String> invalidCharacterList = parameterCheckList.getEncryptionInvalidCharacters();
            Logger.printLogBeforeInitialize(2, "WebSocketClient", "Encryption invalid character list from resource : "
                    + StringUtil.joinList(invalidCharacterList));
            synchronized (invalidCharacters) {
                invalidCharacters.addAll(invalidCharacterList);
            }

            List<String> invalidKeywordList = parameterCheckList.getEncryptionCheckingKeywords();
            Logger.printLogBeforeInitialize(2, "WebSocketClient", "Encryption checking keyword list from resource : "
                    + StringUtil.joinList(invalidKeywordList));
            synchronized (invalidKeywords) {
                invalidKeywords.addAll(invalidKeywordList);
            }
        } catch (Exception e) {
            Logger.printLogBeforeInitialize(5, "WebSocketClient", "initializeParameterCheckList failed : " + e.getMessage());
        }
        initialized = true;
    }

    private void initializeAsync(@NonNull final Context context) {
        new Thread(() -> loadParameterCheckList(context)).start();
    }

    public ApiRequestInfo getSocket() {
        return socket;
    }

    /**
     * keySet is a live view of the ConcurrentHashMap, not a copy. The containsKey check and the
     * remove happen under the same lock that handleResponse uses, so a reply arriving during this
     * loop and this loop never both call one callback.
     */
    private void notifyDisconnectedAllRequests(Exception t) {
        int size;
        Set<String> transactionIds;
        synchronized (pendingRequests) {
            size = pendingRequests.size();
            transactionIds = pendingRequests.keySet();
        }
        Logger.d("WebSocketClient", "notifyDisconnectedAllRequests: " + size);

        for(String transactionId : transactionIds) {
            ApiCallback callback = null;
            synchronized (pendingRequests) {
                if(pendingRequests.containsKey(transactionId)) {
                    callback = pendingRequests.remove(transactionId);
                }
            }
            if(callback != null) {
                callback.onResult(socket, null, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t));
            }
        }
    }

    private boolean isRetryIndexOutOfRange(int retryIndex) {
        return retryIndex < 0 || retryIndex >= retryDelays.size();
    }

    private boolean isUrlIndexInvalid(int urlIndex) {
        return urlIndex < 0 || urlIndex >= urls.size();
    }

    /**
     * Unlike isUrlIndexInvalid, this ignores negative values, so onConnectionFailed is reported
     * only for running past the last URL.
     */
    private boolean isNoMoreUrls(int urlIndex) {
        return urlIndex >= urls.size();
    }

    /**
     * This runs on the executor. connect queues doConnect behind it on the same thread, and the
     * payload is written only from the connect callback, after a connection result.
     */
    private void sendInternal(String payload, ApiCallback callback) {
        connect((socket, exception) -> onSendResult(payload, callback, socket, exception));
    }

    /**
     * SocketTimeoutException maps to SOCKET_RESPONSE_TIMEOUT; every other exception, null
     * included, maps to SOCKET_ERROR. Each result is stamped with the current milliseconds as
     * trackingTime.
     */
    private GamebaseException toGamebaseException(String domain, Exception e) {
        GamebaseException gamebaseException;
        if(e instanceof SocketTimeoutException) {
            gamebaseException = GamebaseError.newError(domain, GamebaseError.SOCKET_RESPONSE_TIMEOUT, e);
        } else {
            gamebaseException = GamebaseError.newError(domain, GamebaseError.SOCKET_ERROR, e);
        }
        gamebaseException.putExtra("trackingTime", String.valueOf(System.currentTimeMillis()));
        return gamebaseException;
    }

    /**
     * The transaction id is not at hand here, so the callback is removed by value.
     * Collection.remove drops only the first matching entry.
     */
    private void onSendResult(String payload, ApiCallback callback, ApiRequestInfo socket, GamebaseException exception) {
        if(exception == null) {
            synchronized (lock) {
                this.socket.send(payload);
            }
        } else {
            if(callback != null) {
                pendingRequests.values().remove(callback);
                callback.onResult(socket, null, exception);
            }
        }
    }

    /**
     * Returns Unit.INSTANCE so it can be the body of the Kotlin function given to
     * runOutsideTestPackage.
     */
    private static Unit reportRequestError(String apiId, String logString) {
        GamebaseInternalReportKt.logException("WebSocket.request(" + apiId + ")", logString,
                new GamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", 33, logString));
        return Unit.INSTANCE;
    }

    /**
     * Returns at once. The work is queued on the single-thread executor, so sends start in call
     * order.
     */
    public void send(String payload, @Nullable ApiCallback callback) {
        Logger.d("WebSocketClient", "send(" + payload + ")");
        executor.execute(() -> sendInternal(payload, callback));
    }

    /**
     * Doubles the start delay at each step: (4000, 3) gives 4000, 8000 and 16000. A retryCount of
     * 0 or less gives an empty list.
     */
    @VisibleForTesting
    static List<Long> buildRetryDelays(long delayMs, int retryCount) {
        List<Long> delays = new ArrayList<>();
        for(int i = 0; i < retryCount; ++i) {
            delays.add(delayMs * (long) Math.pow(2, i));
        }
        return delays;
    }

    @VisibleForTesting
    boolean isNetworkConnected(Context context) {
        return NetworkManager.isConnected(context);
    }

    /**
     * The state is read under lock, so the read never overlaps a connect, send or disconnect call
     * on the socket.
     */
    public boolean isConnected() {
        if(socket == null) {
            return false;
        }
        synchronized (lock) {
            return socket.isConnected();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getName() {
        return socket.getName();
    }

    /**
     * Returns a new map with the same keys. A String value becomes null when it contains any
     * invalid character and its key contains any checking keyword, matched as literal text and
     * ignoring case. For example, with keyword "password" and character "'", the value "a'b" under
     * key "userPassword" becomes null, but under key "name" it stays. Nested maps are checked
     * recursively and other values pass unchanged. Null or empty input gives an empty map.
     */
    @NonNull
    Map<String, Object> checkParameters(@NonNull String apiId, @Nullable Map<String, Object> parameters) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        if ((parameters != null) && !parameters.isEmpty()) {
            Iterator<String> iterator = parameters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = parameters.get(key);

                if (value instanceof String) {
                    for (String invalidKeyword : invalidKeywords) {
                        for (String invalidCharacter : invalidCharacters) {
                            if (((String) value).contains(invalidCharacter) == false) {
                                continue;
                            }

                            Pattern parameterKeywordPattern = Pattern.compile(Pattern.quote(invalidKeyword), Pattern.CASE_INSENSITIVE);
                            if (parameterKeywordPattern.matcher(key).find()) {
                                String logString = "The parameter '" + key + "' has a invalid character '" + invalidCharacter + "' : " + value;
                                Logger.e("WebSocketClient", "Exception when checking request parameters : " + logString);
                                MapUtilKt.runOutsideTestPackage(context, () -> reportRequestError(apiId, logString));

                                value = null;
                                // One match is enough: break leaves the character loop, and the
                                // null check below leaves the keyword loop.
                                break;
                            }
                        }
                        if (value == null) {
                            break;
                        }
                    }
                } else if (value instanceof Map) {
                    // If the nested map cannot be checked, for example because a key is not a
                    // String and the cast fails during iteration, the original nested value is
                    // kept.
                    try {
                        // noinspection unchecked
                        Map<String, Object> validatedValue = checkParameters(apiId, (Map<String, Object>) value);
                        value = validatedValue;
                    } catch (Exception e) {
                        // 예외가 발생해도 넘어간다.
                    }
                }
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    /**
     * The URL and retry position are reset on the caller's thread before doConnect is queued.
     */
    public void connect(@Nullable ConnectCallback callback) {
        Logger.d("WebSocketClient", "connect()");
        urlIndex = 0;
        retryCount = 0;
        urlChanged = false;
        executor.execute(() -> doConnect(callback));
    }

    /**
     * Outcomes in order: already connected gives the callback no error; offline or in background
     * gives SOCKET_ERROR; no URLs gives UNKNOWN_ERROR. Each of these releases the gate. An
     * interrupted acquire is only printed, and the checks still run.
     */
    private void doConnect(ConnectCallback callback) {
        try {
            gate.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(isConnected()) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] The socket is already connected.");
            if(callback != null) {
                callback.onResult(socket, null);
            }
            gate.release();
            return;
        }

        final boolean isNetworkConnected = isNetworkConnected(context);
        if(!isNetworkConnected) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] The network is not connected.");
            if(callback != null) {
                callback.onResult(socket, GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.SOCKET_ERROR));
            }
            gate.release();
            return;
        }

        final boolean isInBackground = isInBackground();
        if(isInBackground) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] The application is in background.");
            if(callback != null) {
                callback.onResult(socket, GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.SOCKET_ERROR));
            }
            gate.release();
            return;
        }

        // Every first attempt uses URL 0 with retryDelays[0], 4000 ms, as its call timeout. Later
        // URLs are reached only through onError.
        final int urlIndex = 0;
        if(isUrlIndexInvalid(urlIndex)) {
            String message = "[" + socket.getName() + "] The url index is invalid. (" + urlIndex + ")";
            Logger.w("WebSocketClient", message);
            if(callback != null) {
                callback.onResult(socket, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.UNKNOWN_ERROR, message));
            }
            gate.release();
            return;
        }

        Logger.d("WebSocketClient", "connect(" + urlIndex + ")");
        if(callback != null) {
            // The callback is handed to the gate instead of being called here, because the outcome
            // arrives later through the socket listener.
            gate.enqueue(callback);
        }
        synchronized (lock) {
            socket.connect(urls.get(urlIndex), retryDelays.get(urlIndex));
        }
    }

    private boolean isInBackground() {
        return LifecycleDispatcher.INSTANCE.isInBackground();
    }

    /**
     * If a callback is given, a new thread polls isConnected every 100 ms for up to 2000 ms, at
     * most 20 checks. If the socket is still connected, all pending requests fail through
     * onDisconnected with code 999 and the callback gets SOCKET_UNKNOWN_ERROR; otherwise the
     * callback gets null. The callback runs on that thread.
     */
    public void disconnect(@Nullable final GamebaseCallback callback) {
        Logger.d("WebSocketClient", "disconnect()");
        if(socket != null) {
            synchronized (lock) {
                socket.disconnect();
            }
        }
        if(callback == null) {
            return;
        }

        new Thread(() -> {
            int intervalMs = 100;
            int timeOutMs = 2000;
            int waitCount = timeOutMs;
            while(waitCount > 0 && isConnected()) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                }
                waitCount -= intervalMs;
            }
            if(isConnected()) {
                internalListener.onDisconnected(socket, 999, "Can't close invalid websocket!");
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.SOCKET_UNKNOWN_ERROR, "Can't close invalid websocket!"));
                return;
            }
            callback.onCallback(null);
        }).start();
    }

    public void setListener(@NonNull WebSocketStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Each list is replaced only when the launching data provides it. A null list leaves the
     * current one, loaded defaults included, as it is.
     */
    public void updateCheckList(@NonNull LaunchingInfo launchingInfo) {
        List<String> checkList = launchingInfo.getEncryptionInvalidCharacters();
        if (null != checkList) {
            Logger.v("WebSocketClient", "Encryption invalid character list from launching : "
                    + StringUtil.joinList(checkList));
            synchronized (invalidCharacters) {
                invalidCharacters.clear();
                invalidCharacters.addAll(checkList);
            }
        } else {
            Logger.v("WebSocketClient", "Encryption invalid character list from launching : null");
        }

        checkList = launchingInfo.getEncryptionCheckingKeywords();
        if (null != checkList) {
            Logger.v("WebSocketClient", "Encryption checking keyword list from launching : "
                    + StringUtil.joinList(checkList));
            synchronized (invalidKeywords) {
                invalidKeywords.clear();
                invalidKeywords.addAll(checkList);
            }
        } else {
            Logger.v("WebSocketClient", "Encryption checking keyword list from launching : null");
        }
    }

    /**
     * A missing device model, or the text "null", fails with INVALID_PARAMETER before anything is
     * registered. Without a callback nothing is registered, so a reply for that id is only logged
     * as unmatched.
     */
    public void sendRequest(@NonNull ApiRequest request, @Nullable ApiCallback callback) {
        Logger.d("WebSocketClient", "send()");

        final String deviceModel = GamebaseSystemInfo.getInstance().getDeviceModel();
        if (StringUtil.isNullOrEmpty(deviceModel) || "null".equals(deviceModel)) {
            if(callback != null) {
                callback.onResult(socket, null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.INVALID_PARAMETER, "'deviceModel' is empty!"));
            }
            return;
        }
        final String transactionId = request.getTransactionId();
        // ConcurrentHashMap does not accept null values
        if(callback != null) {
            // The callback is registered before sending, so a fast reply on the socket thread
            // finds it.
            pendingRequests.put(transactionId, callback);
        }

        String apiId = request.getApiId();
        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> parameters = checkParameters(apiId, request.getParameters());
        Map<String, Object> payload = checkParameters(apiId, request.getPayload());

        if(headers == null) {
            headers = new HashMap<>();
        }
        // The id is also sent in this header; it is the key the callback was stored under.
        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        JSONObject json = new JSONObject();
        try {
            json.putOpt("productId", request.getProductId());
            json.putOpt("apiId", apiId);
            json.putOpt("version", request.getVersion());
            json.putOpt("appId", request.getAppId());
            // parameters and headers go in as JSON objects, while payload is serialized to a JSON
            // string.
            json.putOpt("parameters", JsonUtil.toJSONObject(parameters));
            json.putOpt("headers", JsonUtil.toJSONObject(headers));
            json.putOpt("payload", JsonUtil.toJSONString(payload));
            send(json.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // This undoes the registration above, so the failed request does not linger.
            pendingRequests.remove(transactionId);
            if(callback != null) {
                callback.onResult(socket, null, GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.INVALID_JSON_FORMAT, e));
            }
        }
    }

    /**
     * Without setSocket, build uses OkHttpWebSocket; urls is passed through as given.
     */
    public static final class Builder {
        ApiRequestInfo socket;
        List<String> urls;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSocket(@NonNull ApiRequestInfo socket) {
            this.socket = socket;
            return this;
        }

        public Builder setUrls(@NonNull List<String> urls) {
            this.urls = urls;
            return this;
        }

        public WebSocketClient build() {
            if(socket == null) {
                socket = new OkHttpWebSocket();
            }
            return new WebSocketClient(context, urls, socket);
        }
    }

    /**
     * Runs on whatever thread the socket calls from, and turns socket events into reply dispatch,
     * retries, listener events and gate outcomes.
     */
    private class SocketEventHandler implements ApiRequestInfo.Listener {
        /**
         * The lookup and the remove happen in one synchronized step, so a reply and a disconnect
         * cannot both call the callback. A reply whose id was never registered, or was already
         * answered, is only logged.
         */
        private void handleResponse(ApiRequestInfo socket, ApiResponse response) {
            String transactionId = response.getTransactionId();
            if(transactionId == null) {
                Logger.e("WebSocketClient", "The TransactionId is null, but it is not server push.");
                return;
            }

            boolean isReceivedTransaction = false;
            ApiCallback callback = null;
            synchronized (pendingRequests) {
                if(pendingRequests.containsKey(transactionId)) {
                    isReceivedTransaction = true;
                    callback = pendingRequests.remove(transactionId);
                }
            }
            if(!isReceivedTransaction) {
                Logger.e("WebSocketClient", "The TransactionId is " + transactionId + ", but there is no callback method corresponding this transactionId");
                return;
            }

            if(callback != null) {
                callback.onResult(socket, response, null);
            }
        }

        /**
         * Runs on its own thread after onError. Checks run in order: offline, background, URLs
         * exhausted, invalid index. Each of these ends the attempt by failing the gate and every
         * pending request. Otherwise it waits retryDelayMs and reconnects with the timeout for
         * this retry.
         */
        private void retryConnect(final ApiRequestInfo socket, Exception t,  final int currentUrlIndex,  final int currentRetryCount) {
            if(!isNetworkConnected(context)) {
                Logger.d("WebSocketClient", "[" + WebSocketClient.this.socket.getName() + "] The network is not connected.");
                gate.fail(socket, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t));
                notifyDisconnectedAllRequests(t);
                return;
            }

            if(isInBackground()) {
                Logger.d("WebSocketClient", "[" + WebSocketClient.this.socket.getName() + "] The application is in background.");
                gate.fail(socket, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t));
                notifyDisconnectedAllRequests(t);
                return;
            }

            if(isNoMoreUrls(currentUrlIndex)) {
                if(listener != null) {
                    listener.onConnectionFailed(toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t), currentUrlIndex);
                }
                gate.fail(socket, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t));
                notifyDisconnectedAllRequests(t);
                return;
            }

            // Only a negative index can reach this check, because isNoMoreUrls has already handled
            // indexes past the end.
            if(isUrlIndexInvalid(currentUrlIndex)) {
                Logger.d("WebSocketClient", "[" + WebSocketClient.this.socket.getName() + "] The url index is invalid. (" + currentUrlIndex + ")");
                gate.fail(socket, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t));
                notifyDisconnectedAllRequests(t);
                return;
            }

            Logger.d("WebSocketClient", "Connection retry URL[" + currentUrlIndex + "] #" + currentRetryCount + " after 1 second...");
            try {
                // 0.5초 대기
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Retry 1 on a URL uses 8000 ms, retry 2 uses 16000 ms, and the first try on a new URL
            // uses 4000 ms.
            final long connectTimeout = retryDelays.get(currentRetryCount);
            Logger.d("WebSocketClient", "WebSocket Connection Timeout : " + connectTimeout / 1000L + "s");

            synchronized(lock) {
                WebSocketClient.this.socket.connect(urls.get(currentUrlIndex), connectTimeout);
            }
        }

        /**
         * Trace with one URL after connect: three errors in turn give retryCount 1 (timeout 8000
         * ms), then 2 (16000 ms), then 3. Since 3 is out of range, urlIndex becomes 1, retryCount
         * 0 and urlChanged true, and retryConnect then finds no more URLs and reports
         * onConnectionFailed.
         */
        @Override
        public void onError(final ApiRequestInfo socket, Exception t) {
            if(t != null) {
                Logger.e("WebSocketClient", "WebSocket Error is occurred.(message: " + t.getMessage() + ")");
            }
            retryCount++; // 횟수
            int currentRetryCount = retryCount;
            int currentUrlIndex = urlIndex;
            if(isRetryIndexOutOfRange(currentRetryCount)) {
                urlIndex++;
                currentUrlIndex = urlIndex;
                urlChanged = true;
                retryCount = 0;
                currentRetryCount = 0;
            }

            // These copies are taken now, so the retry thread uses this error's position even if
            // another error changes the fields first.
            final int retryUrlIndex       = currentUrlIndex;
            final int retryCountingIndex  = currentRetryCount;
            final Exception e = t;

            // Retry work runs on its own thread, so the socket's callback thread returns at
            // once and a connect waiting on the gate cannot block it.
            new Thread(() -> retryConnect(socket, e, retryUrlIndex, retryCountingIndex)).start();
        }

        /**
         * The two listener events never fire for the same connection, because a URL switch leaves
         * urlIndex above 0. onConnectedToNextUrl receives the current retryCount. The gate then
         * gets a null error; retryConnect makes the same call with a real error.
         */
        @Override
        public void onConnected(ApiRequestInfo socket) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] onConnected");
            if(urlChanged) {
                if(listener != null) {
                    listener.onConnectedToNextUrl(socket, retryCount);
                }
                urlChanged = false;
            }

            if(urlIndex == 0 && retryCount > 0) {
                if(listener != null) {
                    listener.onConnectedAfterRetry(socket, retryCount);
                }
            }
            gate.fail(socket, null);
        }

        /**
         * Every close, whether normal or forced by disconnect's timeout, fails all requests still
         * waiting, and no retry is started.
         */
        @Override
        public void onDisconnected(ApiRequestInfo socket, int code, String reason) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] onDisconnected(" + code + ") reason: " + reason);
            notifyDisconnectedAllRequests(new Exception("code: " + code + ", reason: " + reason));
        }

        /**
         * Server pushes go to GamebaseWebSocket, not pendingRequests. A payload that fails to
         * parse is printed and dropped, and its callback stays pending until a disconnect fails
         * it.
         */
        @Override
        public void onMessage(ApiRequestInfo socket, String payload) {
            Logger.d("WebSocketClient", "[" + socket.getName() + "] onMessage(" + payload + ")");

            try {
                ApiResponse response = new ApiResponse(payload);
                if(response.hasServerPush() == true) {
                    handlePush(socket, response);
                } else {
                    handleResponse(socket, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handlePush(ApiRequestInfo socket, ApiResponse response) {
            GamebaseWebSocket.getInstance().handlePush(response);
        }
    }
}
