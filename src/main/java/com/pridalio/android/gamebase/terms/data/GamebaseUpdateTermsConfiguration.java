package com.pridalio.android.gamebase.terms.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What Gamebase.Terms.updateTerms sends: the terms sequence and version that were shown and the
 * agreement of each item. The engine plug-in fills the fields from JSON by name.
 */
public class GamebaseUpdateTermsConfiguration extends ValueObject {
    public int termsSeq;
    public String termsVersion;
    public List<GamebaseTermsContent> contents;

    public GamebaseUpdateTermsConfiguration() {
    }

    private GamebaseUpdateTermsConfiguration(@NonNull Builder builder) {
        this.termsSeq = builder.termsSeq;
        this.termsVersion = builder.termsVersion;
        this.contents = builder.contents;
    }

    public int getTermsSeq() {
        return termsSeq;
    }

    public String getTermsVersion() {
        return termsVersion;
    }

    public List<GamebaseTermsContent> getContents() {
        return contents;
    }

    @NonNull
    public static Builder newBuilder(int termsSeq, @NonNull String termsVersion, @NonNull List<GamebaseTermsContent> contents) {
        return new Builder(termsSeq, termsVersion, contents);
    }

    public static class Builder {
        private final int termsSeq;
        private final String termsVersion;
        private final List<GamebaseTermsContent> contents;

        Builder(int termsSeq, @NonNull String termsVersion, @NonNull List<GamebaseTermsContent> contents) {
            this.termsSeq = termsSeq;
            this.termsVersion = termsVersion;
            this.contents = new ArrayList<>(contents);
        }

        public GamebaseUpdateTermsConfiguration build() {
            return new GamebaseUpdateTermsConfiguration(this);
        }
    }
}
