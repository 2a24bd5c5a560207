package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.StringUtils;

/**
 * 스토어의 응답 코드를 내부에서 사용하는 에러 코드로 변경하기 위한 클래스.
 */
public class BillingResponses {

    /**
     * 스토어의 응답 코드를 내부 에러 코드로 변환한다.
     *
     * @param responseCode 스토어의 응답 코드
     * @return 내부 에러 코드
     */
    public static int normalizeResponseCode(int responseCode) {
        // Known codes pass through unchanged. Any other code, including ones the store adds later,
        // becomes 9999. Add a new code here and in getErrorMessage together.
        switch (responseCode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case 12:
                return 12;
            default:
                return 9999;
        }
    }

    /**
     * 스토어의 에러 코드에 대한 에러 메시지를 반환한다.
     *
     * @param responseCode 스토어의 에러 코드
     * @param debugMessage 스토어에서 제공하는 에러 메시지
     * @return debugMessage 가 비어 있으면 responseCode 에 대한 에러 메시지, 아니면 debugMessage
     */
    @NonNull
    public static String getErrorMessage(int responseCode, @Nullable String debugMessage) {
        // A non-empty store message takes priority over the fixed text. Null and empty messages
        // both fall through to the switch.
        if (!StringUtils.isNullOrEmpty(debugMessage)) {
            return debugMessage;
        }

        // This switch covers the same codes as normalizeResponseCode, so 9999 and any unlisted
        // code give "Unknown error.".
        switch (responseCode) {
            case 0:
                return "Success.";
            case 1:
                return "User canceled.";
            case 2:
                return "Service is unavailable.";
            case 3:
                return "API version is not supported.";
            case 4:
                return "Requested product is unavailable.";
            case 5:
                return "Developer error.";
            case 6:
                return "Fatal error during the API action.";
            case 7:
                return "Failure to purchase since product is already owned.";
            case 8:
                return "Failure to consume since product is not owned.";
            case -3:
                return "Timeout communicating with service.";
            case -2:
                return "Requested feature is not supported.";
            case -1:
                return "Store service is not connected.";
            case 12:
                return "A network error occurred during the operation.";
            default:
                return "Unknown error.";
        }
    }
}
