/*
 * Fixes the presence API id to setUserMeta; subclasses add the metadata parameter.
 */
package com.pridalio.android.gamebase

open class SetUserMetaRequest(baseInfo: AnalyticsRequestBaseInfo) : PresenceRequest("setUserMeta", baseInfo) {
    companion object
}
