package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.device.CommonUtility;

/**
 * Immutable settings for the GamebaseWebView. Every field is final and set once from a Builder, so
 * an instance can be shared. To change one value, copy it with newBuilder(configuration), adjust
 * the builder and build again.
 */
public class GamebaseWebViewConfiguration extends ValueObject {
    private final int mStyle;
    private final int mScreenOrientation;
    private final int mBackgroundColor;

    private final int mNavigationBarColor;
    private final boolean mBackButtonVisible;
    private final boolean mNavigationBarVisible;
    private final int mNavigationBarHeight;
    private final int mNavigationBarTitleColor;
    private final int mNavigationBarIconTintColor;
    private final String mTitleText;
    private final boolean mFixedFontSize;
    @DrawableRes
    private final int mBackButtonImageResource;
    @DrawableRes
    private final int mCloseButtonImageResource;

    private final boolean mAutoCloseByCustomScheme;

    private final boolean mRenderOutsideSafeArea;
    private final int mCutoutAreaColor;

    private final boolean mReloadOnRotate;

    /**
     * Copies every builder field one for one. A new setting must also be added to the Builder
     * defaults and to Builder.from, or it is dropped when a configuration is built or copied.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mNavigationBarTitleColor = builder.mNavigationBarTitleColor;
        mNavigationBarIconTintColor = builder.mNavigationBarIconTintColor;
        mTitleText = builder.mTitleText;
        mFixedFontSize = builder.mFixedFontSize;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
        mRenderOutsideSafeArea = builder.mRenderOutsideSafeArea;
        mCutoutAreaColor = builder.mCutoutAreaColor;
        mReloadOnRotate = builder.mReloadOnRotate;
    }

    /**
     * Creates a new {@link Builder} with default configuration
     *
     * @return {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Creates a new {@link Builder} with the values of the given configuration.
     *
     * @param configuration the configuration
     * @return {@link Builder}
     */
    public static Builder newBuilder(@NonNull GamebaseWebViewConfiguration configuration) {
        // The builder starts from this configuration's values; changing the builder never alters
        // the configuration passed in.
        return Builder.from(configuration);
    }

    /**
     * Check the back button image resource for the GamebaseWebView
     *
     * @return The back button image resource.
     */
    @DrawableRes
    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    /**
     * Check the background color for the GamebaseWebView
     *
     * @return The background color.
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Get the Close button image resource for the GamebaseWebView
     *
     * @return The Close button image resource.
     */
    @DrawableRes
    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    /**
     * Check the cutout area color for the GamebaseWebView
     *
     * @return The cutout area color.
     */
    public int getCutoutAreaColor() {
        return mCutoutAreaColor;
    }

    /**
     * Check the navigation bar color for the GamebaseWebView
     *
     * @return The navigation bar color.
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * Check the height of the navigation bar for the GamebaseWebView
     *
     * @return The height of the navigation bar.
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * Check the icon tint color of the navigation bar for the GamebaseWebView
     *
     * @return The icon tint color of the navigation bar.
     */
    public int getNavigationBarIconTintColor() {
        return mNavigationBarIconTintColor;
    }

    /**
     * Check the title color of the navigation bar for the GamebaseWebView
     *
     * @return The title color of the navigation bar.
     */
    public int getNavigationBarTitleColor() {
        return mNavigationBarTitleColor;
    }

    /**
     * Check screen orientation for the GamebaseWebView
     *
     * @return The screen orientation.
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Check style type for the GamebaseWebView.
     *
     * @return the style
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * Check title text for the GamebaseWebView
     *
     * @return The title text.
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Check the auto close for opening by custom scheme for the GamebaseWebView
     *
     * @return Checking enable is true or false.
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * Check the back button is visible for the GamebaseWebView
     *
     * @return Checking enable is true or false.
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * Whether or not to use the fixed font size for the GamebaseWebView
     *
     * @return Checking enable is true or false.
     */
    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * Check the show hide navigation bar for the GamebaseWebView
     *
     * @return Checking enable is true or false.
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    /**
     * Check reload web page when screen is rotated
     *
     * @return Checking enable is true or false.
     */
    public boolean isReloadOnRotate() {
        return mReloadOnRotate;
    }

    /**
     * Check the rendering outside safe area of the top and bottom area for the GamebaseWebView
     *
     * @return Checking enable is true or false.
     */
    public boolean isRenderOutsideSafeArea() {
        return mRenderOutsideSafeArea;
    }

    /**
     * Collects settings before build(). Setters do no range or null checks, so any int or String
     * is stored as given. Calling a setter twice keeps only the last value.
     */
    public static class Builder {
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        /**
         * Colors are packed ARGB ints; Color.WHITE is 0xFFFFFFFF.
         */
        private int mBackgroundColor = Color.WHITE;

