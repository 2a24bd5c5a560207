/*
 * Declares an empty class with no members or behavior of its own.
 */
package com.pridalio.android.gamebase.validation

class ValidationUtils
