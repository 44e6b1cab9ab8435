/*
 * Runs account creation and social sign-in for a screen with email, full name and password fields
 * plus Facebook and Google buttons. Email sign-up passes a hand-written email check and the
 * Saripaar validator, then executeSignUp registers, signs in with the same credentials and fetches
 * user details. The Facebook and Google paths get a token from their SDKs, sign in with it, then
 * fetch details. All three background paths end in handleResponse on the UI thread, which saves a
 * User, posts a logged-in event and picks the next screen from the intent extras. Background work
 * is tagged with ids that onDestroy cancels.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.DeviceRepository;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.Device;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.controller.request.SignInWithFacebookRequest;
import com.elrelor.android.controller.request.SignInWithGoogleRequest;
import com.elrelor.android.controller.request.SignUpRequest;
import com.elrelor.android.controller.request.UpdateDeviceVersionRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.controller.response.SaveWishListItemResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ItemAlreadyInWishListEvent;
import com.elrelor.android.eventbus.event.ItemAlreadyInYourCollectionEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.TermsAndConditionsEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.LibraryTask;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.dialog.TwoOptionsDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Implements the Google client failure listener and the validation listener, so
 * validator.validate() calls back into onValidationSucceeded or onValidationFailed.
 */
@SuppressWarnings("CanBeFinal")
public class SignUpActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        Validator.ValidationListener {

    private static final String TAG = "SIGN_UP_ACTIVITY";
    /**
     * Request code for the Google sign-in intent; onActivityResult sends this code to the Google
     * branch and every other code to the Facebook callback manager.
     */
    private static final int GOOGLE_SIGN_IN = 0;

    @ViewById(R.id.email)
    EditText email;

    @ViewById(R.id.passwordInputLayout)
    TextInputLayout passwordInputLayout;

    /**
     * Checked by the validator along with password; email has no annotation and is checked by hand
     * in signUp before the validator runs.
     */
    @NotEmpty(messageResId = R.string.name_error_message)
    @ViewById(R.id.full_name)
    EditText fullName;

    /**
     * Scheme ANY places no character-class demand; the six-character rule shown on blur is only a
     * visual check in the focus listener.
     */
    @Password(messageResId = R.string.password_error_message, scheme = Password.Scheme.ANY)
    @ViewById(R.id.password)
    EditText password;

    @ViewById(R.id.sign_up)
    Button signUp;

    @ViewById(R.id.sign_in)
    TextView signIn;

    @ViewById(R.id.facebook)
    RelativeLayout facebook;

    @ViewById(R.id.google)
    RelativeLayout google;

    @ViewById(R.id.showLabel)
    TextView showLabel;

    /**
     * Marks beside each field, shown when the field loses focus and hidden when it gains focus;
     * green when the focus listener's check passes, red otherwise.
     */
    @ViewById
    ImageView emailCheckMark, fullNameCheckMark, passwordCheckMark;

    @Bean
    AccountController account;

    @Bean
    DeviceRepository deviceRepository;

    @Bean
    WishListController wishListController;

    /**
     * Resolved from string resources named after the fields; some are format strings, such as
     * unexpectedErrorTryAgainWithCode, which takes a response code, and the wish-list messages,
     * which take a title.
     */
    @StringRes
    String unexpectedErrorTryAgain,
            userAlreadyExists,
            noNetworkConnectionSignUp,
            noNetworkConnectionSignIn,
            internalErrorSignIn,
            internalErrorSignUp,
            incorrectPassword,
            invalidEmail,
            deviceLimitExceeded,
            unexpectedErrorTryAgainWithCode,
            facebookPermissionTitle,
            facebookPermissionMessage,
            givePermission,
            cancel,
            signingUp,
            itemAlreadyInWishList,
            addingToWishList,
            addedToWishList,
            invalidCountryCode,
            errorAddingToWishList,
            itemAlreadyInYourCollection;

