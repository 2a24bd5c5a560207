package com.pridalio.android.gamebase.terms;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Options of Gamebase.Terms.showTermsView: forceShow opens the view even when the launching data
 * says the terms are already agreed, and fixedFontSize keeps the web view's font size fixed.
 */
public class GamebaseTermsConfiguration extends ValueObject {
    private final boolean forceShow;
    private final boolean fixedFontSize;

    private GamebaseTermsConfiguration(@NonNull Builder builder) {
        this.forceShow = builder.forceShow;
        this.fixedFontSize = builder.fixedFontSize;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isFixedFontSize() {
        return fixedFontSize;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean forceShow = false;
        private boolean fixedFontSize = false;

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public Builder enableFixedFontSize(boolean enable) {
            this.fixedFontSize = enable;
            return this;
        }

        public GamebaseTermsConfiguration build() {
            return new GamebaseTermsConfiguration(this);
        }
    }
}
