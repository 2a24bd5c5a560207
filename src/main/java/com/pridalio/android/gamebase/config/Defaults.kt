/*
 * Declares an empty class with no constructor parameters, fields or methods.
 */
package com.pridalio.android.gamebase.config

class Defaults
