/*
 * Wraps a LINE user's profile as an AuthProviderProfile: the constructor copies each value into
 * the inherited map through put, leaving out a null picture URL or status message, and the getters
 * return the constructor values directly.
 */
package com.pridalio.android.gamebase.auth.line.support

import android.net.Uri

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class LineAuthProfile(
    private val userId: String,
    private val displayName: String,
    private val pictureUrl: Uri?,
    private val statusMessage: String?
) : AuthProviderProfile() {

    init {
        put("userId", userId)
        put("displayName", displayName)
        if (pictureUrl != null) {
            put("pictureUrl", pictureUrl)
        }
        if (statusMessage != null) {
            put("statusMessage", statusMessage)
        }
    }

    override fun getUserId(): String {
        return userId
    }

    fun getDisplayName(): String {
        return displayName
    }

    fun getPictureUrl(): Uri? {
        return pictureUrl;
    }

    fun getStatusMessage(): String? {
        return statusMessage;
    }
}
