/*
 * A ValidationFailureHandler that turns a failed validation into a wrong-usage report, naming the
 * calling class, method and line taken from the exception's stack trace.
 */
package com.pridalio.android.gamebase.validation

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.validator.ValidationFailureHandler

class ValidationDecorator(val internalReport: GamebaseInternalReport) : ValidationFailureHandler() {
    override fun onValidationFailed(exception: Exception) {
        // Frame 1 of the stack trace identifies the caller whose validation failed.
        val callerMethodName = try {
            // Frame 0 is where the exception was created; if the trace has fewer than two frames,
            // this access throws and the fallback text is used instead.
            val callerMethod = exception.stackTrace[1]
            val methodClassName = checkNotNull(callerMethod).className
            val methodName = callerMethod.methodName
            val lineNumber = callerMethod.lineNumber
            "$methodClassName.$methodName(line : $lineNumber)"
        } catch (ex: Exception) {
            "exception.stackTrace[1] is null"
        }
        internalReport.reportWrongUsage(
            "InternalReportValidateDecorator",
            "Validation of parameter failed.",
            GamebaseError.newError(callerMethodName, GamebaseError.INVALID_PARAMETER, exception)
        )
    }
}
