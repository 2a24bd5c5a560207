/*
 * Loads a localized strings file from the app's raw resources and returns its whole content as
 * text. Any extension is stripped from the target to get the resource name, and the stream is read
 * with the charset from ResourceCharset. Any failure returns null, with a warning logged only when
 * warnLog is set.
 */
package language.source

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.BufferedReader
import java.io.InputStreamReader

@Keep
internal class FileStringLoader : LocalizedStringsLoader() {
    @SuppressLint("DiscouragedApi")
    override fun loadString(
        context: Context,
        target: String,
        warnLog: Boolean,
    ): String? {
        var filename = target

        // Resource identifiers have no extension
        if (target.indexOf(".") >= 0) {
            // The name is cut at the first dot, so "strings.json" becomes "strings" and "a.b.json"
            // becomes "a".
            filename = target.substring(0, target.indexOf("."))
        }

        return try {
            // 1. get file inputstream
            val resources = context.resources
            val inputStream =
                resources.openRawResource(
                    resources.getIdentifier(
                        filename,
                        "raw",
                        context.packageName,
                    ),
                )

            // 2. convert inputstream into string
            val inputStreamReader = InputStreamReader(inputStream, ResourceCharset.get())
            val result = BufferedReader(inputStreamReader).readText()

            inputStream.close()
            result
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }

    companion object {
        private const val TAG = "GamebaseStringLoader"
    }
}
