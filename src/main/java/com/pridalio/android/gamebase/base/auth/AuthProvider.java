/*
 * Defines the contract for sign-in provider adapters, together with the lowercase name strings
 * that identify each provider. A caller hands an Activity and an AuthProviderConfiguration to
 * initialize and then login, and receives the outcome through the nested LoginCallback. State can
 * then be read back through isLoggedIn, getUserId, getAccessToken, getProfile and getError. logout
 * and unlink report through their own callbacks, and onActivityResult lets the hosting activity
 * pass its results on to the adapter.
 */
package com.pridalio.android.gamebase.base.auth;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract interface AuthProvider {
    /**
     * Each provider name has an identical copy in Companion, so AuthProvider.GOOGLE and
     * AuthProvider.Companion.GOOGLE both hold "google"; a new provider must be added in both
     * places to keep them in step.
     */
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
    /**
     * Refers to the single Companion object held in Companion.$$INSTANCE.
     */
    @NonNull()
    public static final com.pridalio.android.gamebase.base.auth.AuthProvider.Companion Companion = com.pridalio.android.gamebase.base.auth.AuthProvider.Companion.$$INSTANCE;
    
    public abstract void initialize(@NonNull()
    android.app.Activity activity, @NonNull()
    com.pridalio.android.gamebase.AuthProviderConfiguration authProviderConfiguration);
    
    /**
     * Activity and configuration must be non-null, but callers may pass null for the callback.
     */
    public abstract void login(@NonNull()
    android.app.Activity activity, @NonNull()
    com.pridalio.android.gamebase.AuthProviderConfiguration authProviderConfiguration, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.LoginCallback callback);
    
    /**
     * Unlike login and unlink, this accepts a null activity as well as a null callback.
     */
    public abstract void logout(@Nullable()
    android.app.Activity activity, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback callback);
    
    public abstract void unlink(@NonNull()
    android.app.Activity activity, @Nullable()
    com.pridalio.android.gamebase.base.auth.AuthProvider.UnlinkCallback callback);
    
    /**
     * May return null, so callers must check the profile before reading from it.
     */
    @Nullable()
    public abstract com.pridalio.android.gamebase.base.auth.AuthProviderProfile getProfile();
    
    public abstract boolean isLoggedIn();
    
    /**
     * Nullable, so callers must handle the case where no error is returned.
     */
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
    
    /**
     * The data Intent may be null, since an activity result can come back without one.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable()
    android.content.Intent data);
    
    public static abstract interface LoginCallback {
        
        /**
         * The credential is non-null, while the profile may be null.
         */
        public abstract void onSuccess(@NonNull()
        com.pridalio.android.gamebase.AuthProviderCredential credential, @Nullable()
        com.pridalio.android.gamebase.base.auth.AuthProviderProfile profile);
        
        /**
         * The Intent handed over here may be null.
         */
        public abstract void onIntent(@Nullable()
        android.content.Intent data);
        
        /**
         * Unlike onError in UnlinkCallback and LogoutCallback, the error here is non-null.
         */
        public abstract void onError(@NonNull()
        com.pridalio.android.gamebase.base.GamebaseException error);
    }
    
    public static abstract interface UnlinkCallback {
        
        /**
         * The error may be null here, and cancellation is reported through onCancel, apart from
         * failure.
         */
        public abstract void onError(@Nullable()
        com.pridalio.android.gamebase.base.GamebaseException error);
        
        public abstract void onCancel();
        
        public abstract void onSuccess();
    }
    
    public static abstract interface LogoutCallback {
        
        /**
         * Same shape as UnlinkCallback: a nullable error, plus separate cancel and success
         * outcomes.
         */
        public abstract void onError(@Nullable()
        com.pridalio.android.gamebase.base.GamebaseException error);
        
        public abstract void onCancel();
        
        public abstract void onSuccess();
    }
    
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
        
        /**
         * Private, so $$INSTANCE above is the only instance created from within this class.
         */
        private Companion() {
            super();
        }
    }
}
