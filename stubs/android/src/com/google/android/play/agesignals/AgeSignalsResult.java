/* Stand-in for the Google Play Age Signals API (com.google.android.play:age-signals, served only on Google's Maven): only what Gamebase's age signal check calls. */
package com.google.android.play.agesignals;

import java.util.Date;

/** What Play knows about the user's age: a verification status, an age range, and for supervised users the install id and last parental approval. Any field may be null. */
public class AgeSignalsResult {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;
    private final String installId;
    private final Date mostRecentApprovalDate;

    private AgeSignalsResult(Builder builder) {
        this.userStatus = builder.userStatus;
        this.ageLower = builder.ageLower;
        this.ageUpper = builder.ageUpper;
        this.installId = builder.installId;
        this.mostRecentApprovalDate = builder.mostRecentApprovalDate;
    }

    public Integer userStatus() { return userStatus; }
    public Integer ageLower() { return ageLower; }
    public Integer ageUpper() { return ageUpper; }
    public String installId() { return installId; }
    public Date mostRecentApprovalDate() { return mostRecentApprovalDate; }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Integer userStatus;
        private Integer ageLower;
        private Integer ageUpper;
        private String installId;
        private Date mostRecentApprovalDate;

        public Builder setUserStatus(Integer value) { userStatus = value; return this; }
        public Builder setAgeLower(Integer value) { ageLower = value; return this; }
        public Builder setAgeUpper(Integer value) { ageUpper = value; return this; }
        public Builder setInstallId(String value) { installId = value; return this; }
        public Builder setMostRecentApprovalDate(Date value) { mostRecentApprovalDate = value; return this; }

        public AgeSignalsResult build() {
            return new AgeSignalsResult(this);
        }
    }

    @Override
    public String toString() {
        return "AgeSignalsResult{userStatus=" + userStatus + ", ageLower=" + ageLower + ", ageUpper=" + ageUpper
                + ", installId=" + installId + ", mostRecentApprovalDate=" + mostRecentApprovalDate + "}";
    }
}
