package auth.google

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class GoogleAuthProfile : AuthProviderProfile() {

  /**
   * Each nullable getter casts with as String?, so a missing or null stored value reads as
   * null.
   */
  var displayName: String?
    get() = get("display_name") as String?
    set(value) { put("display_name", value) }

  override fun getUserId(): String = get("id") as String

  fun setUserId(userId: String?) {
    put("id", userId)
  }

  var familyName: String?
    get() = get("family_name") as String?
    set(value) { put("family_name", value) }

  var givenName: String?
    get() = get("given_name") as String?
    set(value) { put("given_name", value) }

  var photoUrl: String?
    get() = get("photo_url") as String?
    set(value) { put("photo_url", value) }

}
