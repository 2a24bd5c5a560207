package com.pridalio.android.gamebase.util2

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * URL 주소와 Query Param 을 조합해서 문자열을 만듭니다.
 *
 * 만약 URL 주소에 이미 Query Param 이 포함되어 있다면 '&' 로 연결하고,
 * 그렇지 않다면 '?' 로 연결합니다.
 *
 * @receiver 구성할 URL 주소 문자열.
 * @param query 추가할 Query Param 문자열.
 * @return 구성된 URL 문자열.
 */
fun String.appendQuery(query: String?): String {
    var resultUrl = this
    val queryParams = if (query.isNullOrEmpty()) {
        ""
    } else if (query.startsWith("&")) {
        query.substring(1)
    } else {
        query
    }

    // If the URL does not parse as a URI, the presence of '?' decides the separator.
    val isFirstQuery = try {
        val uri = URI(resultUrl)
        uri.query.isNullOrEmpty()
    } catch (e: Exception) {
        // URI convert 에서 문제가 생긴 케이스
        !resultUrl.contains("?")
    }

    // An empty query returns the receiver unchanged.
    if (queryParams.isNotEmpty()) {
        resultUrl = if (isFirstQuery) {
            "$resultUrl?$queryParams"
        } else {
            "$resultUrl&$queryParams"
        }
    }

    return resultUrl
}

/**
 * Map 형식의 데이터를 웹 요청 시에 사용되는 Query Param 형식의 문자열 형태로 구성합니다.
 *
 * @param queryParams Map 형식으로 전달된 Query Param 데이터. (Key and Value)
 * @return QueryString.
 */
fun buildQueryString(queryParams: Map<String, String>?): String {
    if (queryParams.isNullOrEmpty()) {
        return ""
    }
    // Every pair gets a leading '&' and nothing is encoded. For example, {a=1, b=2} gives
    // "&a=1&b=2".
    return queryParams
        .map { (key, value) -> "&$key=$value" }
        .joinToString("")
}

@Throws(UnsupportedEncodingException::class)
fun String.encodeIfNeeded(urlEncoding: String = "utf-8"): String {
    var result = this
    // Encodes only when decoding changes nothing. So "a b" becomes "a+b", while "a%20b" is left as
    // is. Text that does not decode, such as a lone "%", is encoded too. A "+" counts as itself,
    // so "a+b" becomes "a%2Bb". An encoding failure returns the input unchanged.
    val decodedValue = try {
        URLDecoder.decode(this.replace("+", "%2B"), urlEncoding)
    } catch (e: IllegalArgumentException) {
        this
    }
    if (this == decodedValue) {
        try {
            result = URLEncoder.encode(this, urlEncoding)
        } catch (e: Exception) { /* No-op */ }
    }
    return result
}
