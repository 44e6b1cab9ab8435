/*
 * Password-reset screen. A submit click runs Saripaar validation on the annotated email field. If
 * validation passes, sendResetPassword asks the account controller to send a reset and then either
 * opens the confirmation screen and finishes, or shows an error in the inline panel. Validation
 * failures are joined into one message in the same panel. onDestroy cancels any BackgroundExecutor
 * tasks registered under the id send_reset_password.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.SendResetPasswordRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.util.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ForgottenPasswordActivity extends BaseActivity implements Validator.ValidationListener {

	AccountController accountController;

	/**
	 * This annotation is the rule the validator checks; its message resource is what
	 * onValidationFailed collects.
	 */
	@Email(messageResId = R.string.email_error_message)
	EditText email;

	Button submit;

	ImageButton back;

	LinearLayout errorPanel;

	TextView errorMessage;

	String unexpectedErrorTryAgain;

	String passwordChangedMessage;

	String resettingPassword;

    String invalidEmail;

    /**
     * The validator is built with this activity, so it reads the annotated fields of this
     * instance.
     */
    private Validator validator = new Validator(this);

	@Override
	void afterViewsInjection() {
		super.afterViewsInjection();

		// Status bar tinting needs API 21 or higher; older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.dark_red));
		}

		// Set the font to this activity
		Utils.setFont(submit, "MaisonNeue-Bold.otf");
		Utils.setFont(email, "MaisonNeue-Bold.otf");

        // Validation callbacks go to this activity only after this point, so a validate call made
        // before afterViewsInjection would not reach onValidationSucceeded.
        validator.setValidationListener(this);
	}

	void onSubmitClicked() {
        validator.validate();
	}

    @Override
    public void onValidationSucceeded() {
        sendResetPassword(email.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("send_reset_password", true);
    }

	void sendResetPassword(String email) {

		// The early return skips both the progress dialog and the request when the screen is being
		// torn down.
		if (isBeyingDiscarded())
			return;

		showProgress(resettingPassword);

		SendResetPasswordRequest sendResetPasswordRequest = new SendResetPasswordRequest(email);

        // A null response and any non-success status other than USER_NOT_FOUND both show the
        // generic retry message.
        AccountResponse response = accountController
                .sendResetPassword(sendResetPasswordRequest);

        // We received a response
        if (response != null) {

            // The response has been successful
            if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                // On success the entered address is forwarded to the confirmation screen, and this
                // screen finishes so that back navigation skips it.
                ForgottenPasswordConfirmationActivity_.intent(this)
                        .emailStr(email).start();
                finish();
            } else {
                if (response.getResponseText() == ResponseText.USER_NOT_FOUND) {
                    showErrorMessage(invalidEmail);
                } else
                    showErrorMessage(unexpectedErrorTryAgain);
            }
        } else {
            showErrorMessage(unexpectedErrorTryAgain);
        }
    }

	void showErrorMessage(String message) {

		// The same teardown guard as sendResetPassword, so an error arriving late does not touch
		// views that are going away.
		if (isBeyingDiscarded())
			return;

		// Dismiss the progress dialog
		if (progressDialog != null) {
			// Closes the dialog opened by showProgress so the error panel is not hidden behind it.
			progressDialog.dismiss();
		}

		errorPanel.setVisibility(View.VISIBLE);
		errorMessage.setText(message);
	}

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        String message = "";
        for (ValidationError validationError : errors) {
            // Every message gets a trailing newline; for example, two errors A and B produce
            // "A\nB\n".
            message += validationError.getCollatedErrorMessage(this).concat("\n");
        }
        showErrorMessage(message);
    }

	/**
	 * The back button closes the screen without sending anything.
	 */
	void onBackClick() {
		finish();
	}

}
