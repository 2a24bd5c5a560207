/*
 * Turns billing response codes into text and into a bounded set of codes. getMessage prefers a
 * message from the caller and otherwise picks fixed text for each code. normalizeResponseCode
 * passes the same thirteen known codes through and folds the rest into one value. Both switches
 * list the same codes, so a code added to one should be added to the other.
 */
package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.StringUtils;

public class BillingResponses {

    @NonNull
    public static String getMessage(int responseCode, @Nullable String message) {
        // A non-empty message always wins, even for code 0. Only null or empty falls through to
        // the code table, so getMessage(7, null) gives the already-owned text.
        if (!StringUtils.isEmpty(message)) {
            return message;
        }

        switch (responseCode) {
            case -3:
                return "Timeout communicating with service.";
            case -2:
                return "Requested feature is not supported.";
            case -1:
                return "Store service is not connected.";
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
            case 12:
                return "A network error occurred during the operation.";
            // Codes outside the table, such as 9 or 10, get this generic text; they are the same
            // codes that normalizeResponseCode folds away.
            default:
                return "Unknown error.";
        }
    }

    // Known response codes are kept; any other code becomes 9999.
    public static int normalizeResponseCode(int responseCode) {
        switch (responseCode) {
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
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
            case 12:
                return 12;
            default:
                return 9999;
        }
    }
}
