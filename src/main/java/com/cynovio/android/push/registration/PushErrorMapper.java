package com.cynovio.android.push.registration;

/**
 * 디바이스 토큰 에러 코드 매퍼
 *
 */
class PushErrorMapper {

    /**
     * Both codes mean an unknown token and map to 105. Every other server code maps to 104.
     */
    static int mapErrorCode(int errorCode) {
        // 미등록 푸시 토큰
        if (errorCode == 40401 ||
                errorCode == 404000) {
            return 105;
        }

        return 104;
    }
}
