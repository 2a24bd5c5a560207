package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

/**
 * {@link CrashInfo} contains the crash information.
 */
public class CrashInfo {

    /**
     * Immutable once built. The constructor has already validated every field, so the getters
     * return them unchecked.
     */
    @NonNull
    private final String message;
    @NonNull private final String style;
    @NonNull private final String symbolMethod;
    @NonNull
    private final String dumpData;

    /**
     * Creates a {@link CrashInfo} builder.
     *
     * @return A {@link com.cynovio.android.crash.CrashInfo.Builder} instance.
     */
    public static CrashInfo.Builder newBuilder() {
        return new CrashInfo.Builder();
    }

    /**
     * Gets the message.
     *
     * @return The message.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getStyle() {
        return style;
    }

    @NonNull
    public String getSymbolMethod() {
        return symbolMethod;
    }

    /**
     * Gets the dump data of the crash.
     *
     * @return The dump data of the crash.
     */
    @NonNull
    public String getDumpData() {
        return dumpData;
    }

    /**
     * Validation happens here rather than in build(). An incomplete builder therefore fails when
     * build() is called, and every CrashInfo holds four non-empty strings.
     */
    private CrashInfo(@NonNull CrashInfo.Builder builder) {
        Preconditions.checkNotNullOrEmpty(builder.message, "Crash message cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.style, "Crash style cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.dumpData,"Dump data cannot be null ro empty");

        message = builder.message;
        style = builder.style;
        symbolMethod = builder.symbolMethod;
        dumpData = builder.dumpData;
    }

    /**
     * Builds a {@link com.cynovio.android.crash.CrashInfo} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        @Nullable
        public String message;
        @Nullable private String style;
        @Nullable private String symbolMethod;
        @Nullable
        private String dumpData;

        /**
         * Sets the message.
         *
         * @param message The message.
         * @return The same {@code Builder} object.
         */
        @NonNull
        public CrashInfo.Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Builds a {@link com.cynovio.android.crash.CrashInfo} object.
         *
         * @return The {@link com.cynovio.android.crash.CrashInfo} object.
         */
        @NonNull
        public CrashInfo build() {
            return new CrashInfo(this);
        }
        /**
         * Sets the crash style.
         *
         * @param style The crash style.
         * @return The same {@code Builder} object.
         */
        @NonNull
        public CrashInfo.Builder setStyle(@NonNull String style) {
            this.style = style;
            return this;
        }

        /**
         * Sets the symbol method.
         *
         * @param symbolMethod The symbol method.
         * @return The same {@code Builder} object.
         */
        @NonNull
        public CrashInfo.Builder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * Sets the dump data.
         *
         * @param dumpData The dump data.
         * @return The same {@code Builder} object.
         */
        @NonNull
        public CrashInfo.Builder setDumpData(@NonNull String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * Private constructor, so code outside CrashInfo can obtain a builder only through
         * newBuilder().
         */
        private Builder() {
        }
    }
}
