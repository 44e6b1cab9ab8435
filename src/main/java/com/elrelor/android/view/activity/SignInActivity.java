/*
 * Runs the sign-in screen, which signs a user in with email and password, with Facebook or with
 * Google. Every path ends in a background server call. Email sign-in goes from the text watcher
 * that enables the button, to signIn(), then the validator, then onValidationSucceeded and
 * executeSignIn. Facebook sign-in gets a token from its login flow, and Google sign-in gets an id
 * token through onActivityResult. On success, every path calls handleUserDetails, which fetches
 * the profile and hands it to handleResponse on the UI thread. handleResponse saves a User,
 * updates the device record, routes to the next screen and may upload files or add to the wish
 * list, as the intent extras ask.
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
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.elrelor.android.controller.request.UpdateDeviceVersionRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.controller.response.SaveWishListItemResponse;
import com.elrelor.android.espresso.IdlingCallback;
import com.elrelor.android.espresso.IdlingListener;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ItemAlreadyInWishListEvent;
import com.elrelor.android.eventbus.event.ItemAlreadyInYourCollectionEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.TermsAndConditionsEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.AccountDAO;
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
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, Validator.ValidationListener, IdlingListener {

    // *****************************************************************************************************************
    // Constants
    // *****************************************************************************************************************
    private static final String TAG = "SIGN_UP_ACTIVITY";
    /**
     * Request code for the Google sign-in intent; onActivityResult sends every other request code
     * to the Facebook CallbackManager instead.
     */
    private static final int GOOGLE_SIGN_IN = 0;
    // *****************************************************************************************************************
    // Views
    // *****************************************************************************************************************
    @ViewById(R.id.email)
    EditText email;
    /**
     * The validator checks only this rule; the email field has no annotation and is checked by
     * hand in signIn() before validate() is called.
     */
    @ViewById(R.id.password)
    @Password(min = 0, scheme = Password.Scheme.ANY)
    EditText password;
    @ViewById(R.id.sign_in)
    Button signIn;
    @ViewById(R.id.password_layout)
    TextInputLayout passwordInputLayout;
    @ViewById(R.id.forgot)
    TextView forgot;
    @ViewById(R.id.sign_up)
    TextView signUp;
    @ViewById(R.id.facebook)
    RelativeLayout facebook;
    @ViewById(R.id.google)
    RelativeLayout google;
    @ViewById(R.id.email_correct)
    ImageView emailCheckMark;
    @ViewById(R.id.password_correct)
    ImageView passwordCheckMark;
    @Bean
    BillingController billingController;
    private GoogleApiClient apiClient;
    /**
     * Created when the activity is built, so it exists before onActivityResult can forward
     * Facebook results to it.
     */
    private CallbackManager manager = CallbackManager.Factory.create();
    /**
     * Mode and listener are set in afterViewsInjection, so validate() must not run before views
     * are injected.
     */
    private Validator validator = new Validator(this);
    /**
     * Stays null unless a test harness calls setIdlingCallback, in which case notifyIdlingResource
     * does nothing.
     */
    private IdlingCallback idlingCallback;

    // CALLED AFTER INJECTIONS AT LOAD OF THE ACTIVITY
    @AfterViews
    @Override
    void afterViewsInjection() {
        // Runs the base setup before this screen adds its own listeners and window styling.
        super.afterViewsInjection();

        bugFenderHelper.logViewEvent("Sign In");


        // setStatusBarColor and the system-bar flag exist only from Lollipop on, so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }

        // The keyboard action for the sign_in id or a plain Enter (IME_NULL) goes through
        // signIn(), which checks that the button is enabled, so empty fields still do nothing.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action; any other action id returns false and keeps
                // the keyboard's default behaviour.
                if (actionId == R.id.sign_in || actionId == EditorInfo.IME_NULL) {
                    signIn();
                    return true;
                }
                return false;
            }
        });

        // requestIdToken is what makes getIdToken() on the returned account carry the token that
        // executeSignInWithGoogle sends to the server.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_client_id))
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        // BURST mode runs every rule and delivers all failures together, which onValidationFailed
        // joins into one message.
        validator.setValidationMode(Validator.Mode.BURST);
        validator.setValidationListener(this);

        Utils.setFont(email, "MaisonNeue-Bold.otf");
        Utils.setFont(password, "MaisonNeue-Bold.otf");
        Utils.setFont(signIn, "MaisonNeue-Bold.otf");

        // The button starts disabled, and only the text watcher below enables it once both fields
        // hold non-blank text.
        signIn.setEnabled(false);

        // One listener serves both fields: leaving a field shows a green or red mark for its
        // content, and entering it hides the mark again.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (v.getId() == R.id.email) {
                        emailCheckMark.setVisibility(View.VISIBLE);
                        // Uses the same email test as signIn(), so a green mark here means
                        // signIn() will not reject the address.
                        if (email != null && !TextUtils.isEmpty(email.getText()) && Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                            emailCheckMark.setImageResource(R.drawable.ic_correct_grn);
                        } else {
                            emailCheckMark.setImageResource(R.drawable.ic_incorrect_red);
                        }
                    } else if (v.getId() == R.id.password) {
                        passwordCheckMark.setVisibility(View.VISIBLE);
                        // Trimmed, so a password of only spaces such as "   " still gets the red
                        // mark and the plain hint.
                        if (password.getText().toString().trim().isEmpty()) {
                            passwordInputLayout.setHint(getResources().getString(R.string.password_uppercase));
                            passwordCheckMark.setImageResource(R.drawable.ic_incorrect_red);

                        } else {
                            passwordCheckMark.setImageResource(R.drawable.ic_correct_grn);
                        }
                    }
                } else {
                    if (v.getId() == R.id.email) {
                        emailCheckMark.setVisibility(View.INVISIBLE);
                    } else if (v.getId() == R.id.password) {
                        passwordCheckMark.setVisibility(View.INVISIBLE);
                        // Resets the floating hint whenever the password field gains focus.
                        passwordInputLayout.setHint(getResources().getString(R.string.password_uppercase));
                    }
                }
            }
        };

        email.setOnFocusChangeListener(focusChangeListener);
        password.setOnFocusChangeListener(focusChangeListener);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are trimmed, so whitespace-only input keeps the button disabled and
                // the gray background.
                if (email.getText().toString().trim().equals("") || password.getText().toString().trim().equals("")) {
                    signIn.setEnabled(false);
                    signIn.setBackground(ContextCompat.getDrawable(SignInActivity.this, R.drawable.gray_button));
                } else {
                    signIn.setEnabled(true);
                    signIn.setBackground(ContextCompat.getDrawable(SignInActivity.this, R.drawable.red_button));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
    }

    /**
     * Opens the terms page in any app that handles a view intent; resolveActivity returning null
     * means no such app, so nothing starts and no ActivityNotFoundException is thrown.
     */
    void onTermsAndConditionsClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/terms/mobile"));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * Same pattern as the terms link, for the privacy page: it starts the intent only when some
     * app can resolve it.
     */
    void onPrivacyPolicyClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/privacy/mobile"));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with show_main_activity, back goes to the tutorial first; in
        // both cases this screen finishes.
        if (showMainActivity) {
            TutorialActivity_.intent(this).start();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled Google result, or one without an account, ends here silently with
        // no message shown.
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    executeSignInWithGoogle(account.getIdToken());
                }
            }
        } else {
            // Every other request code goes to the Facebook CallbackManager, which in turn calls
            // the callback registered in facebookSignIn.
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Google API connection failures are ignored; the sign-in intent is still built from apiClient
     * on click.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // *****************************************************************************************************************
    // Fields
    // *****************************************************************************************************************
    @Bean
    AccountController accountController;
    @Bean
    AccountDAO accountDAO;
    @Bean
    LibraryTask libraryTask;
    @Bean
    MediaScanner mediaScanner;
    @Bean
    WishListController wishListController;
    @Bean
    DeviceRepository deviceRepository;

    // *****************************************************************************************************************
    // Parameters
    // *****************************************************************************************************************
    @Extra("show_main_activity")
    boolean showMainActivity;
    @Extra("show_extra_credit_dialog")
    boolean showExtraCreditDialog;
    /**
     * releaseId takes priority over trackId in addToWishList, and the title shown is chosen to
     * match.
     */
    @Extra("release_id")
    Long releaseId;
    @Extra("track_id")
    Long trackId;
    @Extra("release_title")
    String releaseTitle;
    @Extra("track_title")
    String trackTitle;
    @Extra("add_to_wishlist")
    boolean addToWishList;
    /**
     * When true, handleResponse starts the media upload after sign-in, asking for storage
     * permission first where needed.
     */
    @Extra("run_upload")
    boolean runUpload;

    // *****************************************************************************************************************
    // Strings from resources
    // *****************************************************************************************************************
    @StringRes(R.string.give_permission)
    String givePermission;
    @StringRes(R.string.cancel)
    String cancel;
    @StringRes(R.string.signing_in)
    String signingIn;
    @StringRes(R.string.internal_error_signing_in)
    String internalErrorSignIn;
    @StringRes(R.string.check_connection)
    String noNetworkConnectionSignIn;
    @StringRes(R.string.invalid_email)
    String invalidEmail;
    @StringRes(R.string.device_limit_exceeded)
    String deviceLimitExceeded;
    @StringRes(R.string.incorrect_password)
    String incorrectPassword;
    @StringRes(R.string.unexpected_error_try_again)
    String unexpectedErrorTryAgain;
    /**
     * Formatted with the name of the server's response text in the default branch of
     * handleSignInResponseError.
     */
    @StringRes(R.string.unexpected_error_try_again_code)
    String unexpectedErrorTryAgainWithCode;
    @StringRes(R.string.facebook_permission_dialog_title)
    String facebookPermissionTitle;
    @StringRes(R.string.facebook_permission_dialog_message)
    String facebookPermissionMessage;
    @StringRes(R.string.adding_to_wish_list)
    String addingToWishList;
    @StringRes(R.string.added_to_wish_list)
    String addedToWishList;
    @StringRes(R.string.error_adding_wish_list)
    String errorAddingToWishList;
    @StringRes(R.string.item_already_in_wish_list)
    String itemAlreadyInWishList;
    @StringRes(R.string.item_already_in_your_collection)
    String itemAlreadyInYourCollection;

    // *****************************************************************************************************************
    // Sign in click handlers
    // *****************************************************************************************************************
    @Click(R.id.forgot)
    void onForgetClicked() {
        // Opens the password-reset screen without finishing this one, so back returns here.
        ForgottenPasswordActivity_.intent(this).start();
    }

    @Click(R.id.facebook)
    void facebookSignInClick() {
        // A current, unexpired token is reused without showing the Facebook login UI; otherwise
        // the full login flow starts.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            facebookSignIn();
        } else {
            // If the user declined the email permission, sign-in is not attempted and the dialog
            // asks for it again.
            if (token.getDeclinedPermissions().contains("email")) {
                showFacebookPermissionRequired();
            } else {
                executeSignInWithFacebook(token.getToken());
            }
        }
    }

    @Click(R.id.google)
    void googleSignIn() {
        // The result comes back through onActivityResult with request code GOOGLE_SIGN_IN.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(intent, GOOGLE_SIGN_IN);
    }

    @Click(R.id.sign_in)
    void signIn() {
        // Guards the keyboard path too, which calls this method directly even while the button is
        // disabled.
        if (signIn.isEnabled()) {
            // An invalid email stops here with a message, so validate() and its callbacks never
            // run for it.
            boolean isEmailValid = email != null && !TextUtils.isEmpty(email.getText()) && Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches();
            if (!isEmailValid) {
                showMessage(getString(R.string.email_error_message));
                return;
            }
            // Reports to onValidationSucceeded, which starts executeSignIn, or to
            // onValidationFailed.
            validator.validate();
        }
    }

    @Click(R.id.sign_up)
    void signUp() {
        // Passes showMainActivity on so sign-up routes the same way, then finishes this screen so
        // back from sign-up does not return here.
        SignUpActivity_.intent(this)
                .showMainActivity(showMainActivity)
                .start();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is null until the permission dialog has been shown once.
        if (facebookPermissionDialog != null) {
            facebookPermissionDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Cancel all running operations for current view
        BackgroundExecutor.cancelAll("sign_in_task", true);
        // These ids match the @Background ids on the sign-in and wish-list methods, and true
        // interrupts tasks already running; updateDeviceDetails has no id and is not cancelled
        // here.
        BackgroundExecutor.cancelAll("sign_in_facebook_task", true);
        BackgroundExecutor.cancelAll("sign_in_google_task", true);
        BackgroundExecutor.cancelAll("sign_in_add_to_wish_list", true);
    }

    // *****************************************************************************************************************
    // Private methods
    // *****************************************************************************************************************
    private void facebookSignIn() {
        // The callback is reached only through manager.onActivityResult, so results must be
        // forwarded in onActivityResult for it to fire.
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A login can succeed while email is declined; that case shows the permission
                // dialog instead of calling the server.
                if (loginResult.getAccessToken().getDeclinedPermissions().contains("email")) {
                    showFacebookPermissionRequired();
                } else {
                    executeSignInWithFacebook(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; the user sees no message and can tap the
                // button again.
                Log.e("FB LOGIN", "CANCEL");
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
        // Asks for email and public_profile; email is the one checked for decline in both this
        // callback and facebookSignIn's caller.
        List<String> permissionNeeds = new ArrayList<String>();
        permissionNeeds.add("email");
        permissionNeeds.add("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    /**
     * Holds the last dialog shown, so the button lambdas and onStop can dismiss it.
     */
    private TwoOptionsDialog facebookPermissionDialog;

    private void showFacebookPermissionRequired() {
        // The first button restarts the Facebook login, which asks again for the declined email
        // permission, and then closes the dialog; the second button only closes it.
        TwoOptionsDialog dialog = TwoOptionsDialog.Companion.newInstance(facebookPermissionTitle, facebookPermissionMessage, givePermission, cancel, view -> {
            facebookSignIn();
            facebookPermissionDialog.dismiss();
        }, view -> {
            facebookPermissionDialog.dismiss();
        }, 0);
        facebookPermissionDialog = dialog;
        dialog.show(getSupportFragmentManager(), "fb_permission_dialog");
    }

    @Background(id = "sign_in_task")
    void executeSignIn() {
        // Skips the request when the base class reports the activity is being discarded.
        if (isBeyingDiscarded()) return;

        showProgress(signingIn);
        // Marks the app busy for the test harness while the request is in flight and idle again
        // once it returns; only this credentials path notifies.
        notifyIdlingResource(false);
        Device device = new Device();
        device.setDeviceId(Utils.getDeviceId(this));
        device.setVersion(Utils.getAppVersion(this));
        // Sends the raw field text without trimming, together with this device's id and app
        // version.
        SignInWithCredentialsRequest request = new SignInWithCredentialsRequest(email.getText().toString(), password.getText().toString(), device);
        AccountResponse accountResponse = accountController.signIn(request);
        notifyIdlingResource(true);
        // A null response counts as failure and goes to the error handler, which tells
        // connectivity problems apart.
        if (accountResponse != null && accountResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Email sign-in is never reported as a sign-up, and neither social flag is set.
            handleUserDetails(false, false, false);
        } else {
            handleSignInResponseError(accountResponse);
        }
    }

    private void handleSignInResponseError(AccountResponse accountResponse){
        // A non-null response is mapped by its response text; a null response means no answer, so
        // connectivity decides the message.
        if (accountResponse != null) {
            switch (accountResponse.getResponseText()) {
                case INTERNAL_ERROR:
                    showMessage(internalErrorSignIn);
                    break;
                // An unknown user and an invalid email share one message.
                case INVALID_EMAIL:
                case USER_NOT_FOUND:
                    showMessage(invalidEmail);
                    break;
                case DEVICE_LIMIT_EXCEEDED:
                    showMessage(deviceLimitExceeded);
                    break;
                case INCORRECT_PASSWORD:
                    showMessage(incorrectPassword);
                    break;
                default:
                    // For example, a response text with no case above is shown through the
                    // code-bearing message with its enum name filled in.
                    showMessage(String.format(unexpectedErrorTryAgainWithCode, accountResponse.getResponseText().toString()));
                    break;
            }
        } else if (ConnectivityUtils.isConnected(this)) {
            showMessage(unexpectedErrorTryAgain);
        } else {
            showMessage(noNetworkConnectionSignIn);
        }
    }

    @Background(id = "sign_in_facebook_task")
    void executeSignInWithFacebook(String accessToken) {
        if (isBeyingDiscarded()) return;
        showProgress(signingIn);
        // Builds the same device id and version pair as executeSignIn, through the Device
        // constructor.
        AccountResponse accountResponse = accountController.signInWithFacebook(new SignInWithFacebookRequest(accessToken, new Device(Utils.getDeviceId(this), Utils.getAppVersion(this))));
        if (accountResponse != null && accountResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            // The server's isSignUp flag decides later whether analytics records sign_up or login.
            handleUserDetails(true, false, accountResponse.isSignUp());
        } else {
            handleSignInResponseError(accountResponse);
        }
    }

    @Background(id = "sign_in_google_task")
    void executeSignInWithGoogle(String accessToken) {
        if (isBeyingDiscarded()) return;
        showProgress(signingIn);
        AccountResponse accountResponse = accountController.signInWithGoogle(new SignInWithGoogleRequest(accessToken, new Device(Utils.getDeviceId(this), Utils.getAppVersion(this))));
        if (accountResponse != null && accountResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Same flow as Facebook, with the Google flag set instead.
            handleUserDetails(false, true, accountResponse.isSignUp());
        } else {
            handleSignInResponseError(accountResponse);
        }
    }

    /**
     * After a successful sign-in, fetches the user's details and hands them on, or shows the error
     * when the server does not answer them with success.
     */
    private void handleUserDetails(boolean isFacebook, boolean isGoogle, boolean isSignUp) {
        // Runs on whatever background thread called it; the cast assumes the controller returns
        // this response type.
        GetUserDetailsResponse response = (GetUserDetailsResponse) accountController.getUserDetails();
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            handleResponse(response, isFacebook, isGoogle, isSignUp);
        } else {
            // Sign-in has already succeeded on the server at this point, but without details no
            // User is saved and no routing happens.
            showMessage(unexpectedErrorTryAgain);
        }
    }

    @UiThread
    void handleResponse(GetUserDetailsResponse response, boolean isFacebook, boolean isGoogle, boolean isSignUp) {
        if (isBeyingDiscarded()) return;

        // A fresh User is filled from the server response and persisted by save() below.
        User user = new User();
        user.setAvatarUrl(response.getAvatarUrl());
        user.setSnid(response.getSnid());
        user.setName(response.getFullName());
        user.setPaymentMethodSaved(response.isPaymentMethodSaved());
        user.setAgreedToTerms(response.isAgreedToTerms());
        user.setCountryCode(response.getCountryCode());
        user.setSubscriptionPurchaseAllowed(response.isSubscriptionPurchaseAllowed());
        user.setEmuQualified(response.isEmuQualified());
        user.setInitials(response.getAvatarInitials());
        user.setBoosterPromotionEnabled(response.isBoosterPromotionEnabled());
        // When benefits are missing, the cloud fields keep whatever defaults User gives them.
        if (response.getUserBenefits() != null) {
            user.setCloudUnlimited(response.getUserBenefits().isCloudUnlimited());
            user.setCloudTrackLimit(response.getUserBenefits().getCloudTrackLimit());
        }
        String userMigratedFrom = response.getMigratedFrom();
        // we need to send the email from the response of the API call
        if (response.getEmail() != null) {
            // The server's email is preferred over what was typed, so social sign-ins store the
            // account's address.
            user.setEmail(response.getEmail());
        } else if (email.getText() != null) {
            // fallback. should not get there...
            user.setEmail(email.getText().toString());
        }
        if(password.getText() != null) {
            user.setPassword(password.getText().toString());
        }
        // Records which provider was used; both are false for email sign-in.
        user.setFacebookActive(isFacebook);
        user.setGoogleActive(isGoogle);
        user.save();

        // Update the device version on every sign in or sign up
        updateDeviceDetails();

        // isSignUp comes from the social responses; the email path always passes false, so it is
        // reported as login.
        if (isSignUp) {
            googleAnalyticsReporter.reportSignEvent(user, "sign_up");
        } else {
            googleAnalyticsReporter.reportSignEvent(user, "login");
        }

        localyticsReporter.reportPushIsEnabled(this);

        dismissProgress();
        // Routing example: showMainActivity false, showExtraCreditDialog false and terms not
        // agreed posts only the terms event; either extra set starts MainActivity, and only the
        // first passes userMigratedFrom.
        if (showMainActivity) {
            MainActivity_.intent(this).showTermsAndConditionsDialog(!user.isAgreedToTerms()).
                    showExtraCredit(showExtraCreditDialog).userMigratedFrom(userMigratedFrom).start();
        } else if (showExtraCreditDialog) {
            MainActivity_.intent(this).showTermsAndConditionsDialog(!user.isAgreedToTerms()).
                    showExtraCredit(showExtraCreditDialog).start();
        } else if (!user.isAgreedToTerms()) {
            RxBus.post(new TermsAndConditionsEvent());
        }
        // Posted in every routing case, after any MainActivity start has been requested.
        RxBus.post(new UserLoggedInEvent(user));

        if (runUpload) {
            // From Marshmallow on, reading storage needs a runtime grant; without it a permission
            // request event is posted with code 0 and no upload starts here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    RxBus.post(new RequestPermissionEvent(Manifest.permission.READ_EXTERNAL_STORAGE, 0));
                } else {
                    mediaScanner.uploadFiles();
                }
            } else {
                mediaScanner.uploadFiles();
            }
        }
        // The wish-list path leaves the screen open and finishes it from a timer after the add;
        // otherwise the screen finishes at once.
        if (addToWishList) {
            addToWishList();
        } else
            finish();

        // finish() only schedules closing, so this reset still runs in both branches.
        userPrefs.resetUserPereferences();

    }

    /**
     * Runs in the background without an id, so it continues after onDestroy; every failure,
     * including exceptions, is only logged and never shown.
     */
    @Background
    void updateDeviceDetails() {
        try {
            Device device = new Device();
            device.setDeviceId(Utils.getDeviceId(this));
            device.setVersion(Utils.getAppVersion(this));
            UpdateDeviceVersionRequest request = new UpdateDeviceVersionRequest(device);
            CommonResponse response = deviceRepository.updateDeviceVersion(request);
            if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                // A null response is logged as the text "NULL RESPONSE" in place of a response
                // text.
                bugFenderHelper.logAppError(String.format("UNABLE TO UPDATE DEVICE VERSION: %s", response != null ? response.getResponseText() : "NULL RESPONSE"));
            }
        } catch (Exception E) {
            bugFenderHelper.logAppError(String.format("SignInActivity updateDeviceDetails - %s", E.getMessage()));
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after signIn() has passed the enabled and email checks.
        executeSignIn();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Joins each error's collated message with a trailing newline; for example, two failures
        // give two lines in one message.
        String validationMessage = "";
        for (ValidationError error : errors) {
            validationMessage += error.getCollatedErrorMessage(this).concat("\n");
        }
        showMessage(validationMessage);
    }

    @Override
    public void setIdlingCallback(IdlingCallback listener) {
        // Set by the test harness; notifyIdlingResource forwards busy and idle changes to it.
        idlingCallback = listener;
    }

    @Override
    public void notifyIdlingResource(boolean idling) {
        if (idlingCallback != null) {
            idlingCallback.notify(idling);
        }
    }

    /**
     * Runs in the background under an id that onDestroy cancels.
     */
    @Background(id = "sign_in_add_to_wish_list")
    void addToWishList() {
        if (isBeyingDiscarded()) return;

        // The title follows releaseId alone, so a request with neither id shows trackTitle.
        showMessage(String.format(addingToWishList, (releaseId != null ? releaseTitle : trackTitle)));
        SaveWishListItemResponse response = null;
        // A release id wins over a track id; with neither, response stays null and the error
        // message is shown.
        if (releaseId != null) {
            // Built with a null first argument and the release id.
            SaveWishListReleaseRequest request = new SaveWishListReleaseRequest(null, releaseId);
            response = (SaveWishListItemResponse) wishListController.saveWishListRelease(request);
        } else if (trackId != null) {
            SaveWishListTrackRequest request = new SaveWishListTrackRequest(null, trackId);
            response = (SaveWishListItemResponse) wishListController.saveWishListTrack(request);
        }
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Only a success posts the change event with the new wish-list item id.
            RxBus.post(new WishListChangedEvent(response.getWishlistItemId(), WishListChangedEvent.Action.ADDED));
            showMessage(String.format(addedToWishList, (releaseId != null ? releaseTitle : trackTitle)));

        } else if (response != null && response.getResponseText() == ResponseText.ITEM_ALREADY_IN_WISHLIST) {
            showMessage(String.format(itemAlreadyInWishList, (releaseId != null ? releaseTitle : trackTitle)));
            // For a track, releaseId is null in this event; the item id comes from the response.
            RxBus.post(new ItemAlreadyInWishListEvent(releaseId, response.getWishlistItemId()));
        } else if (response != null && response.getResponseText() == ResponseText.ITEM_ALREADY_OWNED) {
            // An owned item posts both ids, so listeners can tell a release from a track.
            showMessage(String.format(itemAlreadyInYourCollection, (releaseId != null ? releaseTitle : trackTitle)));
            ItemAlreadyInYourCollectionEvent itemAlreadyInYourCollectionEvent = new ItemAlreadyInYourCollectionEvent();
            itemAlreadyInYourCollectionEvent.setReleaseId(releaseId);
            itemAlreadyInYourCollectionEvent.setTrackId(trackId);
            RxBus.post(itemAlreadyInYourCollectionEvent);
        } else {
            // Covers a null response and any response text not matched above.
            showMessage(String.format(errorAddingToWishList, (releaseId != null ? releaseTitle : trackTitle)));
        }

        // FINISH AN ACTIVITY
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread 1000 ms after scheduling, so the result
                        // message is shown before the screen closes.
                        finish();
                    }
                }, 1000);

    }
}
