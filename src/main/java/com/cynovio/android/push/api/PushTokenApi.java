package com.cynovio.android.push.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushState;
import com.cynovio.android.push.RegistrationResult;
import com.cynovio.android.push.api.client.PushClient;
import com.cynovio.android.push.api.client.PushClientFactory;
import com.cynovio.android.push.audit.AuditLogger;
import com.cynovio.android.push.concurrent.NamedThreadPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 푸시 토큰 동기화와 관련 URL 호출을 수행하는 클래스.
 *
 */
public class PushTokenApi {

    private static final String LOG_TAG = "PushTokenApi";

    @NonNull
    private final Context context;

    @NonNull
    private final ServiceZone environment;

    @NonNull
    private final String appKey;

    /**
     * Each public request method only queues a task here and returns at once. Results come back
     * solely through the callback, on this executor's thread.
     */
    @NonNull
    private final Executor executor;

    /**
     * 지정된 컨텍스트 및 앱 키를 사용하여 PushTokenApi를 생성한다.
     * <pre>
     * 운영 환경 토큰 등록 및 삭제 URL을 이용한다.
     * </pre>
     *
     */
    public PushTokenApi(@NonNull Context context, @NonNull String appKey) {
        this(context, appKey, ServiceZone.REAL);
    }

    /**
     * 지정된 컨텍스트, 앱 키, 환경을 사용하여 PushTokenApi를 생성한다.
     *
     * @param context     컨텍스트
     * @param appKey      NHN Cloud 콘솔에서 생성된 App Key
     * @param environment 서비스 서버 환경
     */
    public PushTokenApi(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone environment) {
        this.context = context;
        this.appKey = appKey;
        this.environment = environment;

        // Every PushTokenApi builds its own "push-api" pool, so separate instances do not share
        // threads.
        executor = new NamedThreadPool("push-api").getExecutor();
    }

    /**
     * Maps the server detail to the public RegistrationResult. userId and the created, updated and
     * expired dates are not carried over, and agreedAt may be null.
     */
    @VisibleForTesting
    @NonNull
    static RegistrationResult toPushTokenDetail(@NonNull PushTokenDetail responseData) {
        return new RegistrationResult(
                responseData.getAppKey(),
                responseData.getProjectId(),
                responseData.getDeviceId(),
                responseData.getToken(),
                responseData.getLanguage(),
                responseData.getTimezone(),
                responseData.isNotificationAgreed(),
                responseData.isAdAgreed(),
                responseData.isNightAdAgreed(),
                responseData.getAgreedAt()
        );
    }

    /**
     * A new client is made for every request. Only an app key exactly equal to the literal
     * "NOTIFICATION_HUB" selects the notification hub client; all other keys get the regular push
     * client.
     */
    @NonNull
    private static PushClient createClient(@NonNull String baseUrl,
            @NonNull String appKey,
            @NonNull ServiceZone environment) {
        if ("NOTIFICATION_HUB".equals(appKey)) {
            return PushClientFactory.newNotificationHubClient(baseUrl, environment);
        } else {
            return PushClientFactory.newPushClient(baseUrl, environment);
        }
    }

    /**
     * Tag failures are recorded under the "USER_TAG" category. The entry uses the TagSet's own
     * userId and its toString() as the request body.
     */
    private void logUserTagAudit(@NonNull String action,
            @NonNull TagSet requestBody,
            @Nullable String requestUrl,
            @NonNull String message,
            @Nullable Throwable error) {
        AuditLogger.recordHttpIfEnabled(
                context, "USER_TAG", message,
                null, requestBody.getUserId(), null,
                action, requestBody.toString(), requestUrl, error
        );
    }

    /**
     * Token audits use CynoVioSdk.getUserId(), the SDK-wide user id, not any id held by the
     * request object. action becomes the audit category.
     */
    private void logAudit(@NonNull String action,
            @NonNull String pushToken,
            @Nullable String pushType,
            @NonNull String oldToken,
            @NonNull String requestBody,
            @Nullable String requestUrl,
            @NonNull String message,
            @Nullable Throwable error) {
        AuditLogger.recordHttpIfEnabled(
                context, action, message,
                pushToken, CynoVioSdk.getUserId(), pushType,
                oldToken, requestBody, requestUrl, error
        );
    }

