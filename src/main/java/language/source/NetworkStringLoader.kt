/*
 * Fetches strings text from the target URL with a blocking OkHttp call, using one client per
 * loader instance. A response outside 2xx, a missing body, an invalid URL or any I/O exception all
 * yield null.
 */
package language.source

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import okhttp3.OkHttpClient
import okhttp3.Request

@Keep
internal class NetworkStringLoader : LocalizedStringsLoader() {
    private val client = OkHttpClient.Builder().build()

    override fun loadString(
        context: Context,
        target: String,
        warnLog: Boolean,
    ): String? {
        return try {
            val request: Request =
                Request.Builder()
                    .url(target)
                    .build()

            // execute() blocks the calling thread until the response arrives.
            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                if (warnLog) Logger.w(TAG, "Could not load resource file via network.")
                null
            } else {
                // A response without a body yields null.
                response.body?.string()
            }
        } catch (e: Exception) {
            if (warnLog) Logger.w(TAG, "Could not load resource file via network.")
            null
        }
    }

    companion object {
        private const val TAG = "GamebaseStringLoader"
    }
}
