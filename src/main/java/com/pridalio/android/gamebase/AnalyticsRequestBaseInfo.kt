/*
 * App constants plus optional identity fields, which each request reads once when it is
 * constructed.
 */
package com.pridalio.android.gamebase

data class AnalyticsRequestBaseInfo(
    val appId: String,
    val clientVersion: String,
    val serverApiVersion: String
) {
    var deviceKey: String? = null
    var userId: String? = null
    var idpCode: String? = null
    var thirdIdpCode: String? = null
}
