/*
 * Shows new terms that the user can leave only through the OK button, since Back is swallowed and
 * outside taps don't cancel the dialog. Tapping the message opens the terms page in an app that
 * can view it. OK marks the stored user as agreed and saves it, then a background task under the
 * id update_user_details passes the same flag to AccountController and dismisses the dialog. That
 * id lets OK and onDestroy cancel a pending run.
 */
package com.elrelor.android.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.request.UpdateUserDetailsRequest;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.view.widget.CustomFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

public class TermsAndConditionsDialog extends BaseDialog {
    @ViewById(R.id.new_terms_message)
    CustomFontTextView newTermsMessage;
    private Boolean isFreemiumMMC;
    private Boolean isPremiumMMC;

    @Bean
    AccountDAO accountDAO;
    @Bean
    AccountController accountController;

    @StringRes(R.string.new_terms_message)
    String newTermsMessageString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both calls come before super.onCreateView because a window feature has to be requested
        // before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void afterViewsInjection() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back is consumed for both its down and up events, so it never closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {

                    }

                    return true; // Capture onKey
                }

                return false; // Don't capture
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        SpannableString spannableStringNewTerms = new SpannableString(newTermsMessageString);
        // Bolds characters 97 to 103 of the resource text, rebuilt on every resume; the string
        // must be at least 104 characters long or setSpan throws.
        spannableStringNewTerms.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 97, 104, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        newTermsMessage.setText(spannableStringNewTerms);
    }

    @Click(R.id.new_terms_message)
    void onTermsClick() {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/terms/mobile"));
        // The handler check comes first because startActivity throws when no activity matches the
        // intent.
        if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(webIntent);
        }
    }

    @Click(R.id.ok)
    void onOkClick() {
        // Cancels any queued or running update, interrupting it, before starting a new one, so
        // repeated taps do not pile up requests.
        BackgroundExecutor.cancelAll("update_user_details", true);
        User user = accountDAO.getUser();
        // With no stored user nothing is saved or sent and the dialog stays open.
        if (user != null) {
            user.setAgreedToTerms(true);
            user.save();
            updateUserDetails();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a queued update from running after the fragment is destroyed.
        BackgroundExecutor.cancelAll("update_user_details", true);
    }

    @Background(id = "update_user_details")
    void updateUserDetails() {
        // Skipped when isDialogBeyingDiscarded() reports true; the dismiss below happens only if
        // updateUserDetails returns without throwing.
        if (!isDialogBeyingDiscarded()) {
            UpdateUserDetailsRequest userDetailsRequest = new UpdateUserDetailsRequest();
            userDetailsRequest.setAgreedToTerms(true);

            accountController.updateUserDetails(userDetailsRequest);
            // The request may end after the app went to the background and the state was saved,
            // where a plain dismiss throws.
            dismissAllowingStateLoss();
        }
    }

    public void setIsFreemiumMMC(Boolean isFreemiumMMC) {
        this.isFreemiumMMC = isFreemiumMMC;
    }

    public void setPremiumMMC(Boolean isPremiumMMC) {
        this.isPremiumMMC = isPremiumMMC;
    }
}
