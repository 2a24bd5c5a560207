package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

/**
 * Crash report data.
 */
public class CrashReport {

    /**
     * Crash message.
     */
    @NonNull
    private final String message;

    /**
     * Crash style such as 'android-java', 'android-cpp', and 'unity-cs'.
     */
    @NonNull
    private final String crashStyle;

    /**
     * Symbolication method such as 'proguard', 'breakpad', and 'none'.
     */
    @NonNull
    private final String symbolMethod;

    /**
     * Base64 encoded dump data.
     */
    @NonNull
    private final String dumpData;

    /**
     * Creates a builder for {@link CrashReport}.
     */
    public static Builder builder() {
        // The Builder constructor is private, so this is the only way to start a report.
        return new Builder();
    }

    /**
     * Gets the crash message.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Gets the crash style. Possible values: {@code android-java}, {@code android-cpp}, {@code unity-cs}
     */
    @NonNull
    public String getCrashStyle() {
        return crashStyle;
    }

    /**
     * Gets the symbolication method. Possible values: {@code proguard}, {@code breakpad} and {@code none}
     */
    @NonNull
    public String getSymbolMethod() {
        return symbolMethod;
    }

    /**
     * Gets the base64 encoded dump data to symbolicate.
     */
    @NonNull
    public String getDumpData() {
        return dumpData;
    }

    /**
     * Creates the crash report.
     *
     * @param builder The builder for build.
     */
    private CrashReport(@NonNull Builder builder) {
        // Validation lives in the constructor, so every CrashReport holds non-empty values for all
        // four fields.
        Preconditions.checkNotNullOrEmpty(builder.message, "Crash message cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.crashStyle, "Crash style cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.dumpData, "Dump data cannot be null ro empty");

        this.message = builder.message;
        this.crashStyle = builder.crashStyle;
        this.symbolMethod = builder.symbolMethod;
        this.dumpData = builder.dumpData;
    }

    /**
     * Builds the {@link CrashReport}.
     */
    public static class Builder {

        @Nullable
        public String message;

        @Nullable
        private String crashStyle;

        @Nullable
        private String symbolMethod;

        @Nullable
        private String dumpData;

        /**
         * Create builder for CrashReport.
         */
        private Builder() {
        }

        /**
         * Sets the crash message.
         *
         * @param message the crash message
         */
        @NonNull
        public Builder setMessage(@NonNull String message) {
            // Stored unchecked; a null or empty message is rejected when build() runs.
            this.message = message;
            return this;
        }

        /**
         * Create CrashReport.
         */
        @NonNull
        public CrashReport build() {
            // Each call creates a new report from the builder's current values, so the builder can
            // be reused.
            return new CrashReport(this);
        }

        /**
         * Sets the crash style. Possible values: {@code android-java}, {@code android-cpp}, {@code unity-cs}
         *
         * @param crashStyle the crash style
         */
        @NonNull
        public Builder setCrashStyle(@NonNull String crashStyle) {
            // The value is not compared to the CrashPlatform constants; any non-empty string is
            // accepted.
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * Sets the symbolication method. Possible values: {@code proguard}, {@code breakpad} and {@code none}
         *
         * @param method the symbolication method
         */
        @NonNull
        public Builder setSymbolMethod(@NonNull String method) {
            // Not matched against the SymbolMethod constants; any non-empty string passes.
            this.symbolMethod = method;
            return this;
        }


        /**
         * Sets the dump data.
         *
         * @param dumpData encoded dump data
         */
        @NonNull
        public Builder setDumpData(@NonNull String dumpData) {
            // Expected to be Base64 text; it is not decoded or verified here.
            this.dumpData = dumpData;
            return this;
        }
    }
}
