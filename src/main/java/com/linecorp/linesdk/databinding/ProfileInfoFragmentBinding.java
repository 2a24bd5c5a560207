/*
 * Declares the profile_info_fragment binding: two final view handles, an OpenChatInfoViewModel
 * slot and static factories. Inflate overloads go to ViewDataBinding.inflateInternal, and bind
 * overloads go to ViewDataBinding.bind, both with R2.layout.profile_info_fragment. When no
 * component is given, they substitute DataBindingUtil.getDefaultComponent(). The model is written
 * through the abstract setViewModel and read through getViewModel.
 */
package com.linecorp.linesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linesdk.R2;
import com.linecorp.linesdk.openchat.ui.OpenChatInfoViewModel;

@SuppressWarnings("WeakerAccess")
public abstract class ProfileInfoFragmentBinding extends ViewDataBinding {
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final EditText displayNameEditText;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView displayNameGuide;

    /**
     * Uses the same model type as the open chat info binding. It stays null until a subclass's
     * setViewModel stores a model.
     */
    @Bindable
    @SuppressWarnings("WeakerAccess")
    protected OpenChatInfoViewModel viewModel;

    /**
     * localFieldCount tells ViewDataBinding how many observable slots the subclass uses. The two
     * views are stored exactly as passed.
     */
    @SuppressWarnings("WeakerAccess")
    protected ProfileInfoFragmentBinding(
            Object bindingComponent, View root, int localFieldCount, EditText displayNameEditText,
            TextView displayNameGuide) {
        super(bindingComponent, root, localFieldCount);
        this.displayNameEditText = displayNameEditText;
        this.displayNameGuide = displayNameGuide;
    }

    @SuppressWarnings("WeakerAccess")
    public abstract void setViewModel(@Nullable OpenChatInfoViewModel viewModel);

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public OpenChatInfoViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ProfileInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached from any parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static ProfileInfoFragmentBinding inflateWithParent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, the inflated root is added to parent. When it is false,
        // parent only supplies layout parameters.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static ProfileInfoFragmentBinding inflateWithParentAndComponent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object component) {
        return ViewDataBinding.<ProfileInfoFragmentBinding>inflateInternal(inflater, R2.layout.profile_info_fragment, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static ProfileInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ProfileInfoFragmentBinding>inflateInternal(inflater, R2.layout.profile_info_fragment, null, false, component);
    }

    public static ProfileInfoFragmentBinding bind(@NonNull View view) {
        // For a view already inflated from profile_info_fragment. Uses the default component.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static ProfileInfoFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (ProfileInfoFragmentBinding)ViewDataBinding.bind(component, view, R2.layout.profile_info_fragment);
    };


}
