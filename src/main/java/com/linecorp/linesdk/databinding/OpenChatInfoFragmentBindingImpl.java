/*
 * Connects an OpenChatInfoViewModel's name, description and search flag to two edit texts and a
 * checkbox, and tracks pending refresh work in a bit mask. The constructor maps the layout into a
 * 16-entry array, hands the views to the parent, then calls invalidateAll. Changes arrive in two
 * ways: setViewModel marks bit 0x8, and onFieldChange marks 0x1, 0x2 or 0x4 for the holder in slot
 * 0, 1 or 2. executeBindings later takes and clears the mask under the object lock. It then
 * re-reads only the affected values, re-registers their holders and writes the values into the
 * views.
 */
package com.linecorp.linesdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.i0;

import com.linecorp.linesdk.BR;
import com.linecorp.linesdk.R2;
import com.linecorp.linesdk.openchat.ui.OpenChatInfoViewModel;

/**
 * Binding for the open_chat_info_fragment layout.
 */
@SuppressWarnings({"WeakerAccess", "unchecked", "RedundantSuppression"})
public class OpenChatInfoFragmentBindingImpl extends OpenChatInfoFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Maps view ids to array indexes 4 to 15 so mapBindings can place those views. Indexes 0 to 3
    // (root, name, description, checkbox) are not in this table.
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R2.id.nameMaxTextView, 4);
        sViewsWithIds.put(R2.id.name_divider, 5);
        sViewsWithIds.put(R2.id.descriptionMaxTextView, 6);
        sViewsWithIds.put(R2.id.description_detail, 7);
        sViewsWithIds.put(R2.id.description_divider, 8);
        sViewsWithIds.put(R2.id.category_title, 9);
        sViewsWithIds.put(R2.id.categoryLabelTextView, 10);
        sViewsWithIds.put(R2.id.category_guide, 11);
        sViewsWithIds.put(R2.id.category_divider, 12);
        sViewsWithIds.put(R2.id.searchIncludedContainer, 13);
        sViewsWithIds.put(R2.id.search_title, 14);
        sViewsWithIds.put(R2.id.search_description, 15);
    }

    // views
    @NonNull
    private final ScrollView scrollView;

    // Holds the pending-work bits listed in the flag mapping at the end of the class, plus 0x10
    // for a full refresh. The -1 start value is replaced by 0x10 when the constructor calls
    // invalidateAll.
    private long dirtyFlags = -1L;

    public OpenChatInfoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the bindings array, matching the indexes 0 through 15 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private OpenChatInfoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots that updateLiveDataRegistration and onFieldChange
        // use: 0 for name, 1 for description, 2 for searchFlag.
        super(bindingComponent, root, 3
            , (View) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (View) bindings[8]
            , (EditText) bindings[2]
            , (TextView) bindings[6]
            , (View) bindings[5]
            , (EditText) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[15]
            , (CheckBox) bindings[3]
            , (ConstraintLayout) bindings[13]
            , (TextView) bindings[14]
            );
        // Only the views that receive values, plus the root, have their tags cleared. The
        // id-mapped views from sViewsWithIds keep their tags.
        this.descriptionEditText.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.nameEditText.setTag(null);
        this.searchCheckBox.setTag(null);
        setRootTag(root);
        // Queues the first pass so the views get initial values even before a model is set. With
        // no model, the edit texts receive null text and the box is unchecked.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x10 full-refresh bit, means executeBindings still has
            // work to do.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 alone satisfies every mask tested in
            // executeBindings, so the earlier bits add nothing.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised. Any other id leaves state untouched and
        // returns false, so the caller can tell the value was not applied.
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
        // localFieldId is the slot number that was passed to updateLiveDataRegistration. An
        // unknown slot reports no change.
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelName((i0<String>) object, fieldId);
        case 1 :
            return onChangeViewModelDescription((i0<String>) object, fieldId);
        case 2 :
            return onChangeViewModelSearchFlag((i0<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelName(i0<String> ViewModelName, int fieldId) {
        // Only a BR._all notification marks the name dirty. Any other fieldId is ignored and
        // returns false, and the two handlers below follow the same rule.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(i0<String> ViewModelDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchFlag(i0<Boolean> ViewModelSearchFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives while the views are
        // being written sets a fresh bit. That bit triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelNameGet = null;
        OpenChatInfoViewModel viewModel = this.viewModel;
        boolean viewModelSearchFlagGet = false;
        i0<String> viewModelDescription = null;
        i0<String> viewModelName1 = null;
        i0<Boolean> viewModelSearchFlag = null;
        java.lang.String viewModelDescriptionGet = null;
        i0<String> viewModelName = null;
        i0<String> viewModelDescription1 = null;

        // 0x1f covers bits 0 to 4. When no bit is set, nothing below is read or written.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is bits 0, 3 and 4: the name holder changed, the model was replaced, or a full
            // refresh is pending. For example, a description change alone sets 0x2, which misses
            // this mask and leaves the name text untouched.
            if ((dirtyFlags & 0x19L) != 0) {
                    // read viewModel.name
                    viewModelName = viewModel != null ? viewModel.getName() : null;
                    viewModelName1 = viewModelName;
                    // Registering slot 0 on every read keeps it pointed at the current model's
                    // holder, so a holder from a replaced model stops marking this binding dirty.
                    // With a null model, null is passed here.
                    updateLiveDataRegistration(0, viewModelName1);
                if (viewModelName1 != null) {
                    // read viewModel.name.getValue()
                    viewModelNameGet = viewModelName1.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    // read viewModel.description
                    viewModelDescription = viewModel != null ? viewModel.getDescription() : null;
                    viewModelDescription1 = viewModelDescription;
                    updateLiveDataRegistration(1, viewModelDescription1);
                if (viewModelDescription1 != null) {
                    // read viewModel.description.getValue()
                    viewModelDescriptionGet = viewModelDescription1.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                    // read viewModel.searchFlag
                    viewModelSearchFlag = viewModel != null ? viewModel.getSearchFlag() : null;
                    updateLiveDataRegistration(2, viewModelSearchFlag);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.searchFlag.getValue())
                    viewModelSearchFlagGet = ViewDataBinding.safeUnbox(viewModelSearchFlag != null ? viewModelSearchFlag.getValue() : null);
            }
        }
        // The writes test the same masks as the reads, so a view is updated only when its value
        // was just read.
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.descriptionEditText, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.nameEditText, viewModelNameGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.searchCheckBox, viewModelSearchFlagGet);
        }
    }
    @Override
    public void setViewModel(@Nullable OpenChatInfoViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks, so replacing the model refreshes the name, the
            // description and the checkbox together.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind only schedules the pass. The views change when executeBindings runs.
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.name
        flag 1 (0x2L): viewModel.description
        flag 2 (0x4L): viewModel.searchFlag
        flag 3 (0x8L): viewModel
    flag mapping end*/
}
