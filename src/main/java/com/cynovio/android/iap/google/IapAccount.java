package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.security.Hasher;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자의 계정 정보
 *
 * 사용자 계정 정보를 보관하고 성형화된 JSON 문자열 응답을 생성합니다 .
 *
 * 사용자 계정 아이디의 Hash 값을 생성하고 두 값을 json 문자열 형태로 표현합니다.
 */
public class IapAccount {
    @NonNull
    private final String accountId;
    @NonNull
    private final String obfuscatedAccountId;

    /**
     * Callers reach this only through fromAccountId, which derives the second id from the first.
     */
    private IapAccount(@NonNull String accountId, @NonNull String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @NonNull
    private static String hashAccountId(@NonNull String accountId) throws IapException {
        try {
            return Hasher.getInstance().hash(accountId).toString();
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.fromServiceThrowable(e);
        }
    }

    @NonNull
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("accountId", accountId);
        json.putOpt("obfuscatedAccountId", obfuscatedAccountId);

        return json;
    }


    /**
     * 사용자의 계정 정보를 보관하는 객체 {@link IapAccount} 객체를 생성합니다.
     *
     * @param accountId 사용자 계정 ID
     * @return {@link IapAccount}
     */
    public static IapAccount fromAccountId(@NonNull String accountId) throws IapException {
        return new IapAccount(accountId, hashAccountId(accountId));
    }

    /**
     * 사용자 계정 ID를 반환합니다.
     *
     * @return 사용자 계정 ID
     */
    @NonNull
    public String getAccountId() {
        return accountId;
    }

    /**
     * 보관하고 있는 계정 아이디과 {@code accountId} 와 일치하는 확인 합니다.
     *
     * @param accountId 비교할 사용자 계정 아이디
     * @return 두 계정의 아이디 일치 여부
     */
    public boolean matchesAccountId(@Nullable String accountId) {
        // String.equals returns false for null, so a null argument never matches.
        return (this.accountId.equals(accountId));
    }

    /**
     * 사용자 계정 ID의 Hash 값을 반환합니다.
     *
     * @return 사용자 계정 ID의 Hash값
     */
    @NonNull
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * 보관하고 있는 정보와 Hash 값이 {@code obfuscatedAccountId} 와 일치하는지 확인합니다.
     *
     * @param obfuscatedAccountId 비교할 사용자 계정 ID의 Hash 값
     * @return {@code obfuscatedAccountId} 일치 여부
     */
    public boolean matchesObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
        return (this.obfuscatedAccountId.equals(obfuscatedAccountId));
    }

    @Override
    public boolean equals(Object o) {
        // Null and objects of other classes are rejected before the identity shortcut. Both fields
        // must match for equality.
        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        IapAccount account = (IapAccount) o;

        return (this.accountId.equals(account.accountId)) &&
                this.obfuscatedAccountId.equals(account.obfuscatedAccountId);
    }

    /**
     * 보관한 사용자 계정 정보를 json 형태의 문자열로 표현합니다.
     *
     * @return json 형태의 문자열
     */
    @Nullable
    public String toPrettyJson() {
        try {
            // Output is indented by two spaces. On a JSONException the trace is printed and null
            // is returned, which toString then shows as "IapAccount: null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal accounts always have equal
        // hash codes.
        int result = 17;
        result = 31 * result + accountId.hashCode();
        result = 31 * result + obfuscatedAccountId.hashCode();

        return result;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapAccount: " + toPrettyJson();
    }
}
