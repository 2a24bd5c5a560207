package com.pridalio.stubs.iap;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.pridalio.stubs.push.PushServer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IAP server that the com.cynovio IAP SDK's mobill client talks to (HTTP, JSON).
 * Runs on a free loopback port; written from the requests that com.cynovio.android.iap.mobill
 * builds (paths, X-NHN-TCIAP-AppKey header, bodies) and the replies it reads ({header:{isSuccessful,
 * resultCode, resultMessage}, result}). A forced URL (UrlConfig.setUrlFromString(getUrl())) reaches it too.
 * <p>
 * The run sets the apps (app key, package name, the store's license public key) and their products;
 * the server keeps reservations and purchases, their status and consume state, in memory and answers
 * from them. Failure codes are those the client maps (errors.ErrorCodeMapper): 8 app not in use,
 * 1100 bad request (unknown app, product or reservation), 1106 receipt not verified, 5024 already
 * consumed. It also answers on the com.cynovio endpoint ({@link PushServer#addServer}), where the
 * client's own URL leads when no URL is forced (every app that is not a sandbox app).
 */
public final class IapServer implements AutoCloseable {
    public static final int APP_NOT_IN_USE = 8;
    public static final int BAD_REQUEST = 1100;
    public static final int RECEIPT_NOT_VERIFIED = 1106;
    public static final int ALREADY_CONSUMED = 5024;

    private static final List<String> RESERVE_KEYS = java.util.Arrays.asList(
            "userChannel", "userKey", "price", "currency", "productId", "location", "developerPayload");

    private final MockWebServer http = new MockWebServer();
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final List<JSONObject> paymentLogs = new CopyOnWriteArrayList<>();
    private final AtomicLong sequence = new AtomicLong(2026121500000000L);

    public IapServer() {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    private MockResponse answer(RecordedRequest request) {
        try {
            return json(200, handle(request));
        } catch (Failure failure) {
            return json(200, failure.toJson());
        } catch (JSONException e) {
            return json(400, header(false, BAD_REQUEST, "Malformed request: " + e.getMessage()));
        }
    }

    /**
     * Starts it on its loopback port (the URL that Gamebase forces for a sandbox app) and on the
     * com.cynovio endpoint (the client's own URL, where every other app's requests go: paths
     * sdk/... and v1/service/...); the last server started answers there.
     */
    public IapServer start() throws IOException {
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        PushServer.shared().addServer("sdk", this::answer).addServer("v1", this::answer);
        return this;
    }

    /** The base URL the client's paths are appended to. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getPort();
    }

    /** Registers an app of the IAP console (in use) under its app key. */
    public App registerApp(String appKey, String packageName) {
        App app = new App(packageName);
        apps.put(appKey, app);
        return app;
    }

    /** The payment log entries the client wrote, in order. */
    public List<JSONObject> getPaymentLogs() {
        return new ArrayList<>(paymentLogs);
    }

    @Override
    public void close() throws IOException {
        http.shutdown();
    }

    /** An app of the IAP console: its package, whether it is in use, the store's key and its products. */
    public static final class App {
        final String packageName;
        final Map<String, JSONObject> products = new LinkedHashMap<>();
        volatile boolean inUse = true;
        volatile String licensePublicKey;

        App(String packageName) {
            this.packageName = packageName;
        }

        /** A product: type CONSUMABLE, AUTO_RENEWABLE or CONSUMABLE_AUTO_RENEWABLE; in use or not. */
        public App product(String productId, String productType, String productName, boolean inUse) {
            try {
                synchronized (products) {
                    products.put(productId, new JSONObject()
                            .put("productId", productId)
                            .put("productSeq", String.valueOf(1000 + products.size()))
                            .put("productType", productType)
                            .put("productName", productName)
                            .put("usingStatus", inUse ? "USE" : "STOP"));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /** The store's license public key (Base64 X.509) that receipts are verified with. */
        public App licensePublicKey(String key) {
            this.licensePublicKey = key;
            return this;
        }

        public App inUse(boolean inUse) {
            this.inUse = inUse;
            return this;
        }
    }

    /** A reservation, and once verified the purchase it became. */
    private static final class Payment {
        final String appKey;
        final JSONObject json;
        String status = "RESERVED";
        boolean consumed;

        Payment(String appKey, JSONObject json) {
            this.appKey = appKey;
            this.json = json;
        }
    }

    private JSONObject handle(RecordedRequest request) throws Failure, JSONException {
        String appKey = request.getHeader("X-NHN-TCIAP-AppKey");
        App app = appKey == null ? null : apps.get(appKey);
        if (app == null) {
            throw new Failure(BAD_REQUEST, "Unknown app key: " + appKey);
        }
        List<String> path = request.getRequestUrl().pathSegments();
        String body = request.getBody().readUtf8();
        JSONObject input = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        // the market id (store code) closes the paths of products, reserve, verify and payment
        String marketId = path.size() == 4 ? path.get(3) : "";
        String route = String.join("/", path.subList(0, Math.min(3, path.size())));
        if (route.equals("sdk/v2.1/products")) {
            return products(app, "USE".equals(request.getRequestUrl().queryParameter("target")));
        }
        if (!app.inUse) {
            throw new Failure(APP_NOT_IN_USE, "App is not in use.");
        }
        boolean marketRoute = route.equals("sdk/v2.1/reserve") || route.equals("sdk/v2.1/verify") || route.equals("sdk/v2.1/payment");
        switch (marketRoute ? route : String.join("/", path)) {
            case "sdk/v2.1/reserve":
                return reserve(appKey, app, marketId, input);
            case "sdk/v2.1/verify":
                return verify(appKey, app, input);
            case "sdk/v2.1/payment":
                return verifyUnreserved(appKey, app, marketId, input);
            case "sdk/v2.1/payments/change":
                return change(appKey, input);
            case "v1/service/consume":
                return consume(appKey, input);
            case "sdk/v2.1/payments/consumable2":
                return purchases(appKey, input, true);
            case "sdk/v2.1/payments/activePurchaseList":
                return purchases(appKey, input, false);
            case "sdk/v2.1/payments/userSubscriptions":
                return subscriptions(appKey, input);
            case "sdk/v2.0/paymentLogs/write":
                paymentLogs.add(input);
                return header(true, 0, "SUCCESS");
            default:
                throw new Failure(BAD_REQUEST, "Unknown api: " + request.getPath());
        }
    }

    private JSONObject products(App app, boolean inUseOnly) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (app.products) {
            for (JSONObject product : app.products.values()) {
                if (!inUseOnly || "USE".equals(product.getString("usingStatus"))) {
                    list.put(product);
                }
            }
        }
        return success(new JSONObject()
                .put("appSeq", Math.abs(app.packageName.hashCode()))
                .put("appId", app.packageName)
                .put("appUsingStatus", app.inUse ? "USE" : "STOP")
                .put("productList", list));
    }

    private JSONObject reserve(String appKey, App app, String marketId, JSONObject input) throws Failure, JSONException {
        JSONObject product = product(app, input.optString("productId"));
        if (!"USE".equals(product.getString("usingStatus"))) {
            throw new Failure(BAD_REQUEST, "Product is not in use: " + product.getString("productId"));
        }
        String userKey = required(input, "userKey");
        String paymentSeq = String.valueOf(sequence.incrementAndGet());
        JSONObject reservation = new JSONObject()
                .put("productId", product.getString("productId"))
                .put("marketId", marketId)
                .put("appId", app.packageName)
                .put("paymentSeq", paymentSeq)
                .put("registerTimeMillis", System.currentTimeMillis())
                .put("userKey", userKey)
                .put("accessToken", Base64.getUrlEncoder().withoutPadding()
                        .encodeToString((appKey + ":" + paymentSeq + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
        Payment payment = new Payment(appKey, new JSONObject(reservation.toString())
                .put("userId", userKey)
                .put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType"))
                .put("price", input.optDouble("price", 0))
                .putOpt("currency", input.optString("currency", null))
                .putOpt("developerPayload", input.optString("developerPayload", null)));
        // the request's own extra fields (the client's extras) stay with the purchase
        for (java.util.Iterator<String> keys = input.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!RESERVE_KEYS.contains(key)) {
                payment.json.put(key, input.get(key));
            }
        }
        payments.put(paymentSeq, payment);
        return success(reservation);
    }

    private JSONObject verify(String appKey, App app, JSONObject input) throws Failure, JSONException {
        Payment payment = payments.get(input.optString("paymentSeq"));
        if (payment == null || !payment.appKey.equals(appKey)
                || !payment.json.getString("productId").equals(input.optString("productId"))) {
            throw new Failure(BAD_REQUEST, "No reservation for this purchase.");
        }
        synchronized (payment) {
            if (!"RESERVED".equals(payment.status)) {
                return success(payment.json);
            }
            JSONObject receipt = checkReceipt(app, input);
            complete(app, payment, receipt);
            return success(payment.json);
        }
    }

    private JSONObject verifyUnreserved(String appKey, App app, String marketId, JSONObject input) throws Failure, JSONException {
        JSONObject product = product(app, input.optString("productId"));
        JSONObject receipt = checkReceipt(app, input);
        for (Payment payment : payments.values()) {
            if (receipt.optString("orderId").equals(payment.json.optString("paymentId"))) {
                return success(payment.json);
            }
        }
        String paymentSeq = String.valueOf(sequence.incrementAndGet());
        Payment payment = new Payment(appKey, new JSONObject()
                .put("productId", product.getString("productId"))
                .put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType"))
                .put("marketId", marketId)
                .put("appId", app.packageName)
                .put("paymentSeq", paymentSeq)
                .put("userId", required(input, "userKey"))
                .put("price", input.optDouble("price", 0))
                .putOpt("currency", input.optString("currency", null))
                .put("accessToken", Base64.getUrlEncoder().withoutPadding()
                        .encodeToString((appKey + ":" + paymentSeq).getBytes(StandardCharsets.UTF_8))));
        complete(app, payment, receipt);
        payments.put(paymentSeq, payment);
        return success(payment.json);
    }

    /** The receipt is the store's purchase JSON; its signature must verify with the app's license key. */
    private static JSONObject checkReceipt(App app, JSONObject input) throws Failure, JSONException {
        String receipt = input.optString("receipt");
        String key = app.licensePublicKey;
        boolean verified = false;
        if (key != null) {
            try {
                PublicKey publicKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(publicKey);
                verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
                verified = verifier.verify(Base64.getDecoder().decode(input.optString("signature")));
            } catch (Exception e) {
                verified = false;
            }
        }
        JSONObject json = verified ? new JSONObject(receipt) : null;
        if (json == null || !input.optString("productId").equals(json.optString("productId"))
                || !app.packageName.equals(json.optString("packageName"))) {
            throw new Failure(RECEIPT_NOT_VERIFIED, "Receipt could not be verified.");
        }
        return json;
    }

    private static void complete(App app, Payment payment, JSONObject receipt) throws JSONException {
        long purchaseTime = receipt.optLong("purchaseTime", System.currentTimeMillis());
        payment.json.put("paymentId", receipt.optString("orderId"))
                .put("purchaseTimeMillis", purchaseTime);
        if (!"CONSUMABLE".equals(payment.json.getString("productType"))) {
            // a subscription runs for 30 days from its purchase
            payment.json.put("expiryTimeMillis", purchaseTime + 30L * 24 * 60 * 60 * 1000);
        }
        payment.status = "PURCHASED";
    }

    private JSONObject change(String appKey, JSONObject input) throws Failure, JSONException {
        Payment payment = byAccessToken(appKey, required(input, "accessToken"));
        synchronized (payment) {
            if (payment.consumed) {
                throw new Failure(ALREADY_CONSUMED, "Purchase is already consumed.");
            }
            payment.status = required(input, "status");
        }
        return header(true, 0, "SUCCESS");
    }

    private JSONObject consume(String appKey, JSONObject input) throws Failure, JSONException {
        Payment payment = byAccessToken(appKey, required(input, "accessToken"));
        synchronized (payment) {
            if (!payment.json.getString("paymentSeq").equals(input.optString("paymentSeq")) || "RESERVED".equals(payment.status)) {
                throw new Failure(BAD_REQUEST, "No purchase for this payment.");
            }
            if (payment.consumed) {
                throw new Failure(ALREADY_CONSUMED, "Purchase is already consumed.");
            }
            payment.consumed = true;
        }
        return header(true, 0, "SUCCESS");
    }

    /** Consumable: verified consumables not yet consumed; else active subscriptions. Of the user, in the markets asked. */
    private JSONObject purchases(String appKey, JSONObject input, boolean consumable) throws Failure, JSONException {
        String userKey = required(input, "userKey");
        JSONArray markets = input.optJSONArray("marketIds");
        String market = input.optString("marketId", null);
        JSONArray result = new JSONArray();
        for (Payment payment : sortedPayments(appKey, userKey)) {
            String marketId = payment.json.getString("marketId");
            if ((markets != null && !contains(markets, marketId)) || (market != null && !market.equals(marketId))) {
                continue;
            }
            boolean isConsumable = "CONSUMABLE".equals(payment.json.getString("productType"));
            if (consumable ? isConsumable && !payment.consumed
                    : !isConsumable && payment.json.getLong("expiryTimeMillis") > System.currentTimeMillis()) {
                result.put(payment.json);
            }
        }
        return success(result);
    }

    private JSONObject subscriptions(String appKey, JSONObject input) throws Failure, JSONException {
        String userKey = required(input, "userKey");
        boolean includeExpired = input.optBoolean("includeExpired");
        JSONArray result = new JSONArray();
        for (Payment payment : sortedPayments(appKey, userKey)) {
            if ("CONSUMABLE".equals(payment.json.getString("productType"))) {
                continue;
            }
            boolean expired = payment.json.getLong("expiryTimeMillis") <= System.currentTimeMillis();
            if (!expired || includeExpired) {
                result.put(new JSONObject(payment.json.toString()).put("referenceStatus", expired ? "EXPIRED" : "PURCHASED"));
            }
        }
        return success(result);
    }

    private List<Payment> sortedPayments(String appKey, String userKey) throws JSONException {
        List<Payment> list = new ArrayList<>();
        for (Payment payment : payments.values()) {
            if (payment.appKey.equals(appKey) && userKey.equals(payment.json.getString("userId"))
                    && !"RESERVED".equals(payment.status)) {
                list.add(payment);
            }
        }
        list.sort((a, b) -> a.json.optString("paymentSeq").compareTo(b.json.optString("paymentSeq")));
        return list;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private Payment byAccessToken(String appKey, String accessToken) throws Failure {
        for (Payment payment : payments.values()) {
            if (payment.appKey.equals(appKey) && accessToken.equals(payment.json.optString("accessToken"))) {
                return payment;
            }
        }
        throw new Failure(BAD_REQUEST, "Unknown access token.");
    }

    private static JSONObject product(App app, String productId) throws Failure {
        synchronized (app.products) {
            JSONObject product = app.products.get(productId);
            if (product == null) {
                throw new Failure(BAD_REQUEST, "Unknown product: " + productId);
            }
            return product;
        }
    }

    private static String required(JSONObject input, String key) throws Failure {
        String value = input.optString(key);
        if (value.isEmpty()) {
            throw new Failure(BAD_REQUEST, key + " is required.");
        }
        return value;
    }

    private static JSONObject success(Object result) throws JSONException {
        return header(true, 0, "SUCCESS").put("result", result);
    }

    private static JSONObject header(boolean successful, int code, String message) {
        try {
            return new JSONObject().put("header", new JSONObject()
                    .put("isSuccessful", successful)
                    .put("resultCode", code)
                    .put("resultMessage", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }

        JSONObject toJson() {
            return header(false, code, getMessage());
        }
    }
}
