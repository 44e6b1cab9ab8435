/*
 * Extends SignUpActivity to load its strings and shared helper instances, read its intent extras,
 * bind its views and click handlers, and move selected calls onto the main thread or a background
 * executor. onCreate installs this activity's OnViewChangedNotifier while init_ runs, so the
 * activity registers as its own view listener. The later setContentView call fires that notifier,
 * which runs onViewChanged to look up views, attach listeners and call afterViewsInjection. The UI
 * methods check whether they are on the main thread and post to it if not; the sign-up, sign-in,
 * device and wish-list calls are queued on BackgroundExecutor instead. IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads back.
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

public final class SignUpActivity_
  extends SignUpActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
   * so changing a value here changes both sides together.
   */
  public final static String ADD_TO_WISH_LIST_EXTRA = "addToWishList";
  public final static String RELEASE_ID_EXTRA = "releaseId";
  public final static String RELEASE_TITLE_EXTRA = "releaseTitle";
  public final static String RUN_UPLOAD_EXTRA = "runUpload";
  public final static String SHOW_EXTRA_CREDIT_DIALOG_EXTRA = "showExtraCreditDialog";
  public final static String SHOW_MAIN_ACTIVITY_EXTRA = "showMainActivity";
  public final static String TRACK_ID_EXTRA = "trackId";
  public final static String TRACK_TITLE_EXTRA = "trackTitle";
  /**
   * Collects the listeners registered during init_ and is fired from every setContentView
   * overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean/putBean: one value per class key, so a second putBean for the same class
   * replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped so that registerOnViewChangedListener inside init_
    // lands on this activity's notifier; the previous one is restored once super.onCreate returns.
    // Because init_ runs before super.onCreate, the strings, helpers and extras are already set
    // when the parent's onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires onViewChanged through the override below, so view fields and click listeners
    // exist only from this point on.
    setContentView(R.layout.activity_sign_up);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: if the caller's T does not match the real view class, the ClassCastException
    // surfaces where the result is used, not here.
    return ((T) findViewById(id));
  }

  /**
   * Resolves every string from resources once, fetches the shared helper instances, then reads
   * extras. The registration on the next line depends on onCreate having swapped in this
   * activity's notifier first.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
    getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
    unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
    unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
    internalErrorSignUp = resources_.getString(R.string.internal_error_sign_up);
    userAlreadyExists = resources_.getString(R.string.user_already_exists);
    invalidCountryCode = resources_.getString(R.string.invalid_country_code);
    signingUp = resources_.getString(R.string.signing_up);
    addingToWishList = resources_.getString(R.string.adding_to_wish_list);
    addedToWishList = resources_.getString(R.string.added_to_wish_list_default);
    errorAddingToWishList = resources_.getString(R.string.error_adding_to_wish_list);
    itemAlreadyInWishList = resources_.getString(R.string.item_already_in_wish_list);
    itemAlreadyInYourCollection = resources_.getString(R.string.item_already_in_your_collection);
    internalErrorSignIn = resources_.getString(R.string.internal_error_sign_in);
    invalidEmail = resources_.getString(R.string.invalid_email);
    deviceLimitExceeded = resources_.getString(R.string.device_limit_exceeded);
    incorrectPassword = resources_.getString(R.string.incorrect_password);
    noNetworkConnectionSignIn = resources_.getString(R.string.no_connection_sign_in);
    noNetworkConnectionSignUp = resources_.getString(R.string.no_connection_sign_up);
    facebookPermissionTitle = resources_.getString(R.string.facebook_permission_title);
    facebookPermissionMessage = resources_.getString(R.string.facebook_permission_message);
    givePermission = resources_.getString(R.string.give_permission);
    cancel = resources_.getString(R.string.cancel_upper_case);
    // Unlike the helpers below, this instance is obtained without passing the activity.
    eMusic = eMusic_.getInstance();
    localyticsReporter = LocalyticsReporter_.getInstance_(this);
    googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
    userPrefs = SharedPreferencesHelper_.getInstance_(this);
    bugFenderHelper = BugFenderHelper_.getInstance_(this);
    inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
    account = AccountController_.getInstance_(this);
    billingController = BillingController_.getInstance_(this);
    mediaScanner = MediaScanner_.getInstance_(this);
    wishListController = WishListController_.getInstance_(this);
    libraryTask = LibraryTask_.getInstance_(this);
    deviceRepository = DeviceRepository_.getInstance_(this);
    // Extras are read last; setIntent runs this step again so the fields follow a replaced intent.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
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
   * Starts a builder whose startForResult uses the given context.
   */
  public static SignUpActivity_.IntentBuilder_ intent(Context context) {
    return new SignUpActivity_.IntentBuilder_(context);
  }

  /**
   * Builder variant whose startForResult goes through the fragment, so the result returns to that
   * fragment.
   */
  public static SignUpActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new SignUpActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    email = ((EditText) hasViews.internalFindViewById(R.id.email));
    fullName = ((EditText) hasViews.internalFindViewById(R.id.full_name));
    password = ((EditText) hasViews.internalFindViewById(R.id.password));
    passwordInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.password_layout));
    signIn = ((TextView) hasViews.internalFindViewById(R.id.sign_in));
    showLabel = ((TextView) hasViews.internalFindViewById(R.id.show_label));
    fullNameCheckMark = ((ImageView) hasViews.internalFindViewById(R.id.full_name_check_mark));
    emailCheckMark = ((ImageView) hasViews.internalFindViewById(R.id.email_check_mark));
    passwordCheckMark = ((ImageView) hasViews.internalFindViewById(R.id.password_check_mark));
    google = ((RelativeLayout) hasViews.internalFindViewById(R.id.google));
    facebook = ((RelativeLayout) hasViews.internalFindViewById(R.id.facebook));
    signUp = ((Button) hasViews.internalFindViewById(R.id.sign_up));
    // These three views are only used to attach click handlers, so they stay local instead of
    // being stored in fields.
    View view_terms_conditions = hasViews.internalFindViewById(R.id.terms_conditions);
    View view_privacy_policy = hasViews.internalFindViewById(R.id.privacy_policy);
    View view_show_pass_container = hasViews.internalFindViewById(R.id.show_pass_container);
    if (view_terms_conditions != null) {
      view_terms_conditions.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.onTermsAndConditionsClicked();
        }
      }
      );
    }
    if (view_privacy_policy != null) {
      view_privacy_policy.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.onPrivacyPolicyClicked();
        }
      }
      );
    }
    if (facebook!= null) {
      facebook.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.facebookSignUpClick();
        }
      }
      );
    }
    if (google!= null) {
      google.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.googleSignUp();
        }
      }
      );
    }
    if (signUp!= null) {
      signUp.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.signUp();
        }
      }
      );
    }
    if (signIn!= null) {
      signIn.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.signIn();
        }
      }
      );
    }
    if (view_show_pass_container!= null) {
      view_show_pass_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SignUpActivity_.this.onShowTextPasswordClick();
        }
      }
      );
    }
    afterViewsInjection();
  }

  private void injectExtras_() {
    // getExtras is null when the intent carries no extras, and then nothing changes. Each field is
    // overwritten only when its key is present, so an absent key keeps the field's earlier value,
    // including one read from a previous intent.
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
      if (extras_.containsKey(RELEASE_ID_EXTRA)) {
        // Read with getSerializable and cast to Long; a value of another type under this key would
        // throw ClassCastException here.
        releaseId = ((Long) extras_.getSerializable(RELEASE_ID_EXTRA));
      }
      if (extras_.containsKey(RELEASE_TITLE_EXTRA)) {
        releaseTitle = extras_.getString(RELEASE_TITLE_EXTRA);
      }
      if (extras_.containsKey(TRACK_ID_EXTRA)) {
        trackId = ((Long) extras_.getSerializable(TRACK_ID_EXTRA));
      }
      if (extras_.containsKey(TRACK_TITLE_EXTRA)) {
        trackTitle = extras_.getString(TRACK_TITLE_EXTRA);
      }
      if (extras_.containsKey(SHOW_EXTRA_CREDIT_DIALOG_EXTRA)) {
        showExtraCreditDialog = extras_.getBoolean(SHOW_EXTRA_CREDIT_DIALOG_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // The new intent is stored first so injectExtras_ reads its extras rather than the old ones.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showProgress(final String message) {
    // On the main thread the parent method runs at once and finishes before this returns; from any
    // other thread it is posted with zero delay, so this returns before the UI has changed. The
    // methods that follow use the same check.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgress(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.showProgress(message);
        }
      }
      , 0);
    }
  }

  @Override
  public void dismissProgress() {
    // Same main-thread check as showProgress, so a call from a worker thread returns before the
    // progress indicator is actually removed.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.dismissProgress();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.dismissProgress();
        }
      }
      , 0);
    }
  }

  @Override
  public void showMessage(final String message) {
    // Posting from a worker thread means the message appears later, in the order the posts reach
    // the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.showMessage(message);
        }
      }
      , 0);
    }
  }

  @Override
  public void showIndefiniteMessage(final String message) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showIndefiniteMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.showIndefiniteMessage(message);
        }
      }
      , 0);
    }
  }

  @Override
  public void onRequestPermissionEvent(final RequestPermissionEvent event) {
    // The event object is captured by the posted task, so it must remain usable until the main
    // thread runs it.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onRequestPermissionEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.onRequestPermissionEvent(event);
        }
      }
      , 0);
    }
  }

  @Override
  public void onUploadQuotaEvent(final UploadQuotaEvent event) {
    // Passed through unchanged; the parent handles the event on the main thread whatever thread
    // delivered it.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onUploadQuotaEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.onUploadQuotaEvent(event);
        }
      }
      , 0);
    }
  }

  @Override
  public void onUpdateAppEvent() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onUpdateAppEvent();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.onUpdateAppEvent();
        }
      }
      , 0);
    }
  }

  @Override
  void handleResponse(final GetUserDetailsResponse response, final boolean facebook, final boolean google, final boolean signUp) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.handleResponse(response, facebook, google, signUp);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SignUpActivity_.super.handleResponse(response, facebook, google, signUp);
        }
      }
      , 0);
    }
  }

  @Override
  void executeSignUp() {
    // Queued under the id "sign_up_task" with zero delay, so this returns before sign-up has
    // started. Any Throwable from the parent method goes to the default uncaught exception handler
    // instead of propagating to the caller.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_up_task", 0, "") {
      @Override
      public void execute() {
        try {
          SignUpActivity_.super.executeSignUp();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void executeSignInWithFacebook(final String accessToken) {
    // The access token is captured by the task; the call returns before sign-in begins, and
    // failures go to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_facebook_task", 0, "") {
      @Override
      public void execute() {
        try {
          SignUpActivity_.super.executeSignInWithFacebook(accessToken);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void executeSignInWithGoogle(final String token) {
    // Same background pattern as the Facebook path, queued under its own id "sign_in_google_task".
    BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_in_google_task", 0, "") {
      @Override
      public void execute() {
        try {
          SignUpActivity_.super.executeSignInWithGoogle(token);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void updateDeviceDetails() {
    // Queued under "update_device_details"; the caller gets no completion signal from this method.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("update_device_details", 0, "") {
      @Override
      public void execute() {
        try {
          SignUpActivity_.super.updateDeviceDetails();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void addToWishList(final Long releaseId) {
    // The release id is captured when queued, so later changes to the releaseId field do not
    // affect this run.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_up_add_to_wish_list", 0, "") {
      @Override
      public void execute() {
        try {
          SignUpActivity_.super.addToWishList(releaseId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Builds the launching intent for this activity; each setter returns the builder so calls can be
   * chained before a start method.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<SignUpActivity_.IntentBuilder_> {

    /**
     * Set only by the fragment constructor; when non-null it decides which path startForResult
     * takes.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SignUpActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the builder's context, while the fragment is kept for
      // startForResult.
      super(fragment.getActivity(), SignUpActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public SignUpActivity_.IntentBuilder_ showMainActivity(boolean showMainActivity) {
      // Stored under the key injectExtras_ checks with containsKey, so leaving this setter out
      // keeps the activity's default for the field.
      return super.extra(SHOW_MAIN_ACTIVITY_EXTRA, showMainActivity);
    }

    public SignUpActivity_.IntentBuilder_ runUpload(boolean runUpload) {
      return super.extra(RUN_UPLOAD_EXTRA, runUpload);
    }

    public SignUpActivity_.IntentBuilder_ addToWishList(boolean addToWishList) {
      return super.extra(ADD_TO_WISH_LIST_EXTRA, addToWishList);
    }

    public SignUpActivity_.IntentBuilder_ releaseId(Long releaseId) {
      // The boxed Long is stored as a Serializable extra, matching the getSerializable read in
      // injectExtras_.
      return super.extra(RELEASE_ID_EXTRA, releaseId);
    }

    public SignUpActivity_.IntentBuilder_ releaseTitle(String releaseTitle) {
      return super.extra(RELEASE_TITLE_EXTRA, releaseTitle);
    }

    public SignUpActivity_.IntentBuilder_ trackId(Long trackId) {
      // Same storage and read path as releaseId.
      return super.extra(TRACK_ID_EXTRA, trackId);
    }

    public SignUpActivity_.IntentBuilder_ trackTitle(String trackTitle) {
      return super.extra(TRACK_TITLE_EXTRA, trackTitle);
    }

    public SignUpActivity_.IntentBuilder_ showExtraCreditDialog(boolean showExtraCreditDialog) {
      // As with the other boolean setters, this value is read with getBoolean only when the key is
      // present.
      return super.extra(SHOW_EXTRA_CREDIT_DIALOG_EXTRA, showExtraCreditDialog);
    }

  }

}
