package app.util

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

fun String.appendQuery(query: String?): String {
    var query = query
    // A leading "&" is dropped so joinQueryParams output can be appended, e.g. "a" plus "&x=1"
    // gives "a?x=1".
    if (query == null || query.length == 0) {
        query = ""
    } else if (query.startsWith("&")) {
        query = query.substring(1)
    }
    var isFirstQuery = true
    try {
        // If URL has query, it always contains "?", which is not in java.net.URI.getQuery(). So
        // if query is null, isFirstQuery is true.
        val currentQuery: String? = URI(this).getQuery()
        if (currentQuery != null && currentQuery.length != 0) {
            isFirstQuery = false
        }
    } catch (e: Exception) {
        // The URI could not be parsed, so look for "?" directly.
        isFirstQuery = !this.contains("?")
    }
    var retv = this
    if (query.length != 0) {
        retv += if (isFirstQuery) "?$query"
        else "&$query"
    }
    return retv
}

fun Map<String, String>?.joinQueryParams(): String {
    if (this == null || this.isEmpty()) {
        return ""
    }
    val queryRawStrings = this.map { "&${it.key}=${it.value}" }
    // Every pair starts with "&", e.g. {a=1, b=2} gives "&a=1&b=2". Keys and values are not
    // encoded.
    return queryRawStrings.reduce { acc, s -> acc + s }
}

fun String.encodeQueryValue(urlEncoding: String = "utf-8"): String {
    var encodedValue = this
    // Encodes only if decoding changes nothing, so "a%20b" stays as it is and "a b" becomes "a+b".
    // Text that does not decode, such as a lone "%", is encoded too. A "+" counts as itself, so
    // "a+b" becomes "a%2Bb".
    val decodedValue = try {
        URLDecoder.decode(this.replace("+", "%2B"), urlEncoding)
    } catch (e: IllegalArgumentException) {
        this
    }
    if (this == decodedValue) {
        try {
            encodedValue = URLEncoder.encode(this, urlEncoding)
        } catch (e: Exception) {}
    }
    return encodedValue
}
