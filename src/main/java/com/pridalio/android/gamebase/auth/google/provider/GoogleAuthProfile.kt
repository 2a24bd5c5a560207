/*
 * Stores Google account profile fields as entries of the inherited AuthProviderProfile under fixed
 * string keys. Each accessor reads its key with a cast and writes it with put.
 */
package com.pridalio.android.gamebase.auth.google.provider

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * The class that contains the profile information of the google account.
 */
class GoogleAuthProfile : AuthProviderProfile() {
    override fun getUserId(): String {
        // The non-null cast throws when the entry under "id" is null or is not a String.
        return this["id"] as String
    }

    fun setUserId(id: String?) {
        put("id", id)
    }

    var photoUrl: String?
        get() = this["photo_url"] as String?
        set(photoUrl) {
            put("photo_url", photoUrl)
        }
    var displayName: String?
        get() = this["display_name"] as String?
        set(displayName) {
            put("display_name", displayName)
        }
    var givenName: String?
        get() = this["given_name"] as String?
        set(givenName) {
            put("given_name", givenName)
        }
    var familyName: String?
        get() = this["family_name"] as String?
        set(familyName) {
            put("family_name", familyName)
        }
}
