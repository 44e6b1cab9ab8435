/*
 * Dialog telling the user that a purchase is not allowed; its layout comes from the EFragment
 * annotation, and its OK button closes it.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elrelor.android.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_purchase_not_allowed)
public class PurchaseNotAllowedDialog extends BaseDialog {

    @ViewById(R.id.message)
    TextView messageTxtView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the content view is created, so this runs before
        // the superclass builds the view; tapping outside also closes the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Click(R.id.ok)
    void onOkClick() {
        dismiss();
    }
}
