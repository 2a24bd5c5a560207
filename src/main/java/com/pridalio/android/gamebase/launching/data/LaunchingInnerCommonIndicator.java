package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that has optional usage policy of common use information related TCGB.
 */
public class LaunchingInnerCommonIndicator extends ValueObject {

    boolean useFlag;
    List<String> optionalPolicies;

    /**
     * Get optional use policies in TCGB.
     */
    @NonNull
    public List<String> getOptionalPolicies() {
        // Never returns null: a missing list gives a new empty list each call. A present list is
        // returned as is, so edits reach this object.
        return optionalPolicies == null ? new ArrayList<String>() : optionalPolicies;
    }

    /**
     * Get whether the common indicator is used.
     */
    public boolean isUseFlag() {
        return useFlag;
    }

}
