/*
 * Parses the launching JSON into two exclusion policies, "legacy" and "feature", plus an
 * optional-policy flag. The constructor reads settings.ToastCore and builds each policy through
 * parsePolicy. The getters read those policies back, and the original JSON object is kept so
 * LaunchingManager can store it.
 */
package com.cynovio.android.launching;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchingInfo2 {

    private static final String FEATURE_KEY = "feature";
    private static final String LEGACY_KEY = "legacy";

    /**
     * The exact JSON object passed in, returned by toJson without copying.
     */
    private final JSONObject json;
    private final boolean optionalPolicyEnabled;

    /**
     * Filled in the constructor with one entry for each of the two policy keys.
     */
    private Map<String, ExclusionPolicy> policies = new HashMap<>();

    public LaunchingInfo2(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    public LaunchingInfo2(@NonNull JSONObject json) throws JSONException {
        this.json = json;

        // These two lookups throw JSONException when either object is missing, so construction
        // fails instead of giving empty policies.
        JSONObject settings = json.getJSONObject("settings");
        JSONObject toastCore = settings.getJSONObject("ToastCore");

        ExclusionPolicy legacyPolicy = parsePolicy(toastCore, LEGACY_KEY);
        ExclusionPolicy featurePolicy = parsePolicy(toastCore, FEATURE_KEY);

        policies.put(LEGACY_KEY, legacyPolicy);
        policies.put(FEATURE_KEY, featurePolicy);

        // A missing or non-boolean flag reads as false.
        optionalPolicyEnabled = toastCore.optBoolean("enableOptionalPolicy", false);

    }

    /**
     * A missing policy block gives an empty, disabled policy instead of null, so the map always
     * gets a value for the key.
     */
    private ExclusionPolicy parsePolicy(@NonNull JSONObject toastCore, @NonNull String key) {
        JSONObject policyJson = toastCore.optJSONObject(key);

        ExclusionPolicy exclusionPolicy = new ExclusionPolicy(key);
        if (policyJson != null) {
            JSONArray excludeTypes = policyJson.optJSONArray("excludeTypes");
            if (excludeTypes != null) {
                for (int i = 0; i < excludeTypes.length(); i++) {
                    // Each element is handled on its own: one that getString rejects is logged and
                    // skipped, and the loop goes on to the next. The group and field loops below
                    // work the same way.
                    try {
                        String typeName = excludeTypes.getString(i);
                        // Empty strings are dropped, so a list like ["", "A"] yields just "A".
                        if (!TextUtils.isEmpty(typeName)) {
                            exclusionPolicy.addExcludedType(typeName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray excludeGroups = policyJson.optJSONArray("excludeGroups");
            if (excludeGroups != null) {
                for (int i = 0; i < excludeGroups.length(); i++) {
                    try {
                        String groupName = excludeGroups.getString(i);
                        if (!TextUtils.isEmpty(groupName)) {
                            exclusionPolicy.addExcludedGroup(groupName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray excludeFields = policyJson.optJSONArray("excludeFields");
            if (excludeFields != null) {
                for (int i = 0; i < excludeFields.length(); i++) {
                    try {
                        String fieldName = excludeFields.getString(i);
                        if (!TextUtils.isEmpty(fieldName)) {
                            exclusionPolicy.addExcludedField(fieldName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A policy block without "enable" stays disabled even when its lists are filled.
            boolean enabled = policyJson.optBoolean("enable", false);
            exclusionPolicy.setEnabled(enabled);
        }

        return exclusionPolicy;
    }

    @Nullable
    public List<String> getFeatureExcludedFields() {
        // Returns the policy's live list, so changes by the caller affect this object. The other
        // five list getters below work the same way.
        ExclusionPolicy policy = policies.get(FEATURE_KEY);

        if (policy != null) {
            return policy.getExcludedFields();
        }

        return null;
    }

    @Nullable
    public List<String> getFeatureExcludedGroups() {
        ExclusionPolicy policy = policies.get(FEATURE_KEY);

        if (policy != null) {
            return policy.getExcludedGroups();
        }

        return null;
    }

    @Nullable
    public List<String> getFeatureExcludedTypes() {
        ExclusionPolicy policy = policies.get(FEATURE_KEY);

        if (policy != null) {
            return policy.getExcludedTypes();
        }

        return null;
    }

    @Nullable
    public List<String> getLegacyExcludedFields() {
        ExclusionPolicy policy = policies.get(LEGACY_KEY);

        if (policy != null) {
            return policy.getExcludedFields();
        }

        return null;
    }

    @Nullable
    public List<String> getLegacyExcludedGroups() {
        ExclusionPolicy policy = policies.get(LEGACY_KEY);

        if (policy != null) {
            return policy.getExcludedGroups();
        }

        return null;
    }

    @Nullable
    public List<String> getLegacyExcludedTypes() {
        ExclusionPolicy policy = policies.get(LEGACY_KEY);

        if (policy != null) {
            return policy.getExcludedTypes();
        }

        return null;
    }

    public boolean isFeatureEnabled() {
        // Falls back to false when no policy is stored under the key; isLegacyEnabled does the
        // same.
        ExclusionPolicy policy = policies.get(FEATURE_KEY);
        if (policy != null) {
            return policy.isEnabled();
        }

        return false;
    }

    public boolean isLegacyEnabled() {
        ExclusionPolicy policy = policies.get(LEGACY_KEY);
        if (policy != null) {
            return policy.isEnabled();
        }

        return false;
    }

    public boolean isOptionalPolicyEnabled() {
        return optionalPolicyEnabled;
    }

    public JSONObject toJson() {
        return json;
    }
}
