/*
 * Subclass of SignInActivity that prepares the sign-in screen at runtime. Before the parent's
 * onCreate runs, it loads string resources, fetches shared helper instances and reads launch
 * extras. Once the layout is set, the view-change notifier calls onViewChanged, which finds the
 * form views, attaches click handlers and then hands over to afterViewsInjection. Several
 * overridden methods move the parent's work onto the right thread: UI-facing calls are posted to
 * the main thread when they arrive from elsewhere, while sign-in, device-update and wish-list
 * calls run as named BackgroundExecutor tasks. The nested IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads back.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.DeviceRepository_;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignInActivity_
    extends SignInActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Extra keys shared by IntentBuilder_ (writer) and injectExtras_ (reader); if the two sides
     * disagree on a key, the matching field silently keeps its default.
     */
    public final static String RELEASE_TITLE_EXTRA = "releaseTitle";
    public final static String SHOW_EXTRA_CREDIT_DIALOG_EXTRA = "showExtraCreditDialog";
    public final static String SHOW_MAIN_ACTIVITY_EXTRA = "showMainActivity";
    public final static String RUN_UPLOAD_EXTRA = "runUpload";
    public final static String TRACK_ID_EXTRA = "trackId";
    public final static String ADD_TO_WISH_LIST_EXTRA = "addToWishList";
    public final static String RELEASE_ID_EXTRA = "releaseId";
    public final static String TRACK_TITLE_EXTRA = "trackTitle";
    /**
     * Notifier that carries this activity as its listener; each setContentView override fires it,
     * so onViewChanged runs every time content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: putting a second bean of the same class
     * replaces the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one for the duration of init_ and the
        // parent's onCreate, so the registration in init_ attaches to it; the previous notifier is
        // restored afterwards so it is not left pointing at this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so resource strings, helpers and extras are already
        // assigned when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; it goes through the override below, which fires
        // onViewChanged and so performs view lookup and afterViewsInjection.
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the HasViews lookups in onViewChanged search this activity's content view.
        return findViewById(id);
    }

    /**
     * Strings are read once here, so they reflect the configuration at creation time; every
     * getInstance_ call receives this activity as its context.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Static registration binds to whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        this.unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        this.noNetworkConnectionSignIn = resources_.getString(R.string.no_connection_sign_in);
        this.internalErrorSignIn = resources_.getString(R.string.internal_error_sign_in);
        this.invalidEmail = resources_.getString(R.string.invalid_email);
        this.deviceLimitExceeded = resources_.getString(R.string.device_limit_exceeded);
        this.incorrectPassword = resources_.getString(R.string.incorrect_password);
        this.signingIn = resources_.getString(R.string.signing_in);
        this.addingToWishList = resources_.getString(R.string.adding_to_wish_list);
        this.addedToWishList = resources_.getString(R.string.added_to_wish_list_default);
        this.errorAddingToWishList = resources_.getString(R.string.error_adding_to_wish_list);
        this.itemAlreadyInWishList = resources_.getString(R.string.item_already_in_wish_list);
        this.itemAlreadyInYourCollection = resources_.getString(R.string.item_already_in_your_collection);
        this.facebookPermissionTitle = resources_.getString(R.string.facebook_permission_title);
        this.facebookPermissionMessage = resources_.getString(R.string.facebook_permission_message);
        this.cancel = resources_.getString(R.string.cancel_upper_case);
        this.givePermission = resources_.getString(R.string.give_permission);
        this.eMusic = eMusic_.getInstance();
        this.localyticsReporter = LocalyticsReporter_.getInstance_(this);
        this.googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        this.userPrefs = SharedPreferencesHelper_.getInstance_(this);
        this.bugFenderHelper = BugFenderHelper_.getInstance_(this);
        this.inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        this.accountController = AccountController_.getInstance_(this);
        this.accountDAO = AccountDAO_.getInstance_(this);
        this.mediaScanner = MediaScanner_.getInstance_(this);
        this.wishListController = WishListController_.getInstance_(this);
        this.billingController = BillingController_.getInstance_(this);
        this.libraryTask = LibraryTask_.getInstance_(this);
        this.deviceRepository = DeviceRepository_.getInstance_(this);
        // Extras are read last; keys absent from the intent leave the parent's field defaults
        // unchanged.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification follows super so that the new views already exist when onViewChanged
        // looks them up.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen, for example
     * SignInActivity_.intent(context).trackId(5L).start() puts 5 under TRACK_ID_EXTRA, which
     * injectExtras_ later reads into trackId.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Fragment variant; startForResult then routes the result back to that fragment instead of its
     * host activity.
     */
    public static IntentBuilder_ intent(Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> beanClass) {
        // The cast holds because putBean's signature pairs each class key with a value of that
        // type.
        return (T) beans_.get(beanClass);
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each cast assumes the layout id refers to that widget type, and a mismatch throws
     * ClassCastException; an id absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        signIn = ((Button) hasViews.internalFindViewById(R.id.sign_in));
        signUp = ((TextView) hasViews.internalFindViewById(R.id.sign_up));
        forgot = ((TextView) hasViews.internalFindViewById(R.id.forgot));
        google = ((RelativeLayout) hasViews.internalFindViewById(R.id.google));
        facebook = ((RelativeLayout) hasViews.internalFindViewById(R.id.facebook));
        emailCheckMark = ((ImageView) hasViews.internalFindViewById(R.id.email_check_mark));
        passwordCheckMark = ((ImageView) hasViews.internalFindViewById(R.id.password_check_mark));
        passwordInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.password_layout));
        // These two views only receive click handlers and are not kept in fields.
        View view_termsConditions = hasViews.internalFindViewById(R.id.terms_conditions);
        View view_privacyPolicy = hasViews.internalFindViewById(R.id.privacy_policy);
        // Each null check lets a layout that lacks a given view still load; that view simply gets
        // no handler.
        if (view_termsConditions!= null) {
            view_termsConditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTermsAndConditionsClicked();
                }

            }
            );
        }
        if (view_privacyPolicy!= null) {
            view_privacyPolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrivacyPolicyClicked();
                }

            }
            );
        }
        if (forgot!= null) {
            forgot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onForgetClicked();
                }

            }
            );
        }
        if (facebook!= null) {
            facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    facebookSignInClick();
                }

            }
            );
        }
        if (google!= null) {
            google.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    googleSignIn();
                }

            }
            );
        }
        if (signIn!= null) {
            signIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signIn();
                }

            }
            );
        }
        if (signUp!= null) {
            signUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signUp();
                }

            }
            );
        }
        // Runs last so every field above is assigned and every listener attached before the
        // parent's post-view setup.
        afterViewsInjection();
    }

    /**
     * getExtras returns null when the activity was started without extras, in which case every
     * field keeps its default.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_MAIN_ACTIVITY_EXTRA)) {
                showMainActivity = extras_.getBoolean(SHOW_MAIN_ACTIVITY_EXTRA);
            }
            if (extras_.containsKey(RUN_UPLOAD_EXTRA)) {
                runUpload = extras_.getBoolean(RUN_UPLOAD_EXTRA);
            }
            if (extras_.containsKey(ADD_TO_WISH_LIST_EXTRA)) {
                addToWishList = extras_.getBoolean(ADD_TO_WISH_LIST_EXTRA);
            }
            if (extras_.containsKey(SHOW_EXTRA_CREDIT_DIALOG_EXTRA)) {
                showExtraCreditDialog = extras_.getBoolean(SHOW_EXTRA_CREDIT_DIALOG_EXTRA);
            }
            if (extras_.containsKey(TRACK_ID_EXTRA)) {
                // Read through getSerializable and cast to Long, matching IntentBuilder_.trackId,
                // whose Long argument is stored as a Serializable; a key stored with null sets
                // trackId to null.
                trackId = ((Long) extras_.getSerializable(TRACK_ID_EXTRA));
            }
            if (extras_.containsKey(TRACK_TITLE_EXTRA)) {
                trackTitle = extras_.getString(TRACK_TITLE_EXTRA);
            }
            if (extras_.containsKey(RELEASE_ID_EXTRA)) {
                // Same Serializable round trip as trackId, applied to releaseId.
                releaseId = ((Long) extras_.getSerializable(RELEASE_ID_EXTRA));
            }
            if (extras_.containsKey(RELEASE_TITLE_EXTRA)) {
                releaseTitle = extras_.getString(RELEASE_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates the fields; keys missing from the new
        // intent leave the earlier values in place.
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the parent's method runs directly; from any other thread it is posted
        // through UiThreadExecutor with no delay, and this call returns before the progress UI
        // appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // SignInActivity_.super targets the parent's implementation, so the posted
                    // task does not re-enter this override and repeat the thread check.
                    SignInActivity_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void dismissProgress() {
        // Same main-thread routing as showProgress; a dismiss posted from a background thread runs
        // only after any UI tasks already queued ahead of it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Message display is routed through the main thread so callers on background tasks can
        // report results directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Identical routing to showMessage, used for the indefinite variant.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Event handlers may be invoked on any thread, so the parent's handler is always brought
        // onto the main thread before it touches UI.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        // Upload quota events follow the same main-thread routing as permission events.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // Update-app events are handled on the main thread by the parent, by the same
        // check-then-post pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.onUpdateAppEvent();
                }

            }
            , 0L);
        }
    }

    @Override
    void handleResponse(final GetUserDetailsResponse getUserDetailsResponse, final boolean isFromFacebook, final boolean isFromGoogle, final boolean isSignUpEvent) {
        // Lets background sign-in work pass its response straight here; the parent's handling,
        // with all four arguments captured as finals, always runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.handleResponse(getUserDetailsResponse, isFromFacebook, isFromGoogle, isSignUpEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SignInActivity_.super.handleResponse(getUserDetailsResponse, isFromFacebook, isFromGoogle, isSignUpEvent);
                }

            }
            , 0L);
        }
    }

    @Override
    void executeSignIn() {
        // Returns at once; the parent's sign-in runs on BackgroundExecutor under the task id
        // "sign_in_task" with zero delay, so its results have to come back through main-thread
        // methods such as handleResponse.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_task", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInActivity_.super.executeSignIn();
                } catch (Throwable e) {
                    // Any Throwable from the parent's work is handed to the process's default
                    // uncaught-exception handler on the executing thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void executeSignInWithFacebook(final String accessToken) {
        // The Facebook access token is captured as a final and passed unchanged to the parent's
        // implementation on a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_facebook_task", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInActivity_.super.executeSignInWithFacebook(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void executeSignInWithGoogle(final String authToken) {
        // Same background pattern as the Facebook variant, carrying the Google auth token instead.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_google_task", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInActivity_.super.executeSignInWithGoogle(authToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateDeviceDetails() {
        // Device details are updated off the main thread under the task id
        // "update_device_details"; failures take the same uncaught-handler route as sign-in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_device_details", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInActivity_.super.updateDeviceDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addToWishList() {
        // Adding to the wish list runs in the background; the parent's work decides what to add,
        // using the track and release extras read earlier.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_add_to_wish_list", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInActivity_.super.addToWishList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for launch intents; each setter stores one extra under the key that injectExtras_
     * reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult uses it to decide whom to start the
         * activity from.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignInActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the intent's context and keeps the fragment so
            // results go back to it.
            super(fragment.getActivity(), SignInActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes: from the stored fragment, from an Activity context with the last
            // options, or, for any other context, a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // With a non-Activity context the requestCode is dropped and no result is
                    // delivered back.
                    context.startActivity(intent);
                }
            }
            // Returned for follow-up calls after the start, bound to the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns this builder, so calls can be chained before start or
         * startForResult.
         */
        public IntentBuilder_ showMainActivity(boolean showMainActivity) {
            return super.extra(SHOW_MAIN_ACTIVITY_EXTRA, showMainActivity);
        }

        public IntentBuilder_ runUpload(boolean runUpload) {
            return super.extra(RUN_UPLOAD_EXTRA, runUpload);
        }

        public IntentBuilder_ addToWishList(boolean addToWishList) {
            return super.extra(ADD_TO_WISH_LIST_EXTRA, addToWishList);
        }

        public IntentBuilder_ showExtraCreditDialog(boolean showExtraCreditDialog) {
            return super.extra(SHOW_EXTRA_CREDIT_DIALOG_EXTRA, showExtraCreditDialog);
        }

        /**
         * The Long overload stores the value as a Serializable, which is why injectExtras_ reads
         * it with getSerializable.
         */
        public IntentBuilder_ trackId(Long trackId) {
            return super.extra(TRACK_ID_EXTRA, trackId);
        }

        public IntentBuilder_ trackTitle(String trackTitle) {
            return super.extra(TRACK_TITLE_EXTRA, trackTitle);
        }

        public IntentBuilder_ releaseId(Long releaseId) {
            return super.extra(RELEASE_ID_EXTRA, releaseId);
        }

        /**
         * String extras are read back with getString, so a null title arrives as null.
         */
        public IntentBuilder_ releaseTitle(String releaseTitle) {
            return super.extra(RELEASE_TITLE_EXTRA, releaseTitle);
        }

    }

}