    /**
     * Runs on the executor thread. A PushApiException from the client is audit-logged first, then
     * passed to onFailure as CynoVioPushException, keeping its code, message and cause.
     */
    private void doQueryToken(final @NonNull String baseUrl,
            @NonNull TokenInfo tokenInfo,
            @NonNull ResultCallback<RegistrationResult> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);
        String pushType = tokenInfo.getPushType();
        String userId = tokenInfo.getUserId();
        String pushToken = tokenInfo.getToken();

        try {
            PushTokenDetail responseData = pushClient.fetchContact(pushType, userId, pushToken);
            // onSuccess is called inside the try, but only PushApiException is caught. A
            // RuntimeException from the callback escapes run(), and onFailure is not called.
            callback.onSuccess(toPushTokenDetail(responseData));

        } catch (PushApiException e) {
            logAudit("QUERY", pushType, pushToken, null,
                    tokenInfo.toString(), null,
                    "Failed to query token info: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doRegisterToken(final @NonNull String baseUrl,
            @NonNull TokenRegistration tokenRegistration,
            @NonNull ResultCallback<RegistrationResult> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String tokenPushType = tokenRegistration.getPushType();
        String newToken = tokenRegistration.getToken();
        // May be null when there is no previous token, and is passed to the server unchanged.
        String oldToken = tokenRegistration.getOldToken();
        String uid = tokenRegistration.getUid();
        // build() checks nothing, so a null pushAgreement throws here. That happens before any
        // request is sent and without calling the callback.
        PushState pushAgreement = tokenRegistration.getPushAgreement();
        boolean isNotificationAgreed = pushAgreement.isNotificationAgreed();
        boolean isAdAgreed = pushAgreement.isAdAgreed();
        boolean isNightAdAgreed = pushAgreement.isNightAdAgreed();
        String timezoneId = tokenRegistration.getTimezoneId();
        String country = tokenRegistration.getCountry();
        String language = tokenRegistration.getLanguage();
        String deviceId = tokenRegistration.getDeviceId();

        try {
            PushTokenDetail responseData = pushClient.registerContact(
                    tokenPushType, newToken, oldToken, uid, isNotificationAgreed, isAdAgreed, isNightAdAgreed, timezoneId,
                    country, language, deviceId
            );

            callback.onSuccess(toPushTokenDetail(responseData));

        } catch (PushApiException e) {
            logAudit("REGISTER", tokenPushType, newToken, null, tokenRegistration.toString(),
                    null, "Failed to register token: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doUnregisterToken(final @NonNull String baseUrl,
            @NonNull TokenPair tokenPair,
            final @NonNull ResultCallback<String> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String token = tokenPair.getToken();
        String pushType = tokenPair.getPushType();

        try {
            pushClient.deleteToken(token, pushType);
            // On success the callback receives the push type, not the token.
            callback.onSuccess(pushType);

        } catch (PushApiException e) {
            logAudit("UNREGISTER", tokenPair.getToken(), tokenPair.getPushType(), null,
                    tokenPair.toString(), null,
                    "Failed to unregister token: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doAddTags(final @NonNull String baseUrl,
            @NonNull TagSet requestBody,
            final @NonNull ResultCallback<Set<String>> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String userId = requestBody.getUserId();
        Set<String> tagIdSet = requestBody.getTagIds();
        // A null tag set is sent as an empty list, yet onSuccess still gets the original set,
        // which is then null. List order follows the set's iteration order.
        List<String> tagIds = (tagIdSet == null) ? new ArrayList<String>() : new ArrayList<>(tagIdSet);

        try {
            pushClient.createTags(userId, tagIds);
            callback.onSuccess(tagIdSet);

        } catch (PushApiException e) {
            logUserTagAudit(null, requestBody, null,
                    "Failed to add tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doGetTags(final @NonNull String baseUrl,
            @NonNull TagSet requestBody,
            final @NonNull ResultCallback<Set<String>> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String userId = requestBody.getUserId();

        try {
            List<String> list = pushClient.getTags(userId);
            // Duplicate tags collapse into one, and the server's order is lost.
            callback.onSuccess(new HashSet<>(list));

        } catch (PushApiException e) {
            logUserTagAudit(null, requestBody, null,
                    "Failed to get tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doRemoveTags(final @NonNull String baseUrl,
            @NonNull TagSet requestBody,
            final @NonNull ResultCallback<Set<String>> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String userId = requestBody.getUserId();
        Set<String> tagIdSet = requestBody.getTagIds();
        // Same null handling as doAddTags: an empty list goes out, and the original, possibly
        // null, set comes back.
        List<String> tagIds = (tagIdSet == null) ? new ArrayList<String>() : new ArrayList<>(tagIdSet);

        try {
            pushClient.deleteTags(userId, tagIds);
            callback.onSuccess(tagIdSet);

        } catch (PushApiException e) {
            logUserTagAudit(null, requestBody, null,
                    "Failed to remove tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void doSetTags(final @NonNull String baseUrl,
            @NonNull TagSet requestBody,
            final @NonNull ResultCallback<Set<String>> callback) {
        PushClient pushClient = createClient(baseUrl, appKey, environment);

        String userId = requestBody.getUserId();
        Set<String> tagIdSet = requestBody.getTagIds();
        // With a null set, an empty list is sent to updateTags, and the callback gets the original
        // set.
        List<String> tagIds = (tagIdSet == null) ? new ArrayList<String>() : new ArrayList<>(tagIdSet);

        try {
            pushClient.updateTags(userId, tagIds);
            callback.onSuccess(tagIdSet);

        } catch (PushApiException e) {
            logUserTagAudit(null, requestBody, null,
                    "Failed to set tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    /**
     * Token 정보 조회 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl   서버 도메인
     * @param tokenInfo Token 정보
     * @param callback  완료 시 응답이 호출되는 콜백 함수
     */
    public void queryToken(final @NonNull String baseUrl,
            final @NonNull TokenInfo tokenInfo,
            final @NonNull ResultCallback<RegistrationResult> callback) {
        // The Runnable captures the arguments and the request runs later, so this call returns
        // before any network work starts. Calls on one instance share the executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doQueryToken(baseUrl, tokenInfo, callback);
            }
        });
    }

    /**
     * Token 등록 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl           서버 도메인
     * @param tokenRegistration Token 등록 정보
     * @param callback          완료 시 응답이 호출되는 콜백 함수
     */
    public void registerToken(final @NonNull String baseUrl,
            final @NonNull TokenRegistration tokenRegistration,
            final @NonNull ResultCallback<RegistrationResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doRegisterToken(baseUrl, tokenRegistration, callback);
            }
        });
    }

    /**
     * Token 미사용 처리 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl   서버 도메인
     * @param tokenPair Token 정보
     * @param callback  완료 시 응답이 호출되는 콜백 함수
     */
    public void unregisterToken(final @NonNull String baseUrl,
            final @NonNull TokenPair tokenPair,
            final @NonNull ResultCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doUnregisterToken(baseUrl, tokenPair, callback);
            }
        });
    }

    /**
     * 태그 추가 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl 서버 도메인
     * @param tagSet  태그 집합 정보
     * @param callback  완료 시 응답이 호출되는 콜백 함수
     */
    public void addTags(final @NonNull String baseUrl,
            final @NonNull TagSet tagSet,
            final @NonNull ResultCallback<Set<String>> callback) {
        // The TagSet keeps the caller's set by reference, and it is copied to a list only when the
        // task runs. Changing that set after this call can therefore change what is sent.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doAddTags(baseUrl, tagSet, callback);
            }
        });
    }

    /**
     * 태그 조회 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl  서버 도메인
     * @param tagSet   태그 집합 정보
     * @param callback 완료 시 응답이 호출되는 콜백 함수
     */
    public void getTags(final @NonNull String baseUrl,
            final @NonNull TagSet tagSet,
            final @NonNull ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doGetTags(baseUrl, tagSet, callback);
            }
        });
    }


    /**
     * 태그 삭제 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl  서버 도메인
     * @param tagSet   태그 집합 정보
     * @param callback 완료 시 응답이 호출되는 콜백 함수
     */
    public void removeTags(final @NonNull String baseUrl,
            final @NonNull TagSet tagSet,
            final @NonNull ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doRemoveTags(baseUrl, tagSet, callback);
            }
        });
    }

    /**
     * 태그 설정 API를 요청한다.
     * <pre>
     * callback은 백그라운드 스레드에서 실행되며, UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
     * </pre>
     *
     * @param baseUrl  서버 도메인
     * @param tagSet   태그 집합 정보
     * @param callback 완료 시 응답이 호출되는 콜백 함수
     */
    public void setTags(final @NonNull String baseUrl,
            final @NonNull TagSet tagSet,
            final @NonNull ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doSetTags(baseUrl, tagSet, callback);
            }
        });
    }

}
