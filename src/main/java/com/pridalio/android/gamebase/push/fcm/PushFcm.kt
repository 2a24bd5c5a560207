/*
 * Supplies the FCM push adapter: a fixed version string, and a validate check that every string
 * resource named in a comma-separated manifest meta-data value exists, returning the first failure
 * as a GamebaseException, or null.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.util.readStringMetaData
import com.pridalio.android.gamebase.device.CommonUtility

@Keep
object PushFcm : Pushable {
    override fun getAdapterVersion(): String {
        return "2.81.0"
    }

    override fun validate(context: Context): GamebaseException? {
        return try {
            // firebase resource가 정의되지 않았을 때
            val resourcesVar = readStringMetaData(context, "com.gamebase.sdk.push.firebase.resources_validate", null).first
            if (resourcesVar != null) {
                // Names are split on commas only and not trimmed, so "a, b" looks up " b" with its
                // leading space.
                val split = resourcesVar.split(",")

                for (rep in split) {
                    if (!CommonUtility.isNonZero(CommonUtility.getResourceId(context, rep, "string"))) {
                        return GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.push.fcm.PushFcm",
                            GamebaseError.PUSH_UNKNOWN_ERROR,
                            "While using the Push-FCM module, the '$rep' value is not defined."
                        )
                    }
                }
            }
            // Reached when the meta-data entry is absent or every listed name resolved.
            null
        } catch (e: Exception) {
            // Any exception during the lookup becomes a PUSH_UNKNOWN_ERROR carrying it as the
            // cause.
            GamebaseException("com.pridalio.android.gamebase.push.fcm.PushFcm", GamebaseError.PUSH_UNKNOWN_ERROR, e)
        }
    }
}
