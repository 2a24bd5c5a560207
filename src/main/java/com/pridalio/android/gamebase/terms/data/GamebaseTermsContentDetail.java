package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One terms item of a queryTerms result, as the server sends it in "contents".
 */
public class GamebaseTermsContentDetail extends ValueObject {
    public int termsContentSeq;
    public String name;
    public boolean required;
    public String agreePush;
    public boolean agreed;
    public String detailPageUrl;
}
