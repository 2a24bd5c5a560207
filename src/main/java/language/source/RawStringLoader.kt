/*
 * Returns the target string itself as the strings content, ignoring context and warnLog.
 */
package language.source

import android.content.Context
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

internal object RawStringLoader : LocalizedStringsLoader() {
    override fun loadString(
        context: Context,
        target: String,
        warnLog: Boolean,
    ): String = target
}
