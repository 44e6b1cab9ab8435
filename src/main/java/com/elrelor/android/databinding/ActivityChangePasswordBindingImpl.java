/*
 * Binds the change-password screen: three password EditTexts, an error message on the confirm
 * input, a save button, a progress bar and a container whose alpha follows a variable. Each setter
 * stores its variable, sets one bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose bits are set. Typing flows back two
 * ways: inverse listeners copy each field's text into the ChangePasswordData, and after-text
 * callbacks ask the presenter to re-check the passwords. A click on save calls the presenter's
 * updatePassword, reading the presenter at the moment of the event.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelor.android.R;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding implements com.elrelor.android.generated.callback.AfterTextChanged.Listener, com.elrelor.android.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two TextInputLayouts are found by id and placed at indices 8 and 9 of the ten-slot
        // array that mapBindings hands to the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.current_password_input, 8);
        sViewsWithIds.put(R.id.new_password_input, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The LinearLayout whose alpha follows viewAlpha in executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * After-text callback for confirmNewPassword, made with source id 3. mCallback4 (id 1,
     * currentPassword) and mCallback5 (id 2, newPassword) work the same way, and all three arrive
     * in _internalCallbackAfterTextChanged.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback6;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback4;
    /**
     * Click callback for the save button, source id 4, routed to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback5;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener confirmNewPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPasswordData.confirmNewPassword
            //         is mPasswordData.setConfirmNewPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmNewPassword);
            // The binding's current mPasswordData is read when the text changes, not when the
            // listener was built, so a later setPasswordData takes effect. While it is null, the
            // typed text is stored nowhere.
            com.elrelor.android.view.changepassword.data.ChangePasswordData mPasswordData = ActivityChangePasswordBindingImpl.this.mPasswordData;
            // mPasswordData != null
            boolean mPasswordDataJavaLangObjectNull = false;



            mPasswordDataJavaLangObjectNull = (mPasswordData) != (null);
            if (mPasswordDataJavaLangObjectNull) {


                mPasswordData.setConfirmNewPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same round trip for currentPassword: its text goes back through setCurrentPassword, or is
     * dropped while mPasswordData is null.
     */
    private androidx.databinding.InverseBindingListener currentPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPasswordData.currentPassword
            //         is mPasswordData.setCurrentPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(currentPassword);
            com.elrelor.android.view.changepassword.data.ChangePasswordData mPasswordData = ActivityChangePasswordBindingImpl.this.mPasswordData;
            // mPasswordData != null
            boolean mPasswordDataJavaLangObjectNull = false;



            mPasswordDataJavaLangObjectNull = (mPasswordData) != (null);
            if (mPasswordDataJavaLangObjectNull) {


                mPasswordData.setCurrentPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same round trip for newPassword, through setNewPassword.
     */
    private androidx.databinding.InverseBindingListener newPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPasswordData.newPassword
            //         is mPasswordData.setNewPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newPassword);
            com.elrelor.android.view.changepassword.data.ChangePasswordData mPasswordData = ActivityChangePasswordBindingImpl.this.mPasswordData;
            // mPasswordData != null
            boolean mPasswordDataJavaLangObjectNull = false;



            mPasswordDataJavaLangObjectNull = (mPasswordData) != (null);
            if (mPasswordDataJavaLangObjectNull) {


                mPasswordData.setNewPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActivityChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects ten views under root into an array. sIncludes is null and
        // sViewsWithIds fills slots 8 and 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observables this binding can listen to, matching local field ids 0 to
        // 3 used by updateRegistration and onFieldChange. The casts require each slot to hold the
        // widget type named.
        super(bindingComponent, root, 4
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            );
        // Clears the tag of each bound view once it sits in its field. setRootTag then links root
        // to this binding.
        this.confirmNewPassword.setTag(null);
        this.confirmNewPasswordInput.setTag(null);
        this.currentPassword.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.newPassword.setTag(null);
        this.progressBar.setTag(null);
        this.save.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.elrelor.android.generated.callback.AfterTextChanged(this, 3);
        // Source ids tie each callback to one branch below: 1 currentPassword, 2 newPassword, 3
        // confirmNewPassword, 4 the save click. The callbacks must exist before invalidateAll,
        // because the first executeBindings attaches them to the views.
        mCallback4 = new com.elrelor.android.generated.callback.AfterTextChanged(this, 1);
        mCallback7 = new com.elrelor.android.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.elrelor.android.generated.callback.AfterTextChanged(this, 2);
        // Runs last, so the first pass sees every view and callback already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-invalidate bit, and every mask tested in executeBindings
                // includes it, so the next pass refreshes all views and attaches the listeners.
                // The variable bits are 0x1 showLoading, 0x2 viewAlpha, 0x4 enableSave, 0x8
                // confirmPasswordError, 0x10 passwordData and 0x20 presenter.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or observable change until the executeBindings pass that clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps a variable id to its typed setter; the same id is later passed to
        // notifyPropertyChanged. An unlisted id returns false and changes nothing. A value of the
        // wrong type fails at the cast.
        boolean variableSet = true;
            if (11 == variableId) {
                setShowLoading((androidx.databinding.ObservableBoolean) variable);
            }
            else if (5 == variableId) {
                setPasswordData((com.elrelor.android.view.changepassword.data.ChangePasswordData) variable);
            }
            else if (16 == variableId) {
                setViewAlpha((androidx.databinding.ObservableFloat) variable);
            }
            else if (3 == variableId) {
                setEnableSave((androidx.databinding.ObservableBoolean) variable);
            }
            else if (6 == variableId) {
                setPresenter((com.elrelor.android.view.changepassword.ChangePasswordContract.Presenter) variable);
            }
            else if (2 == variableId) {
                setConfirmPasswordError((androidx.databinding.ObservableField<java.lang.String>) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setShowLoading(@Nullable androidx.databinding.ObservableBoolean ShowLoading) {
        // updateRegistration runs before the field is written, so the binding stops observing the
        // old ObservableBoolean at local id 0 and listens to the new one. Later set calls on it
        // then reach onFieldChange. Bit 0x1 makes the next pass read the new value.
        updateRegistration(0, ShowLoading);
        this.mShowLoading = ShowLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPasswordData(@Nullable com.elrelor.android.view.changepassword.data.ChangePasswordData PasswordData) {
        // No listener is registered on ChangePasswordData, so the three text fields are refreshed
        // only when this setter runs (bit 0x10) or on a full invalidate.
        this.mPasswordData = PasswordData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewAlpha(@Nullable androidx.databinding.ObservableFloat ViewAlpha) {
        // Local id 1; a null ViewAlpha is allowed and reads as alpha 0 in executeBindings.
        updateRegistration(1, ViewAlpha);
        this.mViewAlpha = ViewAlpha;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setEnableSave(@Nullable androidx.databinding.ObservableBoolean EnableSave) {
        // Local id 2; a null EnableSave leaves the save button disabled.
        updateRegistration(2, EnableSave);
        this.mEnableSave = EnableSave;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.elrelor.android.view.changepassword.ChangePasswordContract.Presenter Presenter) {
        // No mask in executeBindings tests bit 0x20. The callbacks read mPresenter when an event
        // fires, so a new presenter takes effect with no view update.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setConfirmPasswordError(@Nullable androidx.databinding.ObservableField<java.lang.String> ConfirmPasswordError) {
        // Local id 3, bit 0x8; the observable itself, not its string, is later handed to
        // setErrorMessage.
        updateRegistration(3, ConfirmPasswordError);
        this.mConfirmPasswordError = ConfirmPasswordError;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 showLoading, 1 viewAlpha, 2
        // enableSave, 3 confirmPasswordError. Returning true tells the base class to schedule a
        // rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeShowLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 2 :
                return onChangeEnableSave((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeConfirmPasswordError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowLoading(androidx.databinding.ObservableBoolean ShowLoading, int fieldId) {
        // Only fieldId 0, the id these observables send when their value is set, marks bit 0x1.
        // Any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewAlpha(androidx.databinding.ObservableFloat ViewAlpha, int fieldId) {
        // Same rule, marking bit 0x2 for the container alpha.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnableSave(androidx.databinding.ObservableBoolean EnableSave, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmPasswordError(androidx.databinding.ObservableField<java.lang.String> ConfirmPasswordError, int fieldId) {
        // Same rule, marking bit 0x8 so the error message is reapplied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. A setter that runs during this pass
        // therefore sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works from one set of variables
        // even if a setter runs meanwhile.
        androidx.databinding.ObservableBoolean showLoading = mShowLoading;
        com.elrelor.android.view.changepassword.data.ChangePasswordData passwordData = mPasswordData;
        androidx.databinding.ObservableFloat viewAlpha = mViewAlpha;
        androidx.databinding.ObservableBoolean enableSave = mEnableSave;
        com.elrelor.android.view.changepassword.ChangePasswordContract.Presenter presenter = mPresenter;
        androidx.databinding.ObservableField<java.lang.String> confirmPasswordError = mConfirmPasswordError;

        // These defaults stand when a variable is null: null texts, the progress bar INVISIBLE,
        // alpha 0 and save disabled.
        java.lang.String passwordDataConfirmNewPassword = null;
        java.lang.String passwordDataCurrentPassword = null;
        java.lang.String passwordDataNewPassword = null;
        int programaticallyVisibilityProgressBar = 0;
        boolean enableSaveInt0 = false;
        float viewAlphaInt1 = 0;
        boolean showLoadingInt0 = false;

        // Example: after showLoading.set(true), dirtyFlags is 0x1, and 0x1 & 0x41 is nonzero, so
        // the bar becomes VISIBLE below. A false value or a null observable gives INVISIBLE, which
        // hides the bar but keeps its layout space.
        if ((dirtyFlags & 0x41L) != 0) {



                if (showLoading != null) {
                    // read showLoading.get()
                    showLoadingInt0 = showLoading.get();
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(showLoadingInt0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read showLoading.get() ? View.VISIBLE : View.INVISIBLE
                programaticallyVisibilityProgressBar = showLoadingInt0 ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x50L) != 0) {



                // With null passwordData all three strings stay null, and null is what the setText
                // calls below write into the fields.
                if (passwordData != null) {
                    // read passwordData.confirmNewPassword
                    passwordDataConfirmNewPassword = passwordData.getConfirmNewPassword();
                    // read passwordData.currentPassword
                    passwordDataCurrentPassword = passwordData.getCurrentPassword();
                    // read passwordData.newPassword
                    passwordDataNewPassword = passwordData.getNewPassword();
                }
        }
        if ((dirtyFlags & 0x42L) != 0) {



                // A null viewAlpha leaves viewAlphaInt1 at 0, so the container is drawn fully
                // transparent.
                if (viewAlpha != null) {
                    // read viewAlpha.get()
                    viewAlphaInt1 = viewAlpha.get();
                }
        }
        if ((dirtyFlags & 0x44L) != 0) {



                // A null enableSave leaves enableSaveInt0 false, keeping save disabled.
                if (enableSave != null) {
                    // read enableSave.get()
                    enableSaveInt0 = enableSave.get();
                }
        }

        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmNewPassword, passwordDataConfirmNewPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentPassword, passwordDataCurrentPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPassword, passwordDataNewPassword);
        }
        // Only the full-invalidate bit attaches the watchers and click listener, so this runs on
        // the first pass after construction or invalidateAll, not on every change. Each watcher
        // carries the after-text callback for the presenter and the inverse listener that writes
        // back to mPasswordData.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmNewPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback6, confirmNewPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currentPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback4, currentPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback5, newPasswordandroidTextAttrChanged);
            this.save.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Runs when confirmPasswordError is replaced (0x8), changes its value, or on a full
            // invalidate.
            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setErrorMessage(this.confirmNewPasswordInput, confirmPasswordError);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // View.setAlpha exists from API 11, so on older builds the alpha is not applied.
            if (getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(viewAlphaInt1);
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {

            this.progressBar.setVisibility(programaticallyVisibilityProgressBar);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            this.save.setEnabled(enableSaveInt0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // presenter
        com.elrelor.android.view.changepassword.ChangePasswordContract.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;


        // Ids 1 to 3 all end in the same call, so an edit in any password field asks the presenter
        // to re-check the passwords. A null presenter or any other id does nothing.
        switch(sourceId) {
            case 1: {
                // presenter
                presenter = mPresenter;
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.passwordsAreValid();
                }
                break;
            }
            case 2: {
                // presenter
                presenter = mPresenter;
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.passwordsAreValid();
                }
                break;
            }
            case 3: {
                // presenter
                presenter = mPresenter;
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.passwordsAreValid();
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        com.elrelor.android.view.changepassword.ChangePasswordContract.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;


        // presenter
        presenter = mPresenter;
        // presenter != null
        presenterJavaLangObjectNull = (presenter) != (null);
        // sourceId is not checked because mCallback7 is the only click callback built here. With
        // no presenter set, a tap on save does nothing.
        if (presenterJavaLangObjectNull) {


            presenter.updatePassword();
        }
    }
}
