/*
 * Shows a titleless dialog with a single message resource and an OK button that dismisses it;
 * touching outside the dialog also closes it. The message id can be given before or after the view
 * exists: setMessage stores it and updates the text at once if the message view is bound, and
 * afterViewsInjection applies the stored id once views are bound. The id survives recreation
 * through the saved instance state.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.R;
import com.elrelor.android.view.widget.CustomFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_oops)
public class OopsDialog extends BaseDialog {

    @ViewById
    CustomFontTextView message;
    private int messageResource;
    private static final String STATE_MESSAGE_RESOURCE = "messageResource";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The id is restored here, before super, so that afterViewsInjection shows it once views
        // are bound. If the key is absent, the current value is kept.
        if (savedInstanceState != null) {
            messageResource = savedInstanceState.getInt(STATE_MESSAGE_RESOURCE, messageResource);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MESSAGE_RESOURCE, messageResource);
    }

    @AfterViews
    void afterViewsInjection() {
        message.setText(messageResource);
    }

    @Click(R.id.ok)
    void onYesDeleteClick() {
        dismiss();
    }

    public void setMessage(int messageResource) {
        this.messageResource = messageResource;
        if(message != null){
            message.setText(messageResource);
            message.invalidate();
            message.requestLayout();
        }
    }

}
