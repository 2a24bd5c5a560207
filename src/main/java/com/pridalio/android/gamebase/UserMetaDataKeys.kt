package com.pridalio.android.gamebase

// todo 이후 다른 곳도 migration 하기
object UserMetaDataKeys {
    /**
     * Shared parameter key for user meta requests; CompletePurchaseRequest writes the same name as
     * a literal.
     */
    const val userMetaDataKey = "userMetaData"
}
