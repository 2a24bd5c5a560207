package com.cynovio.android.gameplatform.logger.engine.uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The URI of an engine action, like "toast://logger/{projectKey}/log": a scheme and path segments,
 * where a segment in braces is a variable that matches any one segment of a request URI.
 */
public final class CynoVioUnityUri {
    private final String scheme;
    private final List<String> segments;

    private CynoVioUnityUri(@NonNull String scheme, @NonNull List<String> segments) {
        this.scheme = scheme;
        this.segments = segments;
    }

    /**
     * "toast://logger/log" gives scheme "toast" and segments [logger, log]. A URI without "://"
     * has an empty scheme. A query part is dropped.
     */
    @NonNull
    public static CynoVioUnityUri parse(@NonNull String uri) {
        String rest = uri;
        String scheme = "";
        int schemeEnd = uri.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = uri.substring(0, schemeEnd);
            rest = uri.substring(schemeEnd + 3);
        }
        int queryStart = rest.indexOf('?');
        if (queryStart >= 0) {
            rest = rest.substring(0, queryStart);
        }
        String[] parts = rest.split("/");
        java.util.ArrayList<String> segments = new java.util.ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                segments.add(part);
            }
        }
        return new CynoVioUnityUri(scheme.toLowerCase(), Collections.unmodifiableList(segments));
    }

    /**
     * The values of the variables when the request URI matches this pattern, else null.
     * "toast://logger/{projectKey}/log" and "toast://logger/abc/log" give {projectKey=abc}.
     */
    @Nullable
    public Map<String, String> match(@NonNull CynoVioUnityUri requestUri) {
        if (!scheme.equals(requestUri.scheme) || segments.size() != requestUri.segments.size()) {
            return null;
        }
        Map<String, String> variables = new HashMap<>();
        for (int i = 0; i < segments.size(); i++) {
            String pattern = segments.get(i);
            String value = requestUri.segments.get(i);
            if (pattern.startsWith("{") && pattern.endsWith("}")) {
                variables.put(pattern.substring(1, pattern.length() - 1), value);
            } else if (!pattern.equalsIgnoreCase(value)) {
                return null;
            }
        }
        return variables;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CynoVioUnityUri)) return false;
        CynoVioUnityUri other = (CynoVioUnityUri) o;
        return scheme.equals(other.scheme) && segments.equals(other.segments);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{scheme, segments});
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(scheme).append("://");
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) sb.append('/');
            sb.append(segments.get(i));
        }
        return sb.toString();
    }
}
