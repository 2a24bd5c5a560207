package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One terms item and whether the user agreed to it. GamebaseTerms sends termsContentSeq and agreed
 * for each item when it updates the terms.
 */
public class GamebaseTermsContent extends ValueObject {
    public int termsContentSeq;
    public boolean agreed;

    public GamebaseTermsContent() {
    }

    public GamebaseTermsContent(int termsContentSeq, boolean agreed) {
        this.termsContentSeq = termsContentSeq;
        this.agreed = agreed;
    }

    public int getTermsContentSeq() {
        return termsContentSeq;
    }

    public boolean getAgreed() {
        return agreed;
    }
}
