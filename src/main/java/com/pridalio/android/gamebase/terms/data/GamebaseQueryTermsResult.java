package com.pridalio.android.gamebase.terms.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.device.StringUtil;

import java.util.List;

/**
 * The "terms" object of a queryTerms response: which terms version is in force and the items the
 * user has or has not agreed to.
 */
public class GamebaseQueryTermsResult extends ValueObject {
    public int termsSeq;
    public String termsVersion;
    public String termsCountryType;
    public List<GamebaseTermsContentDetail> contents;

    /**
     * Null or empty data gives null, like GamebaseShowTermsViewResult.from.
     */
    @Nullable
    public static GamebaseQueryTermsResult from(@Nullable String data) {
        if (StringUtil.isNullOrEmpty(data)) {
            return null;
        }
        return ValueObject.fromJson(data, GamebaseQueryTermsResult.class);
    }
}
