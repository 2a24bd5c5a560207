/*
 * Maps server error codes 40401 and 404000 to 105; all other codes to 104.
 */
package com.cynovio.android.push.flow;

class ErrorCodeMapper {
    static int mapErrorCode(int serverErrorCode) {
        switch (serverErrorCode) {
            case 40401:
            case 404000:
                return 105;

            default:
                return 104;
        }
    }
}