        /**
         * Integer.MIN_VALUE is the default here and for the icon tint and cutout colors. It is
         * also a valid ARGB value (0x80000000, half-transparent black). A caller who sets exactly
         * that value cannot be told apart from one who never set it.
         */
        private int mNavigationBarColor = Integer.MIN_VALUE;
        private int mNavigationBarTitleColor = Color.WHITE;
        private int mNavigationBarIconTintColor = Integer.MIN_VALUE;
        /**
         * The back button and navigation bar are visible by default. Fixed font size, rendering
         * outside the safe area and reload on rotate are off by default.
         */
        private boolean mBackButtonVisible = true;
        private boolean mNavigationBarVisible = true;
        /**
         * -1 is the default height. setNavigationBarHeight replaces it without checks, so zero and
         * negatives are stored too.
         */
        private int mNavigationBarHeight = -1;
        /**
         * Null until setTitleText is called; setTitleText(null) keeps it null.
         */
        private String mTitleText = null;

        private boolean mFixedFontSize = false;

        @DrawableRes
        private int mBackButtonImageResource = 0;
        @DrawableRes
        private int mCloseButtonImageResource = 0;

        /**
         * On by default; enableAutoCloseByCustomScheme(false) is the only way to turn it off.
         */
        private boolean mAutoCloseByCustomScheme = true;

        private boolean mRenderOutsideSafeArea = false;
        private int mCutoutAreaColor = Integer.MIN_VALUE;

        private boolean mReloadOnRotate = false;

        /**
         * Creates a builder holding the values of the given configuration.
         *
         * @param configuration the configuration
         * @return the builder
         */
        public static Builder from(@NonNull GamebaseWebViewConfiguration configuration) {
            // Starts from a default builder and overwrites every field. A field left out of this
            // list would silently revert to its default on copy, so keep the list in step with the
            // private constructor.
            final Builder builder = GamebaseWebViewConfiguration.newBuilder();
            builder.mStyle = configuration.mStyle;
            builder.mScreenOrientation = configuration.mScreenOrientation;
            builder.mBackgroundColor = configuration.mBackgroundColor;
            builder.mNavigationBarColor = configuration.mNavigationBarColor;
            builder.mBackButtonVisible = configuration.mBackButtonVisible;
            builder.mNavigationBarVisible = configuration.mNavigationBarVisible;
            builder.mNavigationBarHeight = configuration.mNavigationBarHeight;
            builder.mNavigationBarTitleColor = configuration.mNavigationBarTitleColor;
            builder.mNavigationBarIconTintColor = configuration.mNavigationBarIconTintColor;
            builder.mTitleText = configuration.mTitleText;
            builder.mFixedFontSize = configuration.mFixedFontSize;
            builder.mBackButtonImageResource = configuration.mBackButtonImageResource;
            builder.mCloseButtonImageResource = configuration.mCloseButtonImageResource;
            builder.mAutoCloseByCustomScheme = configuration.mAutoCloseByCustomScheme;
            builder.mRenderOutsideSafeArea = configuration.mRenderOutsideSafeArea;
            builder.mCutoutAreaColor = configuration.mCutoutAreaColor;
            builder.mReloadOnRotate = configuration.mReloadOnRotate;

            return builder;
        }

        /**
         * Build gamebase web view configuration.
         *
         * @return the gamebase web view configuration
         */
        public GamebaseWebViewConfiguration build() {
            // Each call returns a new instance holding the current values. Fields are primitives
            // or an immutable String, so later setter calls on this builder do not affect
            // configurations already built.
            return new GamebaseWebViewConfiguration(this);
        }

        /**
         * Set whether or not to use the auto close for opening by custom scheme for the GamebaseWebView
         *
         * @param enable Whether or not to use the auto close for opening by custom scheme.
         * @return The {@link Builder} for chaining.
         */
        public Builder enableAutoCloseByCustomScheme(boolean enable) {
            mAutoCloseByCustomScheme = enable;
            return this;
        }

        /**
         * Set whether or not to use the fixed font size for the GamebaseWebView
         *
         * @param enable Whether or not to use the fixed font size.
         * @return The {@link Builder} for chaining.
         */
        public Builder enableFixedFontSize(boolean enable) {
            mFixedFontSize = enable;
            return this;
        }

        /**
         * Set the back button image resource for the GamebaseWebView
         *
         * @param backButtonImageResource The back button image resource.
         * @return The {@link Builder} for chaining.
         */
        public Builder setBackButtonImageResource(@DrawableRes int backButtonImageResource) {
            // Shares its field with the Context overload below; whichever is called last wins.
            mBackButtonImageResource = backButtonImageResource;
            return this;
        }

        /**
         * Set whether or not the back button is visible for the GamebaseWebView
         *
         * @param visible Whether or not the back button is visible.
         * @return The {@link Builder} for chaining.
         */
        public Builder setBackButtonVisible(boolean visible) {
            mBackButtonVisible = visible;
            return this;
        }

