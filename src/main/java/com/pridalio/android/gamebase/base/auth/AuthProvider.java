package com.pridalio.android.gamebase.base.auth;

import kotlin.Metadata;

import annotations.NonNull;
import annotations.Nullable;

@Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0`\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\0 %2\u00020\u0001:\u0004%\u0007\u0019\u0016J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ)\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\b\u0010\n\u001a\u0004\u0018\u00010\tH&\u00a2\u0006\u0004\b\u0007\u0010\u000bJ#\u0010\u0007\u001a\u00020\u00062\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\b\u0010\n\u001a\u0004\u0018\u00010\fH&\u00a2\u0006\u0004\b\u0007\u0010\rJ!\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\n\u001a\u0004\u0018\u00010\u000eH&\u00a2\u0006\u0004\b\u0007\u0010\u000fJ\u000f\u0010\u0011\u001a\u00020\u0010H&\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u000f\u0010\u0013\u001a\u00020\u0010H&\u00a2\u0006\u0004\b\u0013\u0010\u0012J\u0011\u0010\u0014\u001a\u0004\u0018\u00010\u0010H&\u00a2\u0006\u0004\b\u0014\u0010\u0012J\u0011\u0010\u0007\u001a\u0004\u0018\u00010\u0010H&\u00a2\u0006\u0004\b\u0007\u0010\u0012J\u0011\u0010\u0016\u001a\u0004\u0018\u00010\u0015H&\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u0011\u0010\u0019\u001a\u0004\u0018\u00010\u0018H&\u00a2\u0006\u0004\b\u0019\u0010\u001aJ\u000f\u0010\u001c\u001a\u00020\u001bH&\u00a2\u0006\u0004\b\u001c\u0010\u001dJ)\u0010#\u001a\u00020\u00062\u0006\u0010\u001f\u001a\u00020\u001e2\u0006\u0010 \u001a\u00020\u001e2\b\u0010\"\u001a\u0004\u0018\u00010!H&\u00a2\u0006\u0004\b#\u0010$\u00a8\u0006&"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthProvider;", "", "Landroid/app/Activity;", "activity", "Lcom/pridalio/android/gamebase/Q0$d;", "authProviderConfiguration", "Lkotlin/E0;", "a", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/Q0$d;)V", "Lcom/pridalio/android/gamebase/base/auth/AuthProvider$a;", "callback", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/Q0$d;Lcom/pridalio/android/gamebase/base/auth/AuthProvider$a;)V", "Lcom/pridalio/android/gamebase/base/auth/AuthProvider$b;", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/base/auth/AuthProvider$b;)V", "Lcom/pridalio/android/gamebase/base/auth/AuthProvider$c;", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/base/auth/AuthProvider$c;)V", "", "getAdapterVersion", "()Ljava/lang/String;", "e", "getUserId", "Lcom/pridalio/android/gamebase/base/auth/AuthProviderProfile;", "c", "()Lcom/pridalio/android/gamebase/base/auth/AuthProviderProfile;", "Lcom/pridalio/android/gamebase/base/GamebaseException;", "b", "()Lcom/pridalio/android/gamebase/base/GamebaseException;", "", "d", "()Z", "", "requestCode", "resultCode", "Landroid/content/Intent;", "data", "onActivityResult", "(IILandroid/content/Intent;)V", "Companion", "gamebase-sdk_release"})
public abstract interface AuthProvider {
    @NonNull()
    public static final java.lang.String APPLEID = "appleid";
    @NonNull()
    public static final java.lang.String FACEBOOK = "facebook";
    @NonNull()
    public static final java.lang.String GOOGLE = "google";
    @NonNull()
    public static final java.lang.String GPGS_V2 = "gpgs_v2";
    @NonNull()
    public static final java.lang.String GUEST = "guest";
    @NonNull()
    public static final java.lang.String HANGAME = "hangame";
    @NonNull()
    public static final java.lang.String KAKAOGAME = "kakaogame";
    @NonNull()
    public static final java.lang.String LINE = "line";
    @NonNull()
    public static final java.lang.String NAVER = "naver";
    @NonNull()
    public static final java.lang.String STEAM = "steam";
    @NonNull()
    public static final java.lang.String TWITTER = "twitter";
    @NonNull()
    public static final java.lang.String WEIBO = "weibo";
    @NonNull()
    public static final com.pridalio.android.gamebase.base.auth.AuthProvider.Companion Companion = com.pridalio.android.gamebase.base.auth.AuthProvider.Companion.$$INSTANCE;
    
    public abstract void initialize(@NonNull()
    android.app.Activity activity, @NonNull()
    com.pridalio.android.gamebase.ProviderConfiguration authProviderConfiguration);
    
    public abstract void login(@NonNull()
    android.app.Activity activity, @NonNull()
    com.pridalio.android.gamebase.ProviderConfiguration authProviderConfiguration, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.LoginCallback callback);
    
    public abstract void logout(@Nullable()
    android.app.Activity activity, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback callback);
    
    public abstract void unlink(@NonNull()
    android.app.Activity activity, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.UnlinkCallback callback);
    
    @Nullable()
    public abstract com.pridalio.android.gamebase.base.auth.AuthProviderProfile getProfile();
    
    public abstract boolean isLoggedIn();
    
    @Nullable()
    public abstract com.pridalio.android.gamebase.base.GamebaseException getError();
    
    @NonNull()
    public abstract java.lang.String getProviderName();
    
    @NonNull()
    public abstract java.lang.String getAdapterVersion();
    
    @Nullable()
    public abstract java.lang.String getUserId();
    
    @Nullable()
    public abstract java.lang.String getAccessToken();
    
    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable()
    android.content.Intent data);
    
    @Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J!\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0019\u0010\u0007\u001a\u00020\u00062\b\u0010\n\u001a\u0004\u0018\u00010\tH&\u00a2\u0006\u0004\b\u0007\u0010\u000bJ\u0017\u0010\u0007\u001a\u00020\u00062\u0006\u0010\r\u001a\u00020\fH&\u00a2\u0006\u0004\b\u0007\u0010\u000e\u00a8\u0006\u000f"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthProvider$a;", "", "Lcom/pridalio/android/gamebase/Q0$f;", "credential", "Lcom/pridalio/android/gamebase/base/auth/AuthProviderProfile;", "profile", "Lkotlin/E0;", "a", "(Lcom/pridalio/android/gamebase/Q0$f;Lcom/pridalio/android/gamebase/base/auth/AuthProviderProfile;)V", "Landroid/content/Intent;", "data", "(Landroid/content/Intent;)V", "Lcom/pridalio/android/gamebase/base/GamebaseException;", "error", "(Lcom/pridalio/android/gamebase/base/GamebaseException;)V", "gamebase-sdk_release"})
    public static abstract interface LoginCallback {
        
        public abstract void onSuccess(@NonNull()
        com.pridalio.android.gamebase.AuthCredential credential, @Nullable()
        com.pridalio.android.gamebase.base.auth.AuthProviderProfile profile);
        
        public abstract void onIntent(@Nullable()
        android.content.Intent data);
        
        public abstract void onError(@NonNull()
        com.pridalio.android.gamebase.base.GamebaseException error);
    }
    
    @Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u0019\u0010\u0003\u001a\u00020\u00022\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H&\u00a2\u0006\u0004\b\u0003\u0010\b\u00a8\u0006\t"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthProvider$c;", "", "Lkotlin/E0;", "a", "()V", "b", "Lcom/pridalio/android/gamebase/base/GamebaseException;", "error", "(Lcom/pridalio/android/gamebase/base/GamebaseException;)V", "gamebase-sdk_release"})
    public static abstract interface UnlinkCallback {
        
        public abstract void onError(@Nullable()
        com.pridalio.android.gamebase.base.GamebaseException error);
        
        public abstract void onCancel();
        
        public abstract void onSuccess();
    }
    
    @Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u0019\u0010\u0003\u001a\u00020\u00022\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H&\u00a2\u0006\u0004\b\u0003\u0010\b\u00a8\u0006\t"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthProvider$b;", "", "Lkotlin/E0;", "a", "()V", "b", "Lcom/pridalio/android/gamebase/base/GamebaseException;", "error", "(Lcom/pridalio/android/gamebase/base/GamebaseException;)V", "gamebase-sdk_release"})
    public static abstract interface LogoutCallback {
        
        public abstract void onError(@Nullable()
        com.pridalio.android.gamebase.base.GamebaseException error);
        
        public abstract void onCancel();
        
        public abstract void onSuccess();
    }
    
    @Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\f\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010"}, d2 = {"Lcom/pridalio/android/gamebase/base/auth/AuthProvider$Companion;", "", "()V", "APPLEID", "", "FACEBOOK", "GOOGLE", "GPGS_V2", "GUEST", "HANGAME", "KAKAOGAME", "LINE", "NAVER", "STEAM", "TWITTER", "WEIBO", "gamebase-sdk_release"}, xi = 48)
    public static final class Companion {
        @NonNull()
        public static final java.lang.String NAVER = "naver";
        @NonNull()
        public static final java.lang.String GPGS_V2 = "gpgs_v2";
        @NonNull()
        public static final java.lang.String FACEBOOK = "facebook";
        @NonNull()
        public static final java.lang.String LINE = "line";
        @NonNull()
        public static final java.lang.String TWITTER = "twitter";
        @NonNull()
        public static final java.lang.String WEIBO = "weibo";
        @NonNull()
        public static final java.lang.String APPLEID = "appleid";
        @NonNull()
        public static final java.lang.String GOOGLE = "google";
        @NonNull()
        public static final java.lang.String KAKAOGAME = "kakaogame";
        @NonNull()
        public static final java.lang.String HANGAME = "hangame";
        @NonNull()
        public static final java.lang.String GUEST = "guest";
        @NonNull()
        public static final java.lang.String STEAM = "steam";
        static final com.pridalio.android.gamebase.base.auth.AuthProvider.Companion $$INSTANCE = new com.pridalio.android.gamebase.base.auth.AuthProvider.Companion();
        
        private Companion() {
            super();
        }
    }
}
