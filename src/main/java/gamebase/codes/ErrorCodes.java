/*
 * Groups integer error codes into nested constant classes by area: general, login, withdrawal and
 * transfer. Codes inside a group are mostly consecutive, for example 38600 to 38602 for login.
 */
package gamebase.codes;

/** Gamebase 에러 코드 */
public class ErrorCodes {

    /** 일반적인 오류 코드 */
    public static class GeneralCodes {

        public static final int GENERAL_CODE_1 = 64206;

        public static final int GENERAL_CODE_2 = 1000;

        public static final int GENERAL_CODE_3 = 1001;

        /**
         * This is the only negative code here.
         */
        public static final int GENERAL_CODE_4 = -1;

        public static final int GENERAL_CODE_5 = 41750;

        /**
         * Codes 6 through 9 run consecutively from 38500 to 38503.
         */
        public static final int GENERAL_CODE_6 = 38500;

        public static final int GENERAL_CODE_7 = 38501;

        public static final int GENERAL_CODE_8 = 38502;

        public static final int GENERAL_CODE_9 = 38503;
    }

    /** 로그인 관련 에러 코드 */
    public static class LoginCodes {

        public static final int LOGIN_ERROR_1 = 38600;

        public static final int LOGIN_ERROR_2 = 38601;

        public static final int LOGIN_ERROR_3 = 38602;
    }

    /** 탈퇴 관련 에러 코드 */
    public static class WithdrawCodes {

        public static final int WITHDRAW_ERROR_1 = 109001;
    }

    /** Transfer 관련 에러 코드 */
    public static class TransferCodes {

        /**
         * Transfer codes run consecutively from 38290 to 38294.
         */
        public static final int TRANSFER_ERROR_1 = 38290;

        public static final int TRANSFER_ERROR_2 = 38291;

        public static final int TRANSFER_ERROR_3 = 38292;

        public static final int TRANSFER_ERROR_4 = 38293;

        public static final int TRANSFER_ERROR_5 = 38294;
    }
}