        /**
         * Set the background color for the GamebaseWebView
         *
         * @param backgroundColor The background color.
         * @return The {@link Builder} for chaining.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * Set the Close button image resource for the GamebaseWebView
         *
         * @param closeButtonImageResource The Close button image resource.
         * @return The {@link Builder} for chaining.
         */
        public Builder setCloseButtonImageResource(@DrawableRes int closeButtonImageResource) {
            mCloseButtonImageResource = closeButtonImageResource;
            return this;
        }

        /**
         * Set the cutout area color for the GamebaseWebView
         *
         * @param cutoutAreaColor The cutout area color.
         * @return The {@link Builder} for chaining.
         */
        public Builder setCutoutAreaColor(int cutoutAreaColor) {
            mCutoutAreaColor = cutoutAreaColor;
            return this;
        }

        /**
         * Set the navigation bar color for the GamebaseWebView
         *
         * @param navigationBarColor The navigation bar color.
         * @return The {@link Builder} for chaining.
         */
        public Builder setNavigationBarColor(int navigationBarColor) {
            mNavigationBarColor = navigationBarColor;
            return this;
        }

        /**
         * Set the height of the navigation bar for the GamebaseWebView
         *
         * @param navigationBarHeight The height of the navigation bar.
         * @return The {@link Builder} for chaining.
         */
        public Builder setNavigationBarHeight(int navigationBarHeight) {
            mNavigationBarHeight = navigationBarHeight;
            return this;
        }

        /**
         * Set the icon tint color of the navigation bar for the GamebaseWebView
         *
         * @param navigationBarIconTintColor The icon tint color of the navigation bar.
         * @return The {@link Builder} for chaining.
         */
        public Builder setNavigationBarIconTintColor(int navigationBarIconTintColor) {
            mNavigationBarIconTintColor = navigationBarIconTintColor;
            return this;
        }

        /**
         * Set the title color of the navigation bar for the GamebaseWebView
         *
         * @param navigationBarTitleColor The title color of the navigation bar.
         * @return The {@link Builder} for chaining.
         */
        public Builder setNavigationBarTitleColor(int navigationBarTitleColor) {
            mNavigationBarTitleColor = navigationBarTitleColor;
            return this;
        }

        /**
         * Set whether or not the navigation bar is visible for the GamebaseWebView
         *
         * @param visible Whether or not the navigation bar is visible.
         * @return The {@link Builder} for chaining.
         */
        public Builder setNavigationBarVisible(boolean visible) {
            mNavigationBarVisible = visible;
            return this;
        }

        /**
         * Set whether or not the web page reload on rotate
         *
         * @param enable Whether or not the web page reload on rotate.
         * @return The {@link Builder} for chaining.
         */
        public Builder setReloadOnRotate(boolean enable) {
            mReloadOnRotate = enable;
            return this;
        }

        /**
         * Set the rendering outside safe area of the top and bottom area for the GamebaseWebView
         *
         * @param enable Whether render outside the top and bottom safe areas.
         * @return The {@link Builder} for chaining.
         */
        public Builder setRenderOutsideSafeArea(boolean enable) {
            mRenderOutsideSafeArea = enable;
            return this;
        }

        /**
         * Set screen orientation for the GamebaseWebView
         *
         * @param screenOrientation The screen orientation.
         * @return The {@link Builder} for chaining.
         */
        public Builder setScreenOrientation(int screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        /**
         * Set the style for the GamebaseWebView
         *
         * @param style The style.
         * @return The {@link Builder} for chaining.
         */
        public Builder setStyle(int style) {
            this.mStyle = style;
            return this;
        }

        /**
         * Set title text for the GamebaseWebView
         *
         * @param titleText The title text.
         * @return The {@link Builder} for chaining.
         */
        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        /**
         * Set the back button image resource for the GamebaseWebView
         *
         * @param context           The {@link Context} for the Android.
         * @param resourceName The name of resource for set.
         * @return The {@link Builder} for chaining.
         */
        public Builder setBackButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Looks the name up among drawable resources through CommonUtility.getResourceId and
            // stores whatever ID it returns. This replaces any ID set by the int overload.
            mBackButtonImageResource = CommonUtility.getResourceId(context, resourceName, "drawable");
            return this;
        }

        /**
         * Set the Close button image resource for the GamebaseWebView
         *
         * @param context           The {@link Context} for the Android.
         * @param resourceName The name of resource for set.
         * @return The {@link Builder} for chaining.
         */
        public Builder setCloseButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Same lookup as for the back button, but this writes only the Close button field.
            mCloseButtonImageResource = CommonUtility.getResourceId(context, resourceName, "drawable");
            return this;
        }
    }
}
