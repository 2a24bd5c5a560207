/*
 * Holds one named set of exclusions: type, group and field names, plus an on/off flag that starts
 * off. LaunchingInfo2 fills it while parsing a policy block, and callers read the lists back
 * through its getters.
 */
package com.cynovio.android.launching;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class ExclusionPolicy {

    private final String policyName;
    private final List<String> excludedGroups;
    private final List<String> excludedTypes;
    private final List<String> excludedFields;
    private boolean enabled;

    ExclusionPolicy(@NonNull String policyName) {
        this.policyName = policyName;
        excludedTypes = new ArrayList<>();
        excludedGroups = new ArrayList<>();
        excludedFields = new ArrayList<>();
        // A new policy stays disabled until the parser reads an explicit enable flag.
        this.enabled = false;
    }

    @NonNull
    public List<String> getExcludedFields() {
        // Returns the live list, not a copy, so a caller that changes it changes this policy too.
        return excludedFields;
    }

    public void addExcludedField(@NonNull String field) {
        // Keeps insertion order and does not filter duplicates.
        this.excludedFields.add(field);
    }

    @NonNull
    public List<String> getExcludedGroups() {
        // Same live-list rule as the field list.
        return excludedGroups;
    }


    public void addExcludedType(@NonNull String type) {
        this.excludedTypes.add(type);
    }

    @NonNull
    public List<String> getExcludedTypes() {
        // Same live-list rule as the field list.
        return excludedTypes;
    }

    public void addExcludedGroup(@NonNull String group) {
        this.excludedGroups.add(group);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    public String getPolicyName() {
        return policyName;
    }
}
