/*
 * Declares an empty interface that ErrorCallback extends as a shared callback supertype.
 */
package com.pridalio.android.gamebase.callback2

interface Callback
