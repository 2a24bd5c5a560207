/*
 * Holds an access key and a secret key as a pair, set once through the constructor and read back
 * through two getters, with no setters declared.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

/**
 * Credentials made of an access key and a secret key.
 */
public class ApiCredentials {

    @NonNull
    private String accessKey;

    @NonNull
    private String secretKey;

    public ApiCredentials(@NonNull String accessKey, @NonNull String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @NonNull
    public String getAccessKey() {
        return accessKey;
    }

    @NonNull
    public String getSecretKey() {
        return secretKey;
    }
}