    /**
     * Google path: build a request from the ID token plus this device's id and app version, sign
     * in, then fetch user details; only when both succeed does handleResponse run, flagged as
     * Google-active.
     */
    @Background(id = "sign_in_google_task")
    void executeSignInWithGoogle(String token) {
        // Returns before any network work when the activity is being discarded, so a task queued
        // just before teardown does nothing.
        if (isBeyingDiscarded())
            return;

        showProgress(signingUp);

        SignInWithGoogleRequest request = new SignInWithGoogleRequest(
                token,
                new Device(Utils.getDeviceId(this), Utils.getAppVersion(this)));



        AccountResponse response = this.account.signInWithGoogle(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) this.account.getUserDetails();
            if (userDetailsResponse != null && userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                // Whether this counts as a sign-up comes from the server's sign-in response, since
                // a first social sign-in can create the account.
                handleResponse(userDetailsResponse, false, true,
                        response.isSignUp());
            } else {
                showMessage(this.unexpectedErrorTryAgain);
            }

        } else {
            handleSignInResponseError(response);
        }
    }

    @Background(id = "sign_in_facebook_task")
    void executeSignInWithFacebook(String token) {
        if (isBeyingDiscarded())
            return;

        showProgress(signingUp);

        SignInWithFacebookRequest request = new SignInWithFacebookRequest(
                token,
                new Device(Utils.getDeviceId(this), Utils.getAppVersion(this)));


        AccountResponse response = this.account.signInWithFacebook(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) this.account.getUserDetails();
            if (userDetailsResponse != null && userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                handleResponse(userDetailsResponse, true, false,
                        response.isSignUp());
            } else {
                showMessage(this.unexpectedErrorTryAgain);
            }

        } else {
            handleSignInResponseError(response);
        }
    }

    /**
     * Maps a failed sign-in response to a user message; a null response is treated as a network
     * problem when there is no connectivity and as an unexpected error otherwise.
     */
    private void handleSignInResponseError(AccountResponse response) {
        if (response != null) {
            switch (response.getResponseText()) {

                case USER_NOT_FOUND:
                case INVALID_EMAIL:
                    showMessage(this.invalidEmail);
                    break;

                case DEVICE_LIMIT_EXCEEDED:
                    showMessage(this.deviceLimitExceeded);
                    break;

                case INCORRECT_PASSWORD:
                    showMessage(this.incorrectPassword);
                    break;

                case INTERNAL_ERROR:
                    showMessage(this.internalErrorSignIn);
                    break;

                default:
                    // Unlisted codes are shown by name, e.g. a response text of SOME_CODE is
                    // inserted into the with-code format string.
                    showMessage(String.format(this.unexpectedErrorTryAgainWithCode, response.getResponseText().toString()));
                    break;
            }
        } else {
            if (ConnectivityUtils.isConnected(this)) {
                showMessage(this.unexpectedErrorTryAgain);
            } else {
                showMessage(this.noNetworkConnectionSignIn);
            }
        }
    }

    /**
     * Email path in three calls: register, sign in with the same email, password and device, then
     * fetch user details; a failure at any step stops the chain and shows a message.
     */
    @Background(id = "sign_up_task")
    void executeSignUp() {
        if (isBeyingDiscarded())
            return;

        showProgress(this.signingUp);
        SignUpRequest request = new SignUpRequest(
                email.getText().toString(),
                password.getText().toString(),
                fullName.getText().toString());

        AccountResponse response = this.account.signUp(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {

            Device device = new Device();
            device.setDeviceId(Utils.getDeviceId(this));
            device.setVersion(Utils.getAppVersion(this));

            SignInWithCredentialsRequest loginRequest = new SignInWithCredentialsRequest(
                    email.getText().toString(),
                    password.getText().toString(),
                    device);

            AccountResponse loginResponse = this.account.signIn(loginRequest);

            if (loginResponse != null && loginResponse.getResponseStatus() == ResponseStatus.SUCCESS) {

                GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) this.account.getUserDetails();

                if (userDetailsResponse != null && userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    handleResponse(userDetailsResponse, false, false, true);
                } else {
                    // Unlike the registration branch below, failures here show the raw response
                    // text name rather than a localized string.
                    showMessage((userDetailsResponse != null)
                            ? userDetailsResponse.getResponseText().toString()
                            : this.unexpectedErrorTryAgain);
                }

            } else {
                showMessage((loginResponse != null)
                        ? loginResponse.getResponseText().toString()
                        : this.unexpectedErrorTryAgain);
            }

        } else if (response != null) {
            switch (response.getResponseText()) {
                case USER_ALREADY_EXISTS:
                    // Only this failure is sent to the analytics reporter, tagged with the method
                    // name "Email".
                    this.localyticsReporter.reportAccountSetUp(false, this.userAlreadyExists, "Email");
                    showMessage(this.userAlreadyExists);
                    break;

                case INVALID_COUNTRY_CODE:
                    showMessage(this.invalidCountryCode);
                    break;

                case INTERNAL_ERROR:
                    showMessage(this.internalErrorSignUp);
                    break;

                default:
                    showMessage(String.format(
                            this.unexpectedErrorTryAgainWithCode,
                            response.getResponseText().toString()));
                    break;
            }
        } else {
            // A null registration response is split by connectivity: offline shows the sign-up
            // network message, online the generic retry message.
            if (ConnectivityUtils.isConnected(this)) {
                showMessage(this.unexpectedErrorTryAgain);
            } else {
                showMessage(this.noNetworkConnectionSignUp);
            }
        }
    }

    /**
     * Runs on the UI thread after any successful sign-in: dismisses progress, saves a User built
     * from the details response, updates device data, reports the event, then navigates. Flags
     * record which social login was used and whether it was a sign-up.
     */
    @UiThread
    void handleResponse(GetUserDetailsResponse userDetailsResponse,
                        boolean activeFacebook,
                        boolean activeGoogle,
                        boolean signUp) {

        if (isBeyingDiscarded())
            return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        User newUser = new User();
        newUser.setAvatarUrl(userDetailsResponse.getAvatarUrl());
        newUser.setSnid(userDetailsResponse.getSnid());
        newUser.setPaymentMethodSaved(userDetailsResponse.isPaymentMethodSaved());
        newUser.setName(userDetailsResponse.getFullName());
        newUser.setEmail(userDetailsResponse.getEmail());
        newUser.setAgreedToTerms(userDetailsResponse.isAgreedToTerms());
        // The password is read from the field, so for Facebook or Google sign-in it holds whatever
        // the field contains, possibly empty.
        newUser.setPassword(password.getText().toString());
        newUser.setFacebookActive(activeFacebook);
        newUser.setGoogleActive(activeGoogle);
        newUser.setCountryCode(userDetailsResponse.getCountryCode());
        newUser.setSubscriptionPurchaseAllowed(userDetailsResponse.isSubscriptionPurchaseAllowed());
        newUser.setEmuQualified(userDetailsResponse.isEmuQualified());
        newUser.setInitials(userDetailsResponse.getAvatarInitials());
        newUser.setBoosterPromotionEnabled(userDetailsResponse.isBoosterPromotionEnabled());
        // With no benefits object the cloud fields keep whatever values a new User starts with.
        if(userDetailsResponse.getUserBenefits() != null) {
            newUser.setCloudUnlimited(userDetailsResponse.getUserBenefits().isCloudUnlimited());
            newUser.setCloudTrackLimit(userDetailsResponse.getUserBenefits().getCloudTrackLimit());
        }

        newUser.save();

        // Called directly here on the UI thread; it swallows all errors so device reporting cannot
        // stop the login flow.
        updateDeviceDetails();
        if (signUp) {
            googleAnalyticsReporter.reportSignEvent(newUser, "sign_up");
        } else {
            googleAnalyticsReporter.reportSignEvent(newUser, "login");
        }

        localyticsReporter.reportPushIsEnabled(this);

        // Broadcasts the saved user so other screens can react before this activity navigates
        // away.
        RxBus.post(new UserLoggedInEvent(newUser));
        // MainActivity
        if (showMainActivity) {
            // showMainActivity wins over showExtraCreditDialog; only when both are false does an
            // unaccepted terms flag post a TermsAndConditionsEvent instead of opening a screen
            // with the terms dialog.
            MainActivity_.intent(this)
                    .showTermsAndConditionsDialog(!newUser.isAgreedToTerms())
                    .start();
        } else if(showExtraCreditDialog){
            MainActivity_.intent(this)
                    .showTermsAndConditionsDialog(!newUser.isAgreedToTerms())
                    .showExtraCredit(showExtraCreditDialog)
                    .start();
        } else if (!newUser.isAgreedToTerms()) {
            RxBus.post(new TermsAndConditionsEvent());
        }

        // Sync
        if (runUpload) {
            // From API 23 a missing storage-read permission turns the upload into a permission
            // request event with code 0; earlier versions, or a granted permission, upload
            // immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                RxBus.post(new RequestPermissionEvent(Manifest.permission.READ_EXTERNAL_STORAGE, 0));
            } else {
                mediaScanner.uploadFiles();
            }
        }

        // With addToWishList set, the activity is left open so the background wish-list task can
        // post its messages; otherwise it finishes here.
        if (addToWishList) {
            addToWishList(releaseId);
        } else {
            // The plans screen opens only for a fresh sign-up with no upload requested, e.g.
            // runUpload false and signUp true opens it in onboarding mode.
            if(!runUpload && signUp)
                PlansListActivity_.intent(this).localyticsReferral("Sign Up Flow").isOnBoarding(true).isChangePlan(false).start();
            finish();
        }
    }

    /**
     * Sends this device's id and app version to the device repository; a null or non-success
     * response and any thrown exception are only logged, never rethrown.
     */
    void updateDeviceDetails() {
        try {
            Device device = new Device();
            device.setDeviceId(Utils.getDeviceId(this));
            device.setVersion(Utils.getAppVersion(this));

            UpdateDeviceVersionRequest request = new UpdateDeviceVersionRequest(device);

            CommonResponse response = deviceRepository.updateDeviceVersion(request);

            if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                bugFenderHelper.logAppError(String.format("UNABLE TO UPDATE DEVICE VERSION: %s",
                        (response != null ? response.getResponseText() : "NULL RESPONSE")));
            }
        } catch (Exception e) {
            bugFenderHelper.logAppError(String.format("SignUpActivity updateDeviceDetails - %s", e.getMessage()));
        }
    }

    /**
     * Shared by facebookSignUp, which registers its callback on it, and onActivityResult, which
     * forwards non-Google results to it; both must use this same instance.
     */
    private CallbackManager manager = CallbackManager.Factory.create();

    private GoogleApiClient apiClient;
    /**
     * Created at field initialisation with this activity as the annotated-field source;
     * afterViewsInjection sets its mode and listener before use.
     */
    private Validator validator = new Validator(this);
    private TwoOptionsDialog facebookPermissionDialog;
    /**
     * Tracks whether the password is shown as plain text; flipped after each toggle so the next
     * click reverses it.
     */
    private boolean showTextPassword = false;

    LibraryTask libraryTask;

    @Bean
    BillingController billingController;

    @Bean
    MediaScanner mediaScanner;

    /**
     * Set by the caller: when true, handleResponse opens the main screen and the back button
     * returns to the tutorial.
     */
    @Extra
    boolean showMainActivity;

    @Extra
    boolean runUpload;

    /**
     * Release to add to the wish list after login; when null, addToWishList falls back to trackId
     * and the track title.
     */
    @Extra
    Long releaseId;

    @Extra
    String releaseTitle;

    @Extra
    String trackTitle;

    @Extra
    boolean addToWishList;

    @Extra
    Long trackId;

    @Extra
    boolean showExtraCreditDialog;

    /**
     * Sets up the window, Google client, validator, fonts and the focus and text listeners once
     * views are injected.
     */
    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        bugFenderHelper.logViewEvent("Sign Up");

        //Draw the status bar background ourselves in the sign up blue
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the translucent status flag is cleared so the window can paint
            // its own status bar colour.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }

        this.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the sign_up action id or 0, which is EditorInfo.IME_NULL as sent for a
                // hardware Enter key; signUp still checks that the button is enabled.
                if (actionId == R.id.sign_up || actionId == 0) {
                    signUp();
                    return true;
                }
                return false;
            }
        });

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_client_id))
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed, which does nothing.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // BURST mode checks every annotated field and reports all failures together in one
        // onValidationFailed call.
        this.validator.setValidationMode(Validator.Mode.BURST);
        this.validator.setValidationListener(this);

        Utils.setFont(this.email, "MaisonNeue-Bold.otf");
        Utils.setFont(this.fullName, "MaisonNeue-Bold.otf");
        Utils.setFont(this.password, "MaisonNeue-Bold.otf");
        Utils.setFont(this.signUp, "MaisonNeue-Bold.otf");

        //Disabled sign up button
        this.signUp.setEnabled(false);

        // Shared by all three fields and dispatched on view id: leaving a field shows its mark,
        // entering one hides it.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(v.getId() == R.id.full_name){
                        fullNameCheckMark.setVisibility(View.VISIBLE);
                        if(fullName.getText().toString().trim().length() > 0){
                            fullNameCheckMark.setImageResource(R.drawable.ic_correct_grn);
                        } else {
                            fullNameCheckMark.setImageResource(R.drawable.ic_incorrect_red);
                        }
                    } else if(v.getId() == R.id.email){
                        emailCheckMark.setVisibility(View.VISIBLE);
                        if (email != null && !TextUtils.isEmpty(email.getText())
                                && Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                            emailCheckMark.setImageResource(R.drawable.ic_correct_grn);
                        } else {
                            emailCheckMark.setImageResource(R.drawable.ic_incorrect_red);
                        }
                    } else if(v.getId() == R.id.password){
                        passwordCheckMark.setVisibility(View.VISIBLE);
                        // Empty password restores the plain label hint; a trimmed length under
                        // six, e.g. "abc12", is red while "abc123" is green.
                        if(password.getText().toString().trim().isEmpty()){
                            passwordInputLayout.setHint(getResources().getString(R.string.password_uppercase));
                            passwordCheckMark.setImageResource(R.drawable.ic_incorrect_red);
                        } else if(password.getText().toString().trim().length() < 6) {
                            passwordCheckMark.setImageResource(R.drawable.ic_incorrect_red);
                        } else {
                            passwordCheckMark.setImageResource(R.drawable.ic_correct_grn);
                        }
                    }
                } else {
                    if(v.getId() == R.id.full_name){
                        fullNameCheckMark.setVisibility(View.INVISIBLE);
                    } else if(v.getId() == R.id.email){
                        emailCheckMark.setVisibility(View.INVISIBLE);
                    } else if(v.getId() == R.id.password){
                        passwordCheckMark.setVisibility(View.INVISIBLE);
                        // While the password has focus the hint switches to the requirement
                        // message and the mark is hidden.
                        passwordInputLayout.setHint(getResources().getString(R.string.password_error_message));
                    }
                }
            }
        };

        this.email.setOnFocusChangeListener(focusChangeListener);
        this.password.setOnFocusChangeListener(focusChangeListener);
        this.fullName.setOnFocusChangeListener(focusChangeListener);

        //Added text change listeners
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The same watcher is attached to all three fields and re-checks all of them on
                // each edit, so the button is enabled only while every trimmed field is non-empty.
                if(!email.getText().toString().trim().equals("") &&
                        !password.getText().toString().trim().equals("") &&
                        !fullName.getText().toString().trim().equals("")){

                    signUp.setEnabled(true);
                    signUp.setBackground(ContextCompat.getDrawable(SignUpActivity.this, R.drawable.red_button));
                } else {
                    signUp.setEnabled(false);
                    signUp.setBackground(ContextCompat.getDrawable(SignUpActivity.this, R.drawable.gray_button));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        fullName.addTextChangedListener(textWatcher);

    }

    /**
     * Google connection failures are ignored; a failed sign-in still arrives through
     * onActivityResult.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened on the way to the main screen, backing out returns to the
        // tutorial rather than leaving nothing behind.
        if (showMainActivity) {
            TutorialActivity_.intent(this).start();
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are handled here; every other request code belongs to the Facebook login
        // and goes to the shared callback manager.
        switch (requestCode) {
            case GOOGLE_SIGN_IN:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in with Google, continue with the ID token
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        executeSignInWithGoogle(acct.getIdToken());
                    }
                } else {
                    // A failed or missing result is only logged with its status code, or "null",
                    // and the user sees no message.
                    Log.e(TAG, String.format("Can't sign up with google. StatusCode: %s", (result != null ? result.getStatus().getStatusCode() : "null")));
                }
                break;

            default:
                this.manager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Click({R.id.termsAndConditions})
    void onTermsAndConditionsClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.elrelor.com/terms/mobile"));
        // Starts the viewer only if some activity can handle the intent, avoiding an
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click({R.id.privacyPolicy})
    void onPrivacyPolicyClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.elrelor.com/privacy/mobile"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click({R.id.facebook})
    void facebookSignUpClick() {
        // An unexpired existing token is reused unless the email permission was declined, which
        // shows the permission dialog; with no valid token a full Facebook login starts.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            if (accessToken.getDeclinedPermissions().contains("email")) {
                this.showFacebookPermissionRequired();
            } else {
                executeSignInWithFacebook(accessToken.getToken());
            }
        } else {
            facebookSignUp();
        }
    }

    @Click({R.id.google})
    void googleSignUp() {
        // The chosen account returns through onActivityResult under GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    @Click({R.id.sign_up})
    void signUp() {
        // Also reached from the keyboard action, so the enabled check keeps the IME path from
        // bypassing the empty-field rule; the email pattern is checked before annotated
        // validation.
        if (signUp.isEnabled()) {
            if (this.email == null || TextUtils.isEmpty(this.email.getText())
                    || !Patterns.EMAIL_ADDRESS.matcher(this.email.getText()).matches()) {
                showMessage(getString(R.string.email_error_message));
                return;
            }
            this.validator.validate();
        }
    }

    @Click({R.id.sign_in})
    void signIn() {
        // Passes showMainActivity through so the sign-in screen navigates the same way, then
        // finishes this one.
        SignInActivity_.intent(this)
                .showMainActivity(showMainActivity)
                .start();
        finish();
    }

    @Click({R.id.showLabel})
    void onShowTextPasswordClick() {
        if (showTextPassword) {
            this.showLabel.setText(R.string.show);
            this.password.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            this.showLabel.setText(R.string.hide);
            this.password.setTransformationMethod(null);
        }

        // Puts the cursor back at the end of the text after the transformation change.
        this.password.setSelection(this.password.getText().length());
        showTextPassword = !showTextPassword;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismisses the permission dialog so it is not left attached once the activity is no
        // longer visible.
        if (this.facebookPermissionDialog != null) {
            this.facebookPermissionDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels every task id used by the background methods, interrupting ones already running;
        // each task also checks isBeyingDiscarded before starting work.
        BackgroundExecutor.cancelAll("sign_up_task", true);
        BackgroundExecutor.cancelAll("sign_in_facebook_task", true);
        BackgroundExecutor.cancelAll("sign_in_google_task", true);
        BackgroundExecutor.cancelAll("sign_up_add_to_wish_list", true);
    }

    private void facebookSignUp() {
        // Registers the callback on the shared manager on every call; success continues only if
        // email was granted, while cancel and error are ignored.
        LoginManager.getInstance().registerCallback(this.manager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        if (result.getAccessToken().getDeclinedPermissions().contains("email")) {
                            showFacebookPermissionRequired();
                        } else {
                            executeSignInWithFacebook(result.getAccessToken().getToken());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        // Email is requested because the callback rejects any token where it was declined.
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("email");
        permissionNeeds.add("public_profile");

        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    private void showFacebookPermissionRequired() {
        // The positive button restarts the Facebook login to ask for email again, and either
        // button closes the dialog.
        this.facebookPermissionDialog = TwoOptionsDialog.Companion.newInstance(
                this.facebookPermissionTitle,
                this.facebookPermissionMessage,
                this.givePermission,
                this.cancel,
                view -> {
                    facebookSignUp();
                    this.facebookPermissionDialog.dismiss();
                },
                view -> this.facebookPermissionDialog.dismiss(),
                0
        );
        this.facebookPermissionDialog.show(getSupportFragmentManager(), "fb_permission_dialog");
    }


    @Override
    public void onValidationSucceeded() {
        executeSignUp();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Joins all BURST errors, each followed by a newline, e.g. two errors give "name
        // error\npassword error\n" in one message.
        String errorMessage = "";
        for (ValidationError error : errors) {
            errorMessage += error.getCollatedErrorMessage(this).concat("\n");
        }
        showMessage(errorMessage);
    }


    /**
     * Adds the release, or the track when releaseId is null, and reports one of four outcomes;
     * with both ids null no request is made and the error message is shown.
     */
    @Background(id = "sign_up_add_to_wish_list")
    void addToWishList(Long releaseId) {
        if (isBeyingDiscarded())
            return;

        // The title picked here follows the same rule as the request: release title if releaseId
        // is set, track title otherwise.
        showMessage(String.format(this.addingToWishList, (releaseId != null) ? this.releaseTitle : this.trackTitle));

        SaveWishListItemResponse saveWishListItemResponse = null;

        if (releaseId != null) {
            SaveWishListReleaseRequest request = new SaveWishListReleaseRequest(null, releaseId);
            saveWishListItemResponse = (SaveWishListItemResponse) this.wishListController.saveWishListRelease(request);
        } else if (this.trackId != null) {
            SaveWishListTrackRequest request = new SaveWishListTrackRequest(null, this.trackId);
            saveWishListItemResponse = (SaveWishListItemResponse) this.wishListController.saveWishListTrack(request);
        }

        if (saveWishListItemResponse != null && saveWishListItemResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            RxBus.post(new WishListChangedEvent(saveWishListItemResponse.getWishlistItemId(), WishListChangedEvent.Action.ADDED));
            showMessage(String.format(this.addedToWishList, (releaseId != null) ? this.releaseTitle : this.trackTitle));
        } else if (saveWishListItemResponse != null && saveWishListItemResponse.getResponseText() == ResponseText.ITEM_ALREADY_IN_WISHLIST) {
            showMessage(String.format(this.itemAlreadyInWishList, (releaseId != null) ? this.releaseTitle : this.trackTitle));
            RxBus.post(new ItemAlreadyInWishListEvent(releaseId, saveWishListItemResponse.getWishlistItemId()));
        } else if (saveWishListItemResponse != null && saveWishListItemResponse.getResponseText() == ResponseText.ITEM_ALREADY_OWNED) {
            showMessage(String.format(this.itemAlreadyInYourCollection, (releaseId != null) ? this.releaseTitle : this.trackTitle));
            // Both ids are set on the event, so either may be null depending on which item was
            // requested.
            ItemAlreadyInYourCollectionEvent itemAlreadyInYourCollectionEvent = new ItemAlreadyInYourCollectionEvent();
            itemAlreadyInYourCollectionEvent.setReleaseId(releaseId);
            itemAlreadyInYourCollectionEvent.setTrackId(this.trackId);
            RxBus.post(itemAlreadyInYourCollectionEvent);
        } else {
            showMessage(String.format(this.errorAddingToWishList, (releaseId != null) ? this.releaseTitle : this.trackTitle));
        }
    }
}
