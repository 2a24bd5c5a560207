/*
 * Holds the settings for a community screen: an optional forced URL, a background color, extra
 * data, an additional URL and additional parameters. The constructor is private, so callers get a
 * Builder from newBuilder, chain its setters and then call build.
 */
package com.pridalio.android.gamebase.community

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

class CommunityConfiguration private constructor(
    val forcedURL: String?,
    val backgroundColor: Int,
    val extraData: Map<String, String>,
    val additionalURL: String?,
    val additionalParameters: Map<String, String>
) : ValueObject() {

    /**
     * Each setter returns the same builder so calls can be chained, and any value left unset keeps
     * the default given below.
     */
    @Keep
    class Builder {
        private var forcedURL: String? = null
        /**
         * This default stays in place when no color setter is called, or when only the string form
         * is used and it fails to parse.
         */
        private var backgroundColor: Int = Color.parseColor("#CC000000")
        private var extraData: MutableMap<String, String> = HashMap()
        private var additionalURL: String? = null
        private var additionalParameters: MutableMap<String, String> = HashMap()

        fun build(): CommunityConfiguration {
            return CommunityConfiguration(forcedURL, backgroundColor, extraData,
                additionalURL, additionalParameters
            )
        }

        /**
         * putAll merges into the map already held instead of replacing it, and setExtraData works
         * the same way: setting {a=1} and then {a=2, b=3} leaves {a=2, b=3}.
         */
        fun setAdditionalParameters(additionalParameters: Map<String, String>): Builder {
            this.additionalParameters.putAll(additionalParameters)
            return this
        }

        fun setAdditionalURL(additionalURL: String?) : Builder {
            this.additionalURL = additionalURL
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        // Keeps the previous color when the string cannot be parsed.
        fun setBackgroundColor(backgroundColor: String): Builder {
            try {
                this.backgroundColor = Color.parseColor(backgroundColor)
            } catch (e: Exception) {
                Logger.w("CommunityConfiguration", "Invalid color format: ${e.message}")
            }
            return this
        }

        fun setExtraData(extraData: Map<String, String>): Builder {
            this.extraData.putAll(extraData)
            return this
        }

        fun setForcedURL(forcedURL: String?): Builder {
            this.forcedURL = forcedURL
            return this
        }
    }

    companion object {
        @Keep
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
