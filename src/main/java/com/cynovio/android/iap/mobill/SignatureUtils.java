/*
 * Computes request signatures. The key is derived from the app key and the request time, and the
 * signed message is the request URL, plus the body for MobillRequest. buildSigningPayload forms
 * the key text and rotates it by getTimeOffset, hmacBase64 signs and Base64-encodes, and
 * signPayload joins the two. The same requestedAt must feed both the key and any timestamp sent
 * with the request, or a recomputed signature will not match.
 */
package com.cynovio.android.iap.mobill;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

class SignatureUtils {

    @NonNull
    static String signRequest(@NonNull MobillRequest request, long requestedAt) throws NoSuchAlgorithmException, InvalidKeyException {

        // String concatenation turns a null body into the text "null", so a bodiless request still
        // signs deterministically.
        String data = request.getUrl() + request.getBody();

        return SignatureUtils.signPayload(data, request.getAppKey(), requestedAt);
    }

    @NonNull
    static String signSignedRequest(@NonNull SignedRequest request, long requestedAt) throws NoSuchAlgorithmException, InvalidKeyException {
        // Only the URL text is signed here, so for SignedRequest the query string is the sole
        // variable content.
        return SignatureUtils.signPayload(request.getUrl().toString(), request.getAppKey(), requestedAt);
    }

    @VisibleForTesting
    @NonNull
    static String rotateLeft(String stringToRotate, int count) {
        // Rotation wraps modulo the length, so rotateLeft("abcdef", 2) gives "cdefab" and a count
        // of 8 acts like 2. An empty string throws ArithmeticException, but the signing payload
        // always contains the timestamp digits.
        int anchorIndex = count % stringToRotate.length();
        String leftPart = stringToRotate.substring(anchorIndex);
        String rightPart = stringToRotate.substring(0, anchorIndex);
        return leftPart + rightPart;
    }

    @VisibleForTesting
    @NonNull
    static String buildSigningPayload(@NonNull String appKey, long requestedAt) {

        // App key, timestamp and the sum of the UTC time fields, rotated by the time offset
        Calendar gmtCalendar = utcCalendar(requestedAt);
        // The parentheses make the three fields add numerically before concatenation. For example,
        // appKey "key" with requestedAt 1000 is 00:00:01 UTC, whose fields sum to 1, giving
        // "key10001".
        String signingPayload = appKey + requestedAt + (gmtCalendar.get(Calendar.HOUR_OF_DAY) + gmtCalendar.get(Calendar.MINUTE) + gmtCalendar.get(Calendar.SECOND));
        int offset = getTimeOffset(requestedAt);

        // For requestedAt 1000 the offset is -1, so "key10001" rotates left by 1 to "ey10001k". An
        // offset of 0 takes the right branch and leaves the text unchanged.
        return offset < 0 ? rotateLeft(signingPayload, Math.abs(offset)) : rotateRight(signingPayload, Math.abs(offset));
    }

    @VisibleForTesting
    @NonNull
    static String hmacBase64(@NonNull String message, @NonNull String key) throws InvalidKeyException, NoSuchAlgorithmException {
        // getBytes uses the default charset, so app keys and URLs outside ASCII depend on it being
        // the same wherever the signature is checked.
        byte[] itemBytes = com.cynovio.android.crypto.HmacSigner.sign(message.getBytes(), key.getBytes());
        // NO_WRAP keeps the Base64 text on one line, which suits a header value.
        return Base64.encodeToString(itemBytes, Base64.NO_WRAP);
    }

    @VisibleForTesting
    @NonNull
    static String signPayload(@NonNull String data, @NonNull String appKey, long requestedAt) throws InvalidKeyException, NoSuchAlgorithmException {
        // The derived payload is the HMAC key and data is the message, which reverses the order of
        // the arguments passed to hmacBase64.
        String signingKey = buildSigningPayload(appKey, requestedAt);
        return SignatureUtils.hmacBase64(data, signingKey);
    }

    private static Calendar utcCalendar(long timestamp) {
        // UTC is fixed so the same timestamp yields the same fields on every device, whatever its
        // local zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    static int getTimeOffset(long requestedAt) {
        Calendar gmtCalendar = utcCalendar(requestedAt);
        int day = gmtCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = gmtCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = gmtCalendar.get(Calendar.MINUTE);
        int second = gmtCalendar.get(Calendar.SECOND);

        // The sign is -1 only when minute is less than second. For example, day 15, hour 3, minute
        // 10 and second 20 give -1 times |15-3|, which is -12.
        int sign = minute - second < 0 ? -1 : 1;

        // The magnitude runs from 0 to 31, the maximum coming from day 31 at hour 0.
        return sign * (Math.abs(day - hour));
    }

    @VisibleForTesting
    @NonNull
    static String rotateRight(String stringToRotate, int count) {
        // For example, rotateRight("abcdef", 2) splits at index 4 and gives "efabcd". A count of 0
        // splits at the full length and leaves the text unchanged.
        int anchorIndex = stringToRotate.length() - (count % stringToRotate.length());
        String leftPart = stringToRotate.substring(anchorIndex);
        String rightPart = stringToRotate.substring(0, anchorIndex);
        return leftPart + rightPart;
    }
}
