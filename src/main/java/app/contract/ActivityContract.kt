/*
 * Contract for a typed activity call: createIntent turns input into an Intent, and parseResult
 * turns the result code and Intent into output.
 */
package app.contract

import android.content.Context
import android.content.Intent

abstract class ActivityContract<I, O> {
    open fun getSynchronousResult(context: Context, input: I): Holder<O>? {
        return null
    }
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    class Holder<T>(val value: T)
}
