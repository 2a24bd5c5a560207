package com.pridalio.android.gamebase.base.auth;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthLogoutConstants;", "", "()V", "IS_INTERNAL_CALL", "", "SKIP_EXPIRE_GAMEBASE_TOKEN", "SKIP_IDP_LOGOUT", "gamebase-sdk_release"}, xi = 48)
public final class AuthLogoutConstants {
    @NonNull()
    public static final java.lang.String IS_INTERNAL_CALL = "is_internal_call";
    @NonNull()
    public static final java.lang.String SKIP_EXPIRE_GAMEBASE_TOKEN = "skip_expire_gamebase_token";
    @NonNull()
    public static final java.lang.String SKIP_IDP_LOGOUT = "skip_idp_logout";
    @NonNull()
    public static final com.pridalio.android.gamebase.base.auth.AuthLogoutConstants INSTANCE = new com.pridalio.android.gamebase.base.auth.AuthLogoutConstants();
    
    private AuthLogoutConstants() {
        super();
    }
}
