package com.pridalio.android.gamebase.solvalix;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.List;

/**
 * Class for configuration specifications that set the behavior and appearance of the displayed image notice popup.
 *
 * @see SolvaLixConfiguration.Builder
 */
public class SolvaLixConfiguration {

    private static final String TAG = "SolvaLixConfiguration";

    private final int mBackgroundColor;
    private final List<String> mCategoryNames;
    private final long mTimeoutMs;
    private final boolean mAutoCloseByCustomScheme;

    /**
     * Initializes the builder for configuring the image notice configuration.
     *
     * @return function to create image configuration
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Get the background color set when the image notice is displayed.
     *
     * @return background color
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Get category names set when the image notice is displayed.
     *
     * @return category names
     */
    @Nullable
    public List<String> getCategoryNames() {
        // Returns the list given to the builder as is, or null if none was set.
        return mCategoryNames;
    }

    /**
     * Get the closing time set when the notification is displayed. (Milliseconds)
     *
     * @return timeout time(ms)
     */
    public long getTimeoutMs() {
        return mTimeoutMs;
    }

    /**
     * Get setting about automatically closing the image notice when the custom scheme is executed.
     *
     * @return Whether to close the custom scheme
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * The scalar values are copied from the builder, so later builder calls do not change them.
     * The category list is the same reference the builder holds.
     */
    private SolvaLixConfiguration(Builder solvaLixBuilder) {
        mCategoryNames = solvaLixBuilder.mCategoryNames;
        mBackgroundColor = solvaLixBuilder.mBackgroundColor;
        mTimeoutMs = solvaLixBuilder.mTimeoutMs;
        mAutoCloseByCustomScheme = solvaLixBuilder.mAutoCloseByCustomScheme;
    }

    /**
     * Builder to make an {@link SolvaLixConfiguration} object.
     */
    public static class Builder {

        private List<String> mCategoryNames = null;
        /**
         * The default is black with alpha 0x80, about half transparent; "#80000000" parses to
         * 0x80000000.
         */
        private int mBackgroundColor = Color.parseColor("#80000000");
        /**
         * The default timeout is 5000 ms, which is 5 seconds.
         */
        private long mTimeoutMs = 5000;
        private boolean mAutoCloseByCustomScheme = true;

        private Builder() {
        }

        /**
         * Create an image notice configuration.
         */
        public SolvaLixConfiguration build() {
            return new SolvaLixConfiguration(this);
        }

        /**
         * Set whether to close the image notice when the custom scheme is executed.
         *
         * @param autoCloseByCustomScheme Whether to close the custom scheme
         * @return Object of the builder pattern
         */
        public Builder enableAutoCloseByCustomScheme(boolean autoCloseByCustomScheme) {
            mAutoCloseByCustomScheme = autoCloseByCustomScheme;
            return this;
        }

        /**
         * Set the background color of the image notice.
         *
         * @param backgroundColor Hex code for the background color ("#rrggbb" or "#aarrggbb")
         * @return Object of the builder pattern
         */
        public Builder setBackgroundColor(String backgroundColor) {
            // Color.parseColor throws on a string it cannot parse. The exception is caught, only a
            // warning is logged, and the previous color stays.
            try {
                mBackgroundColor = Color.parseColor(backgroundColor);
            } catch (Exception e) {
                Logger.w(TAG, "Invalid color format: " + e.getMessage());
            }
            return this;
        }

        /**
         * Set the background color of the image notice.
         *
         * @param backgroundColor A color value represented as an integer (ex. 0x55223344)
         * @return Object of the builder pattern
         */
        public Builder setBackgroundColor(int backgroundColor) {
            // The value is not validated and is used as ARGB. A value without alpha bits, such as
            // 0x223344, gives alpha 0 and is fully transparent.
            mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * Set category names of the image notice.
         * Set the category name to select the image notice to display.
         *
         * @param categoryNames List of categories to use
         * @return Object of the builder pattern
         */
        public Builder setCategoryNames(@Nullable List<String> categoryNames) {
            // Null is allowed and is also the default. The list is stored by reference, not
            // copied.
            mCategoryNames = categoryNames;
            return this;
        }

        /**
         * Set the close time of the notification.
         * Set the time value in milliseconds.
         *  - 1 second: 1000
         *  - 1 minute: 60000
         *
         * @param timeoutMs Notice close time
         * @return Object of the builder pattern
         */
        public Builder setTimeout(long timeoutMs) {
            // Zero and negative values are rejected with a warning. The previous timeout, 5000 ms
            // unless changed, stays in effect.
            if (timeoutMs < 1) {
                Logger.w(TAG, "timeoutMs must be greater than 0.");
                return this;
            }
            mTimeoutMs = timeoutMs;
            return this;
        }
    }
}
