/*
 * Shows a sign-in prompt with sign-in, sign-up and not-now actions. It receives, through intent
 * extras, the pending upload, wish-list and extra-credit flags and any release or track details.
 * Sign-in and sign-up pass all seven of these extras unchanged to the next screen and then finish,
 * so the prompt leaves the back stack; not-now just closes it.
 */
package com.elrelor.android.view.activity;

import android.widget.Button;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_not_logged_in)
public class NotLoggedInActivity extends BaseActivity {

	@ViewById(R.id.message)
	TextView message;

	@ViewById(R.id.sign_in)
	Button signIn;

	@ViewById(R.id.not_now)
	TextView notNow;

	@ViewById(R.id.sign_up)
	Button signUp;

	/**
	 * These extras keep their defaults (false or null) when the starting intent does not carry
	 * them.
	 */
	@Extra
	boolean runUpload;

	@Extra
	boolean addToWishList;

	@Extra
	boolean showExtraCreditDialog;

	@Extra
	Long releaseId;

	@Extra
	String releaseTitle;

	@Extra
	Long trackId;

	@Extra
	String trackTitle;

	@Override
	@AfterViews
	void afterViewsInjection() {

		super.afterViewsInjection();

		// Fonts are applied here because the views are bound by this point.
		Utils.setFont(message, "MaisonNeue-Medium.otf");
		Utils.setFont(signIn, "MaisonNeue-Bold.otf");
		Utils.setFont(notNow, "Georgia-Italic.ttf");
		Utils.setFont(signUp, "MaisonNeue-Bold.otf");
	}

	@Override
	public void onResume() {
		super.onResume();
		bugFenderHelper.logViewEvent("Login Required");
	}

	@Click(R.id.sign_in)
	void onSignInClick() {
		// The extras are forwarded so the next screen can carry on with the pending action; finish
		// removes this prompt from the back stack.
		SignInActivity_.intent(this).trackId(trackId).trackTitle(trackTitle).releaseId(releaseId).releaseTitle(releaseTitle).addToWishList(addToWishList).runUpload(runUpload).showExtraCreditDialog(showExtraCreditDialog).start();
		finish();
	}

	@Click(R.id.sign_up)
	void onSignUpClick() {
		SignUpActivity_.intent(this).trackId(trackId).trackTitle(trackTitle).releaseId(releaseId).releaseTitle(releaseTitle).addToWishList(addToWishList).runUpload(runUpload).showExtraCreditDialog(showExtraCreditDialog).start();
		finish();
	}

	@Click(R.id.not_now)
	void onNotNowClick() {
		finish();
	}
}
