package com.pridalio.stubs.gameplatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in part: the terms that the game platform console holds for one app (its terms sequence,
 * version, country type and items) and what each user agreed to. {@link LaunchingApp#terms()} gives
 * it; {@link TermsHandler} answers queryTerms / updateTerms from it, and launching sets showTermsFlag
 * from it. No terms set (version null): the app has no terms.
 */
public final class AppTerms {

    /** One terms item as the console holds it. */
    public static final class Content {
        public final int termsContentSeq;
        public final String name;
        public final boolean required;
        public final String agreePush;

        Content(int termsContentSeq, String name, boolean required, String agreePush) {
            this.termsContentSeq = termsContentSeq;
            this.name = name;
            this.required = required;
            this.agreePush = agreePush;
        }
    }

    private volatile int termsSeq;
    private volatile String termsVersion;
    private volatile String termsCountryType = "ALL";
    private final List<Content> contents = new ArrayList<>();
    /** userId to (termsContentSeq to agreed). */
    private final Map<String, Map<Integer, Boolean>> agreements = new ConcurrentHashMap<>();

    /** Sets the terms in force; items added before stay (call {@link #clearContents()} to drop them). */
    public synchronized AppTerms set(int termsSeq, String termsVersion, String termsCountryType) {
        this.termsSeq = termsSeq;
        this.termsVersion = termsVersion;
        this.termsCountryType = termsCountryType;
        return this;
    }

    /** Adds an item; agreePush is null for items that are no push agreement (else "ALL", "DAY", "NIGHT"). */
    public synchronized AppTerms addContent(int termsContentSeq, String name, boolean required, String agreePush) {
        contents.add(new Content(termsContentSeq, name, required, agreePush));
        return this;
    }

    public synchronized AppTerms clearContents() {
        contents.clear();
        return this;
    }

    boolean isSet() {
        return termsVersion != null;
    }

    int getTermsSeq() {
        return termsSeq;
    }

    String getTermsVersion() {
        return termsVersion;
    }

    String getTermsCountryType() {
        return termsCountryType;
    }

    synchronized List<Content> getContents() {
        return new ArrayList<>(contents);
    }

    synchronized Content content(int termsContentSeq) {
        for (Content content : contents) {
            if (content.termsContentSeq == termsContentSeq) {
                return content;
            }
        }
        return null;
    }

    /** Whether the user agreed to the item (false for no user or no answer yet). */
    boolean isAgreed(String userId, int termsContentSeq) {
        if (userId == null) {
            return false;
        }
        Map<Integer, Boolean> agreed = agreements.get(userId);
        return agreed != null && Boolean.TRUE.equals(agreed.get(termsContentSeq));
    }

    void agree(String userId, int termsContentSeq, boolean agreed) {
        agreements.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).put(termsContentSeq, agreed);
    }

    /** The terms view must be shown while terms are set and the client has not agreed to this version. */
    boolean isShowRequired(String agreedTermsVersion) {
        return isSet() && !termsVersion.equals(agreedTermsVersion);
    }
}
