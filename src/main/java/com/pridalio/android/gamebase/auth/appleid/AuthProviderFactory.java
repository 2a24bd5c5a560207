package com.pridalio.android.gamebase.auth.appleid;

import W2.m_2;

import androidx.annotation.Keep;

import appleidauth.AppleIdAuthProvider;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * A factory that creates AuthProvider instance for Apple.
 */
@Keep
@Metadata(
        mv = {1, 8, 0},
        k = 1,
        d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\b\u00c7\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007\u00a8\u0006\u0005"},
        d2 = {"Lcom/pridalio/android/gamebase/auth/appleid/AuthProviderFactory;", "", "()V", "create", "Lcom/pridalio/android/gamebase/base/auth/AuthProvider;", "gamebase-adapter-auth-appleid_release"},
        xi = 48
)
public final class AuthProviderFactory {
    @NotNull
    public static final AuthProviderFactory INSTANCE = new AuthProviderFactory();

    @m_2
    @Keep
    @NotNull
    public static final AuthProvider create() {
        return new AppleIdAuthProvider();
    }

    private AuthProviderFactory() {}
}
