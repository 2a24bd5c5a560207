package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single flag, fixed at build time.
 */
public final class IapQueryPurchasesParams {
    private static final String QUERY_ALL_STORES_KEY = "isQueryAllStores";

    private final boolean queryAllStores;

    /**
     * {@link IapQueryPurchasesParamsBuilder}의 인스턴스를 생성합니다.
     *
     * @return {@link IapQueryPurchasesParamsBuilder} 인스턴스
     */
    public static IapQueryPurchasesParamsBuilder newBuilder() {
        return new IapQueryPurchasesParamsBuilder();
    }

    /**
     * 구매 내역 조회 시 전체 상점에 대한 구매 내역 여부를 얻습니다.
     *
     * @return 전체 상점에 대한 구매 내역 여부
     */
    public boolean isQueryAllStores() {
        return queryAllStores;
    }

    /**
     * putOpt does not omit a boolean, so isQueryAllStores is always present in the JSON, even when
     * false.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(QUERY_ALL_STORES_KEY, queryAllStores);
    }

    /**
     * Indents with 2 spaces. On failure it prints the stack trace and returns null.
     */
    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "IapQueryPurchasesParams: " + toPrettyJson();
    }

    /**
     * Private, so instances only come from the builder.
     */
    private IapQueryPurchasesParams(boolean queryAllStores) {
        this.queryAllStores = queryAllStores;
    }

    /**
     * 구매 내역 조회를 위한 변수를 세팅하는 빌더 클래스입니다.
     */
    public static class IapQueryPurchasesParamsBuilder {
        /**
         * Stays false unless setQueryAllStores(true) is called before build().
         */
        private boolean queryAllStores = false;

        /**
         * {@link IapQueryPurchasesParams}의 인스턴스를 생성합니다.
         *
         * @return {@link IapQueryPurchasesParams} 인스턴스
         */
        @NonNull
        public IapQueryPurchasesParams build() {
            return new IapQueryPurchasesParams(queryAllStores);
        }

        /**
         * 구매 내역 조회 시 전체 상점에 대한 구매 내역 여부를 세팅합니다.
         *
         * @param queryAllStores 구매 내역 조회 시 전체 상점에 대한 구매 내역 여부
         * @return 현재 빌더 클래스
         */
        @NonNull
        public IapQueryPurchasesParamsBuilder setQueryAllStores(boolean queryAllStores) {
            this.queryAllStores = queryAllStores;

            return this;
        }
    }
}
