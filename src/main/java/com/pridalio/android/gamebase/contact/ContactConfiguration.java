/*
 * Carries optional contact settings: a user name, an additional URL, extra data and additional
 * parameters. The object can only be created through its Builder. The Builder starts with null
 * strings and empty maps, so the map getters never return null.
 */
package com.pridalio.android.gamebase.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

public class ContactConfiguration extends ValueObject {

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    private final String mAdditionalURL;
    private final Map<String, String> mAdditionalParameters;
    private final Map<String, String> mExtraData;
    private final String mUserName;

    @NonNull
    public Map<String, String> getAdditionalParameters() {
        return mAdditionalParameters;
    }

    @Nullable
    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    @NonNull
    public Map<String, String> getExtraData() {
        return mExtraData;
    }

    @Nullable
    public String getUserName() {
        return mUserName;
    }

    /**
     * Takes the Builder's map instances as they are, so set calls on the same Builder after
     * build() also show up in this object and in any other object built from it.
     */
    private ContactConfiguration(Builder builder) {
        mUserName = builder.mUserName;
        mExtraData = builder.mExtraData;
        mAdditionalURL = builder.mAdditionalURL;
        mAdditionalParameters = builder.mAdditionalParameters;
    }

    /**
     * Each setter returns the Builder for chaining; the string setters replace the earlier value,
     * while the map setters merge into it.
     */
    public static class Builder {

        private String mAdditionalURL;
        private Map<String, String> mAdditionalParameters;
        private Map<String, String> mExtraData;
        private String mUserName;

        private Builder() {
            mUserName = null;
            mExtraData = new HashMap<>();
            mAdditionalURL = null;
            mAdditionalParameters = new HashMap<>();
        }

        @NonNull
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        @NonNull
        public Builder setAdditionalParameters(@NonNull Map<String, String> additionalParameters) {
            if (additionalParameters != null) {
                mAdditionalParameters.putAll(additionalParameters);
            }
            return this;
        }

        @NonNull
        public Builder setAdditionalURL(@NonNull String additionalURL) {
            mAdditionalURL = additionalURL;
            return this;
        }

        @NonNull
        public Builder setExtraData(@NonNull Map<String, String> extraData) {
            if (extraData != null) {
                mExtraData.putAll(extraData);
            }
            return this;
        }

        @NonNull
        public Builder setUserName(@NonNull String userName) {
            mUserName = userName;
            return this;
        }
    }

}
