/*
 * Writes an OpenChatInfoViewModel's display name into the profile layout's edit text, and rebinds
 * when the name or the model changes. The constructor maps three views, passes them to the parent
 * and calls invalidateAll. setViewModel sets bit 0x2, a change in the display-name holder sets bit
 * 0x1 through onFieldChange, and invalidateAll sets 0x4. executeBindings takes and clears these
 * bits under the lock. Because one mask covers all three bits, it re-reads and rewrites the single
 * value whenever any bit is set.
 */
package com.linecorp.linesdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.i0;

import com.linecorp.linesdk.BR;
import com.linecorp.linesdk.R2;
import com.linecorp.linesdk.openchat.ui.OpenChatInfoViewModel;

public class ProfileInfoFragmentBindingImpl extends ProfileInfoFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only index 2 comes from an id. Index 0 is the root layout and index 1 is the bound edit
        // text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R2.id.displayNameGuide, 2);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Holds the bits from the flag mapping at the end of the class, plus 0x4 for a full refresh.
     * The constructor's call to invalidateAll replaces the -1 start value with 0x4.
     */
    private long dirtyFlags = -1L;

    public ProfileInfoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProfileInfoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, and slot 0 holds the display-name holder.
        super(bindingComponent, root, 1
            , (EditText) bindings[1]
            , (TextView) bindings[2]
            );
        this.displayNameEditText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((OpenChatInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelDisplayName((i0<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDisplayName(i0<String> ViewModelDisplayName, int fieldId) {
        // Only a BR._all notification counts as a change. Other field ids return false.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a change during the pass sets a new
            // bit, which is handled by the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelDisplayNameGet = null;
        OpenChatInfoViewModel viewModel = this.viewModel;
        i0<String> viewModelDisplayName1 = null;
        i0<String> viewModelDisplayName = null;

        // 0x7 is bits 0 to 2, so any pending reason re-reads the display name. For example,
        // setViewModel's 0x2 alone passes this test.
        if ((dirtyFlags & 0x7L) != 0) {


                // read viewModel.displayName
                viewModelDisplayName = viewModel != null ? viewModel.getDisplayName() : null;
                viewModelDisplayName1 = viewModelDisplayName;
                // Re-registering slot 0 each pass moves observation to the current model's holder.
                // With a null model, the text is set to null.
                updateLiveDataRegistration(0, viewModelDisplayName1);
            if (viewModelDisplayName1 != null) {
                // read viewModel.displayName.getValue()
                viewModelDisplayNameGet = viewModelDisplayName1.getValue();
            }
        }
        // This uses the same mask as the read above, so the text is written exactly when it was
        // re-read.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.displayNameEditText, viewModelDisplayNameGet);
        }
    }
    @Override
    public void setViewModel(@Nullable OpenChatInfoViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x2 alone is enough to trigger the display-name rebind, because 0x7 includes it.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.displayName
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
