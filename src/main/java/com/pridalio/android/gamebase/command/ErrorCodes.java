/*
 * Groups integer result codes into nested classes: common, auth, network and transfer. Auth codes
 * run 38290 to 38294, mapping codes 38500 to 38503 and transfer codes 38600 to 38602, so those
 * ranges do not overlap. Like other compile-time constants, these values are copied into callers.
 */
package com.pridalio.android.gamebase.command;

public class ErrorCodes {
    public static class CommonErrorCodes {
        public static final int unknownError = 64206;
        /**
         * The only negative code here; every other value is positive.
         */
        public static final int noResultCode = -1;
        public static final int successCode = 1000;
        public static final int pendingCode = 1001;
        public static final int sessionExpired = 41750;
        public static final int mappingNotFound = 38500;
        public static final int mappingConflict = 38501;
        public static final int mappingLimitExceeded = 38502;
        public static final int mappingInvalid = 38503;
    }

    public static class AuthErrorCodes {
        public static final int tokenInvalid = 38290;
        public static final int idPLoginFailed = 38291;
        public static final int withdrawalFailed = 38292;
        public static final int temporaryWithdrawalFailed = 38293;
        public static final int shortTermTicketFailed = 38294;
    }

    public static class NetworkErrorCodes {
        /**
         * The only six-digit code in these groups.
         */
        public static final int networkTimeout = 109001;
    }

    public static class TransferErrorCodes {
        public static final int transferNotFound = 38600;
        public static final int transferExpired = 38601;
        public static final int transferLimitExceeded = 38602;
    }

}
