/*
 * Binds the activity_get_permissions layout, whose root is a RelativeLayout, to a typed holder
 * without looking up any child views. Both inflate paths inflate the layout unattached, add it to
 * the parent only when asked, and then pass it to bind. bind casts the root and stores the same
 * object twice, as rootView and rootLayout.
 */
package com.pridalio.android.gamebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pridalio.android.gamebase.R;

/**
 * Object used for binding resources with android attribute
 */
public final class GetPermissionsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rootLayout;

    private GetPermissionsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GetPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static GetPermissionsBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops inflate from attaching the view, while a non-null parent still
        // supplies its layout parameters; the addView below then attaches the view exactly once.
        View view = inflater.inflate(R.layout.activity_get_permissions, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GetPermissionsBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no ID lookup here: a root that is not a RelativeLayout throws
        // ClassCastException.
        RelativeLayout rootLayout = (RelativeLayout) rootView;

        return new GetPermissionsBinding((RelativeLayout) rootView, rootLayout);
    }
}
