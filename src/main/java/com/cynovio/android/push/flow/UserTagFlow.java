/*
 * Runs one user-tag operation for the context's user id against the push server and reports the
 * resulting tag set. execute rejects a missing user id, builds one TagSet from the user id and the
 * requested tags, and dispatches on the action string. After a successful add, remove or set,
 * getTags reads the tags back, so the callback receives the server's current set. removeAllTags
 * instead reads the current tags, removes them and reports an empty set. Every failure goes
 * through handleError, and every result is posted to the main thread by notifyResult.
 */
package com.cynovio.android.push.flow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.TagSet;
import com.cynovio.android.push.TagCallback;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 사용자 태그 요청 Flow.
 */
public class UserTagFlow implements PushFlow {
    @NonNull
    private final Context context;
    @NonNull
    private final PushContext pushContext;
    /**
     * One of GET, SET, ADD, REMOVE or REMOVE_ALL, compared case-sensitively in execute; any other
     * value yields code 106.
     */
    @NonNull
    private final String action;
    /**
     * Null or empty on SET means clear all tags.
     */
    @Nullable
    private final Set<String> tags;
    @NonNull
    private final TagCallback callback;

    /**
     * 생성자.
     *
     * @param context     {@link Context}
     * @param pushContext {@link com.cynovio.android.push.PushContext}
     * @param action      요청
     * @param tags        태그 목록
     * @param callback    결과 콜백
     */
    public UserTagFlow(
            @NonNull final Context context,
            @NonNull final PushContext pushContext,
            @NonNull final String action,
            @Nullable final Set<String> tags,
            @NonNull final TagCallback callback) {
        this.context = context;
        this.pushContext = pushContext;
        this.action = action;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * CynoVioPushException 발생 시 알맞는 PushResult 전달.
     *
     * @param e CynoVioPushException
     */
    private void handleError(CynoVioPushException e) {
        PushResult localResult;
        String message = e.getMessage();

        // Server code 40401 becomes 102 with a fixed user-id message; other codes become 104 with
        // the server's message.
        int errorCode;
        if (e.getCode() == 40401) {
            errorCode = 102;
            message = "UserId not found.";
        } else if (e.getCode() == 40401) {
            errorCode = 106;
        } else {
            errorCode = 104;
        }

        localResult = new PushResult(errorCode, message, e);
        notifyResult(localResult, null);
    }

    /**
     * Every outcome reaches the callback on the main thread; failures pass null tags.
     */
    private void notifyResult(@NonNull final PushResult result, @Nullable final Set<String> tags) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tags);
            }
        });
    }

    private void addTags(
            @NonNull final String appKey,
            @NonNull final String pushType,
            @NonNull final ServiceZone zone,
            @NonNull final TagSet tagSet) {
        final PushTokenApi api = new PushTokenApi(context, pushType, zone);
        api.addTags(appKey, tagSet, new ResultCallback<Set<String>>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> responseBody) {
                // The add response is ignored; the follow-up read supplies the full current set.
                getTags(appKey, pushType, zone, tagSet);
            }
        });
    }

    private void getTags(
            @NonNull final String appKey,
            @NonNull final String pushType,
            @NonNull final ServiceZone zone,
            @NonNull final TagSet tagSet) {
        final PushTokenApi api = new PushTokenApi(context, pushType, zone);
        api.getTags(appKey, tagSet, new ResultCallback<Set<String>>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> responseBody) {
                // This is the final step of every successful GET, ADD, REMOVE and SET path, and it
                // hands the server's tag set to the callback.
                notifyResult(PushResult.success(), responseBody);
            }
        });
    }

    private void removeAllTags(
            @NonNull final String appKey,
            @NonNull final String pushType,
            @NonNull final ServiceZone zone,
            @NonNull final TagSet tagSet) {
        final PushTokenApi api = new PushTokenApi(context, pushType, zone);
        // Reads the current tags first, then removes exactly those.
        api.getTags(appKey, tagSet, new ResultCallback<Set<String>>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> responseBody) {
                // With nothing to remove, it reports success with an empty set and makes no remove
                // call.
                if (responseBody.size() == 0) {
                    notifyResult(PushResult.success(), new HashSet<>());
                } else {
                    // For example, server tags {a, b} produce a remove request for {a, b} for the
                    // same user.
                    TagSet removeAllTagSet = new TagSet(tagSet.getUserId(), responseBody);
                    api.removeTags(appKey, removeAllTagSet, new ResultCallback<Set<String>>() {
                        @Override
                        public void onFailure(CynoVioPushException e) {
                            handleError(e);
                        }

                        @Override
                        public void onSuccess(Set<String> responseBody) {
                            // Reports an empty set directly instead of reading the tags back.
                            notifyResult(PushResult.success(), new HashSet<>());
                        }
                    });
                }
            }
        });
    }

    private void removeTags(
            @NonNull final String appKey,
            @NonNull final String pushType,
            @NonNull final ServiceZone zone,
            @NonNull final TagSet tagSet) {
        final PushTokenApi api = new PushTokenApi(context, pushType, zone);
        api.removeTags(appKey, tagSet, new ResultCallback<Set<String>>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> responseBody) {
                getTags(appKey, pushType, zone, tagSet);
            }
        });
    }

    private void setTags(
            @NonNull final String appKey,
            @NonNull final String pushType,
            @NonNull final ServiceZone zone,
            @NonNull final TagSet tagSet) {
        final PushTokenApi api = new PushTokenApi(context, pushType, zone);
        api.setTags(appKey, tagSet, new ResultCallback<Set<String>>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> responseBody) {
                // As after add and remove, the tags are read back for the callback.
                getTags(appKey, pushType, zone, tagSet);
            }
        });
    }

    @Override
    public void execute() {
        String userId = pushContext.getUserId();
        // Every action needs a user id; without one, code 102 is reported and no request is made.
        if (StringUtils.isNullOrEmpty(userId)) {
            notifyResult(new PushResult(102, "User ID is not set."), null);
            return;
        }

        PushConfig config = pushContext.getConfig();
        String appKey = config.getAppKey();
        String pushType = config.getPushType();
        ServiceZone zone = config.getServiceZone();
        TagSet tagSet = new TagSet(userId, tags);

        if (action.equals("GET")) {
            getTags(appKey, pushType, zone, tagSet);
        } else if (action.equals("SET")) {
            // Example: SET with null or {} is handled as REMOVE_ALL, while SET with {a} calls
            // setTags.
            if (tags == null || tags.size() <= 0) {
                removeAllTags(appKey, pushType, zone, tagSet);
            } else {
                setTags(appKey, pushType, zone, tagSet);
            }
        } else if (action.equals("ADD")) {
            addTags(appKey, pushType, zone, tagSet);
        } else if (action.equals("REMOVE")) {
            removeTags(appKey, pushType, zone, tagSet);
        } else if (action.equals("REMOVE_ALL")) {
            removeAllTags(appKey, pushType, zone, tagSet);
        } else {
            // Unmatched actions, including lowercase ones such as "get", fail with code 106.
            notifyResult(new PushResult(106, "Unknown user tag action."), null);
        }
    }
}
