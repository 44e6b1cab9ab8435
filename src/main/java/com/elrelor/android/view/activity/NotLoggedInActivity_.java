/*
 * Subclass of NotLoggedInActivity that does its wiring at run time. During onCreate, init_ loads
 * two strings, fetches shared helper instances and reads the intent extras. It does this while a
 * private view-change notifier is current, which registers this activity as a listener. The later
 * setContentView call triggers onViewChanged, which looks up the views, attaches the click
 * handlers and finally calls afterViewsInjection. Several base-class methods are overridden to run
 * on the main thread when called from another thread. The nested IntentBuilder_ writes extras
 * under the same keys that injectExtras_ reads back.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotLoggedInActivity_
    extends NotLoggedInActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; renaming one side
     * alone would stop that extra from arriving.
     */
    public final static String ADD_TO_WISH_LIST_EXTRA = "addToWishList";
    public final static String RELEASE_ID_EXTRA = "releaseId";
    public final static String RELEASE_TITLE_EXTRA = "releaseTitle";
    public final static String RUN_UPLOAD_EXTRA = "runUpload";
    public final static String SHOW_EXTRA_CREDIT_DIALOG_EXTRA = "showExtraCreditDialog";
    public final static String TRACK_ID_EXTRA = "trackId";
    public final static String TRACK_TITLE_EXTRA = "trackTitle";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, holding at most one bean per class; putting a second
     * bean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ and the parent onCreate run, so the
        // registration in init_ goes to this activity. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate means the views exist when the notification fires. The
        // notification leads to onViewChanged and then afterViewsInjection.
        setContentView(R.layout.activity_not_logged_in);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // View lookup used by onViewChanged through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Fills fields declared in the parent classes: two snackbar strings, the shared app and
        // helper instances, and then the extras.
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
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
     * Entry points for starting this screen from a context or from a fragment.
     */
    public static NotLoggedInActivity_.IntentBuilder_ intent(Context context) {
        return new NotLoggedInActivity_.IntentBuilder_(context);
    }

    public static NotLoggedInActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new NotLoggedInActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; returns null when none was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout is left null, and a click listener is attached only when
        // its view was found. The message view gets no click handler.
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        signIn = ((Button) hasViews.internalFindViewById(R.id.sign_in));
        notNow = ((TextView) hasViews.internalFindViewById(R.id.not_now));
        signUp = ((Button) hasViews.internalFindViewById(R.id.sign_up));
        if (signIn!= null) {
            signIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignInClick();
                }

            }
            );
        }
        if (signUp!= null) {
            signUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignUpClick();
                }

            }
            );
        }
        if (notNow!= null) {
            notNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNotNowClick();
                }

            }
            );
        }
        // Called last so afterViewsInjection sees all four views already assigned.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // If the intent has no extras, every extra field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field changes only when its key is present. On setIntent, a field whose key is
            // absent keeps the value from the earlier intent; for example, runUpload stays true if
            // only the first intent set it.
            if (extras_.containsKey(RUN_UPLOAD_EXTRA)) {
                runUpload = extras_.getBoolean(RUN_UPLOAD_EXTRA);
            }
            if (extras_.containsKey(ADD_TO_WISH_LIST_EXTRA)) {
                addToWishList = extras_.getBoolean(ADD_TO_WISH_LIST_EXTRA);
            }
            if (extras_.containsKey(SHOW_EXTRA_CREDIT_DIALOG_EXTRA)) {
                showExtraCreditDialog = extras_.getBoolean(SHOW_EXTRA_CREDIT_DIALOG_EXTRA);
            }
            if (extras_.containsKey(RELEASE_ID_EXTRA)) {
                // The id is read back as a Serializable and cast to Long, so it can still be null.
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the call runs at once. Otherwise it is posted through
        // UiThreadExecutor with an empty id and no delay, so a caller on a background thread
        // returns before the work runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Qualified super is needed inside the anonymous Runnable, where plain super
                    // would refer to Object.
                    NotLoggedInActivity_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same main-thread rule as showProgress, which lets a background loader dismiss the dialog
        // directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NotLoggedInActivity_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Same main-thread rule, for messages shown from background work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NotLoggedInActivity_.super.showMessage(message);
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
                    NotLoggedInActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent requestPermissionEvent) {
        // Event handlers are forwarded to the main thread because the thread that delivers the
        // event is not fixed here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(requestPermissionEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NotLoggedInActivity_.super.onRequestPermissionEvent(requestPermissionEvent);
                }

            }
            , 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadQuotaEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(uploadQuotaEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NotLoggedInActivity_.super.onUploadQuotaEvent(uploadQuotaEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Same forwarding, for a handler that takes no argument.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NotLoggedInActivity_.super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * Fluent builder for the start intent. Each setter returns the builder so calls can be
     * chained, as the sign-in and sign-up screens do for their own builders.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotLoggedInActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides which start path startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotLoggedInActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotLoggedInActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start routes the result back to the fragment. An Activity context uses
            // ActivityCompat with any stored options. Any other context starts the activity
            // without a request code, because it cannot receive a result.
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

        /**
         * Each setter stores its value under the same constant key that injectExtras_ later reads.
         */
        public NotLoggedInActivity_.IntentBuilder_ runUpload(boolean runUpload) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(RUN_UPLOAD_EXTRA, runUpload));
        }

        public NotLoggedInActivity_.IntentBuilder_ addToWishList(boolean addToWishList) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(ADD_TO_WISH_LIST_EXTRA, addToWishList));
        }

        public NotLoggedInActivity_.IntentBuilder_ showExtraCreditDialog(boolean showExtraCreditDialog) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(SHOW_EXTRA_CREDIT_DIALOG_EXTRA, showExtraCreditDialog));
        }

        public NotLoggedInActivity_.IntentBuilder_ releaseId(Long releaseId) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(RELEASE_ID_EXTRA, releaseId));
        }

        public NotLoggedInActivity_.IntentBuilder_ releaseTitle(String releaseTitle) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(RELEASE_TITLE_EXTRA, releaseTitle));
        }

        public NotLoggedInActivity_.IntentBuilder_ trackId(Long trackId) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(TRACK_ID_EXTRA, trackId));
        }

        public NotLoggedInActivity_.IntentBuilder_ trackTitle(String trackTitle) {
            return ((NotLoggedInActivity_.IntentBuilder_) super.extra(TRACK_TITLE_EXTRA, trackTitle));
        }

    }

}
