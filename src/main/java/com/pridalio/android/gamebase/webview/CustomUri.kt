package com.pridalio.android.gamebase.webview

import java.net.URI
import java.net.URLDecoder

/**
 * A URL split into scheme, host, path and query parameters, for matching custom scheme URLs such
 * as "gamebase://solvalix?action=click&id=3". Two CustomUri are equal when all four parts are
 * equal, whatever the order of the query parameters. queryParameters may be changed (a caller can
 * take out a parameter before matching).
 */
class CustomUri(url: String) {
    val scheme: String?
    val host: String?
    val path: String?
    val queryParameters: MutableMap<String, String> = LinkedHashMap()

    init {
        var parsedScheme: String? = null
        var parsedHost: String? = null
        var parsedPath: String? = null
        var rawQuery: String? = null
        try {
            val uri = URI(url)
            parsedScheme = uri.scheme
            parsedHost = uri.host ?: uri.authority
            parsedPath = uri.path
            rawQuery = uri.rawQuery
        } catch (e: Exception) {
            // Not a valid URI: split by hand.
            val schemeEnd = url.indexOf("://")
            val rest = if (schemeEnd >= 0) {
                parsedScheme = url.substring(0, schemeEnd)
                url.substring(schemeEnd + 3)
            } else {
                url
            }
            val queryStart = rest.indexOf('?')
            val beforeQuery = if (queryStart >= 0) rest.substring(0, queryStart) else rest
            rawQuery = if (queryStart >= 0) rest.substring(queryStart + 1) else null
            val pathStart = beforeQuery.indexOf('/')
            parsedHost = if (pathStart >= 0) beforeQuery.substring(0, pathStart) else beforeQuery
            parsedPath = if (pathStart >= 0) beforeQuery.substring(pathStart) else ""
        }
        scheme = parsedScheme?.lowercase()
        host = parsedHost?.lowercase()
        path = parsedPath?.takeIf { it.isNotEmpty() }
        rawQuery?.split("&")?.forEach { pair ->
            if (pair.isEmpty()) return@forEach
            val eq = pair.indexOf('=')
            val key = decode(if (eq >= 0) pair.substring(0, eq) else pair)
            val value = if (eq >= 0) decode(pair.substring(eq + 1)) else ""
            queryParameters[key] = value
        }
    }

    private fun decode(value: String): String = try {
        URLDecoder.decode(value, "UTF-8")
    } catch (e: Exception) {
        value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomUri) return false
        return scheme == other.scheme && host == other.host && path == other.path &&
            queryParameters == other.queryParameters
    }

    override fun hashCode(): Int {
        var result = scheme?.hashCode() ?: 0
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + queryParameters.hashCode()
        return result
    }

    override fun toString(): String {
        val query = queryParameters.entries.joinToString("&") { "${it.key}=${it.value}" }
        return "$scheme://${host ?: ""}${path ?: ""}${if (query.isEmpty()) "" else "?$query"}"
    }
}
