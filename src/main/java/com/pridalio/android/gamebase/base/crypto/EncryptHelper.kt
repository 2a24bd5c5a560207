/*
 * Converts byte arrays to lowercase two-digit hex strings, and parses such hex strings back into
 * bytes.
 */
package com.pridalio.android.gamebase.base.crypto

import java.io.IOException

@Throws(IOException::class)
fun ByteArray.encodeHex(): String = this.joinToString("") {
    String.format("%02x", it)
}

fun String.hexToBytes() : ByteArray {
    // Parses each two-character chunk as hex, so "ff" gives byte -1.
    return this.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
