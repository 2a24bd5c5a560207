package com.pridalio.android.gamebase.base.agesignal;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;

import androidx.annotation.NonNull;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0002\b\u0002\b\u0087\u0002\u0018\0 \u00022\u00020\u0001:\u0001\u0002B\0\u00a8\u0006\u0003"}, d2 = {"Lcom/pridalio/android/gamebase/base/agesignal/GamebaseAgeSignalsVerificationStatus;", "", "Companion", "gamebase-sdk_release"}, xi = 48)
public @interface GamebaseAgeSignalsVerificationStatus {
    public static final int VERIFIED = 0;
    public static final int SUPERVISED = 1;
    public static final int SUPERVISED_APPROVAL_PENDING = 2;
    public static final int SUPERVISED_APPROVAL_DENIED = 3;
    public static final int UNKNOWN = 4;
    @NonNull()
    public static final com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsVerificationStatus.Companion Companion = com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsVerificationStatus.Companion.$$INSTANCE;

    @Metadata(mv = {1, 8, 0}, k = 1, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t"}, d2 = {"Lcom/pridalio/android/gamebase/base/agesignal/GamebaseAgeSignalsVerificationStatus$Companion;", "", "()V", "SUPERVISED", "", "SUPERVISED_APPROVAL_DENIED", "SUPERVISED_APPROVAL_PENDING", "UNKNOWN", "VERIFIED", "gamebase-sdk_release"}, xi = 48)
    public static final class Companion {
        public static final int VERIFIED = 0;
        public static final int SUPERVISED = 1;
        public static final int SUPERVISED_APPROVAL_PENDING = 2;
        public static final int SUPERVISED_APPROVAL_DENIED = 3;
        public static final int UNKNOWN = 4;
        static final com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsVerificationStatus.Companion $$INSTANCE = new com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsVerificationStatus.Companion();
        
        private Companion() {
            super();
        }
    }
}
