package language.source

import java.nio.charset.Charset

/** The charset of the localized string files that ship with the app (UTF-8). */
internal object ResourceCharset {
    fun get(): Charset = Charsets.UTF_8
}
