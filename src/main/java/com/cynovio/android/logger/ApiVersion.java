/*
 * Defines a fixed set of API versions, each registered under its string in a shared concurrent map
 * when constructed. fromValue maps a stored string back to the single matching instance, and
 * equality and hashing go by that string.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * API version definition.
 */
public final class ApiVersion {
    /**
     * Must be declared before the constants: static fields initialize in textual order, so placed
     * later it would be null when V1 is constructed.
     */
    private static final ConcurrentMap<String, ApiVersion> REGISTRY = new ConcurrentHashMap<>();

    public static final ApiVersion V1 = new ApiVersion("v1");
    public static final ApiVersion V2 = new ApiVersion("v2");
    public static final ApiVersion V3 = new ApiVersion("v3");

    private final String value;

    private ApiVersion(@NonNull String value) {
        this.value = value;

        // A second constant with an already used string makes class initialization fail.
        if (REGISTRY.putIfAbsent(value, this) != null) {
            throw new IllegalStateException("API version " + value + " has already benn defined.");
        }
    }

    /**
     * Gets a value from a string.
     *
     * @param value the value
     * @return the API version
     * @throws IllegalArgumentException if value is not valid
     */
    @NonNull
    public static ApiVersion fromValue(@NonNull String value) {
        // The input is lowercased, so "V2" finds V2; an unregistered string throws.
        ApiVersion apiVersion = REGISTRY.get(value.toLowerCase());
        if (apiVersion == null) {
            throw new IllegalArgumentException("Unknown version constant [" + value + "].");
        }

        return apiVersion;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        final ApiVersion that = (ApiVersion) obj;
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
