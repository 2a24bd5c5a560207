/*
 * Reads a named asset file into a string using the charset from ResourceCharset.
 */
package language.source

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.InputStreamReader

@Keep
class AssetStringLoader : LocalizedStringsLoader() {
    /**
     * Returns null instead of throwing for any exception, such as a missing asset or a decoding
     * failure. It logs a warning only when warnLog is set.
     */
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            // target is a path inside the app's assets, not a file system path.
            val inputStream = context.assets.open(target)
            val inputStreamReader = InputStreamReader(inputStream, ResourceCharset.get())
            val string = inputStreamReader.buffered().readText()
            inputStream.close()
            string
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w(
                    TAG,
                    "Could not load resource file. This file does not exist or has invalid format."
                )
            }
            null
        }
    }

    companion object {
        private const val TAG = "GamebaseStringLoader"
    }
}
