/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk;

import java.util.NoSuchElementException;

public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;
    private final LineApiError errorData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData, LineApiError.DEFAULT);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError error) {
        return new LineApiResponse<>(code, null, error);
    }

    public boolean isSuccess() { return responseCode == LineApiResponseCode.SUCCESS; }

    public LineApiResponseCode getResponseCode() { return responseCode; }

    public R getResponseData() {
        if (responseData == null) {
            throw new NoSuchElementException("response data is null. Please check result by isSuccess before.");
        }
        return responseData;
    }

    public LineApiError getErrorData() { return errorData; }
}
