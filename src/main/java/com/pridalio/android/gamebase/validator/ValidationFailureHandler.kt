/*
 * Abstract callback; subclasses decide what to do with a validation exception.
 */
package com.pridalio.android.gamebase.validator

abstract class ValidationFailureHandler {
    abstract fun onValidationFailed(exception: Exception)
}
