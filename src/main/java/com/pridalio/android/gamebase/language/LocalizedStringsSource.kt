package com.pridalio.android.gamebase.language

import android.content.Context

/** Reads the text of one localized string file; null when it can't be read. */
interface LocalizedStringsSource {
    fun loadString(context: Context, target: String, warnLog: Boolean): String?
}
