package com.cynovio.android.push;

/**
 * A push provider that names its push type, such as "FCM".
 */
public interface PushProvider2 {
    String getPushType();
}
