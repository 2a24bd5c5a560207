/*
 * Declares the typed view handles and the view-model slot for the open_chat_info_fragment layout,
 * plus static factories that produce bindings for it. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R2.layout.open_chat_info_fragment, and each bind overload
 * ends in ViewDataBinding.bind. When the caller gives no component, they pass
 * DataBindingUtil.getDefaultComponent(). Views arrive already resolved through the protected
 * constructor, so the view fields are final and are filled once. The view model is the only
 * mutable state: the abstract setViewModel writes it and getViewModel reads it back.
 */
package com.linecorp.linesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linesdk.R2;
import com.linecorp.linesdk.openchat.ui.OpenChatInfoViewModel;

/**
 * Binding for the open_chat_info_fragment layout.
 */
public abstract class OpenChatInfoFragmentBinding extends ViewDataBinding {
    /**
     * The fields from here through searchTitle are set once by the constructor and never
     * reassigned. The subclass decides which view goes into which field.
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final View categoryDivider;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView categoryGuide;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView categoryLabelTextView;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView categoryTitle;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView descriptionDetail;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final View descriptionDivider;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final EditText descriptionEditText;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView descriptionMaxTextView;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final View nameDivider;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final EditText nameEditText;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView nameMaxTextView;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView searchDescription;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final CheckBox searchCheckBox;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final ConstraintLayout searchIncludedContainer;
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final TextView searchTitle;

    @Bindable
    @SuppressWarnings("WeakerAccess")
    protected OpenChatInfoViewModel viewModel;

    /**
     * localFieldCount is forwarded to ViewDataBinding as the number of observable slots the
     * subclass will register. The view arguments are stored purely by position, so each view must
     * be passed in its matching place.
     */
    @SuppressWarnings("WeakerAccess")
    protected OpenChatInfoFragmentBinding(
            Object bindingComponent, View root, int localFieldCount, View categoryDivider,
            TextView categoryGuide, TextView categoryLabelTextView, TextView categoryTitle,
            TextView descriptionDetail, View descriptionDivider, EditText descriptionEditText,
            TextView descriptionMaxTextView, View nameDivider, EditText nameEditText,
            TextView nameMaxTextView, TextView searchDescription, CheckBox searchCheckBox,
            ConstraintLayout searchIncludedContainer, TextView searchTitle) {
        super(bindingComponent, root, localFieldCount);
        this.categoryDivider = categoryDivider;
        this.categoryGuide = categoryGuide;
        this.categoryLabelTextView = categoryLabelTextView;
        this.categoryTitle = categoryTitle;
        this.descriptionDetail = descriptionDetail;
        this.descriptionDivider = descriptionDivider;
        this.descriptionEditText = descriptionEditText;
        this.descriptionMaxTextView = descriptionMaxTextView;
        this.nameDivider = nameDivider;
        this.nameEditText = nameEditText;
        this.nameMaxTextView = nameMaxTextView;
        this.searchDescription = searchDescription;
        this.searchCheckBox = searchCheckBox;
        this.searchIncludedContainer = searchIncludedContainer;
        this.searchTitle = searchTitle;
    }

    /**
     * Implementations store the model and schedule a rebind. The getter below only returns the
     * stored field.
     */
    @SuppressWarnings("WeakerAccess")
    public abstract void setViewModel(@Nullable OpenChatInfoViewModel viewModel);

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public OpenChatInfoViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Inflates with no parent and without attaching, using the default component. The caller must
     * add the returned root view itself.
     */
    @NonNull
    public static OpenChatInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates with the default component. When attachToParent is true, the inflated root is
     * added to parent.
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static OpenChatInfoFragmentBinding inflateWithParent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static OpenChatInfoFragmentBinding inflateWithParentAndComponent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object component) {
        return ViewDataBinding.<OpenChatInfoFragmentBinding>inflateInternal(inflater, R2.layout.open_chat_info_fragment, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static OpenChatInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This behaves the same as inflateWithParentAndComponent with a null parent and
        // attachToParent set to false.
        return ViewDataBinding.<OpenChatInfoFragmentBinding>inflateInternal(inflater, R2.layout.open_chat_info_fragment, null, false, component);
    }

    /**
     * Binds a view that was already inflated from this layout instead of inflating a new one.
     */
    public static OpenChatInfoFragmentBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static OpenChatInfoFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // The cast assumes that ViewDataBinding.bind returned the binding registered for this
        // layout id.
        return (OpenChatInfoFragmentBinding)ViewDataBinding.bind(component, view, R2.layout.open_chat_info_fragment);
    }

}
