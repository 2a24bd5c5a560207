/*
 * Collapses internal error codes into a smaller set of result codes, and several inputs can share
 * one output. For example, 9 and 1100 both give 5, while 1106 and 1119 both give 103.
 */
package errors;

public class ErrorCodeMapper {

    // Maps an internal error code to a result code; unlisted codes map to 6.
    public static int mapCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return 0;
            case 1:
                return 12;
            case 8:
                return 101;
            case 9:
            case 1100:
                return 5;
            case 1103:
                return 106;
            case 1106:
            case 1119:
                return 103;
            case 5024:
                return 104;
            case 5025:
                return 105;
            default:
                return 6;
        }
    }
}
