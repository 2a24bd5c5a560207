/*
 * Groups the string values the IAP code uses for progress states, purchase states, source types
 * and service types. Each group is an annotation type whose fields are implicitly public static
 * final Strings. They are compile-time constants, referenced as, for example,
 * IapConstants.PurchaseState.CONSUMED. SOURCE retention drops any use of these annotations from
 * compiled code.
 */
package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 인 앱 서비스 연동에 사용되는 상수 모음
 */
public final class IapConstants {
    /**
     * 진행 상태 값
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgressState {
        /**
         * 성공
         */
        String SUCCESS = "success";

        /**
         * 취소
         */
        String CANCELED = "canceled";

        /**
         * 보류
         */
        String PENDING = "pending";

        /**
         * 실패
         */
        String FAIL = "fail";

        /**
         * 시작
         */
        String START = "start";

        /**
         * 종료
         */
        String END = "end";
    }

    /**
     * 구매 상태
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * 예약 함
         */
        String RESERVED = "RESERVED";
        /**
         * Purchase-state values are upper-case and equal to their field names, unlike the
         * lower-case ProgressState values.
         */
        String PURCHASING = "PURCHASING";
        String PURCHASED = "PURCHASED";
        String ACKNOWLEDGED = "ACKNOWLEDGED";
        String VERIFIED = "VERIFIED";
        String STATUS_CHANGED = "STATUS_CHANGED";
        /**
         * 소비됨
         */
        String CONSUMED = "CONSUMED";
        String REPROCESS = "REPROCESS";
    }

    /**
     * 소스유형
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
        String SDK = "SDK";
        String STORE = "STORE";
    }

    /**
     * 서비스 유형
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceType {
        String CLIENT = "CLIENT";
        String SERVER = "SERVER";
    }
}
