/*
 * Sets up the password-reset confirmation screen through AndroidAnnotations. onCreate fills the
 * inherited fields with string resources, singleton helpers and the emailStr extra from the
 * launching intent, then sets the layout. Setting the layout triggers onViewChanged, which binds
 * the views, hooks the OK and back buttons and runs afterViewsInjection. Each overridden display
 * and event method runs its superclass version on the main thread. IntentBuilder_ lets a caller
 * attach the address with emailStr(...) before launching, and injectExtras_ reads it back under
 * the same key.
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
import android.widget.ImageButton;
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

public final class ForgottenPasswordConfirmationActivity_
  extends ForgottenPasswordConfirmationActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; the builder's emailStr method writes the literal "emailStr"
     * rather than this constant, so the two must change together.
     */
    public final static String EMAIL_STR_EXTRA = "emailStr";
    /**
     * Receives this activity as its single listener while onCreate has it installed as the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class, holding at most one bean per type for this activity.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes listener registration to this activity: init_ registers into this
        // notifier, and the old one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are assigned only once this call fires onViewChanged, after the superclass's
        // onCreate has returned.
        setContentView(R.layout.activity_forgotten_password_confirmation);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives the notifier access to this activity's views; null for ids absent from the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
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
        // Extras are read inside init_, before super.onCreate, so emailStr is already set when the
        // superclass's onCreate and later afterViewsInjection run.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling any overload again rebinds the view fields and reruns afterViewsInjection.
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

    public static ForgottenPasswordConfirmationActivity_.IntentBuilder_ intent(Context context) {
        return new ForgottenPasswordConfirmationActivity_.IntentBuilder_(context);
    }

    public static ForgottenPasswordConfirmationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgottenPasswordConfirmationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; null when no bean was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean stored earlier for the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        back = ((ImageButton) hasViews.internalFindViewById(R.id.back));
        ok = ((Button) hasViews.internalFindViewById(R.id.ok));
        // Here the email id is bound as a TextView, unlike the EditText on the request screen, so
        // this screen only displays the address.
        email = ((TextView) hasViews.internalFindViewById(R.id.email));
        support = ((TextView) hasViews.internalFindViewById(R.id.support));
        // Null checks only skip listener setup for missing buttons; afterViewsInjection below
        // still runs.
        if (ok!= null) {
            ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Runs on the main thread, as click callbacks do, so the superclass handler
                    // needs no dispatch.
                    onOKClicked();
                }
            }
            );
        }
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            }
            );
        }
        // Called last so the hook sees all four view fields and both listeners in place.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // With no extras, or without the key, emailStr keeps whatever value it already had.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_STR_EXTRA)) {
                // Bundle.getString gives null if the key holds a value that is not a String.
                emailStr = extras_.getString(EMAIL_STR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, so emailStr follows the newest
        // intent; views already showing the old value are not refreshed here.
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // Main-thread callers run the superclass method directly; other threads post it with zero
        // delay and return before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .showProgress(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void dismissProgress() {
        // A dismiss from a background thread takes effect when its posted task runs, not when this
        // method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .dismissProgress();
                }
            }
            , 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .showMessage(message);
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
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .showIndefiniteMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Whatever thread delivers the event, the superclass handler runs on the main thread,
            // later when called from another thread.
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .onRequestPermissionEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .onUploadQuotaEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same main-thread dispatch; the superclass handler takes no arguments, so nothing has
            // to be captured.
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordConfirmationActivity_
                            .super
                            .onUpdateAppEvent();
                }
            }
            , 0);
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ForgottenPasswordConfirmationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgottenPasswordConfirmationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), ForgottenPasswordConfirmationActivity_.class);
            fragmentSupport_ = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to the fragment and ignores lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // Only an activity context can receive a result; any other context starts the
                    // screen plainly and drops requestCode.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain further steps on the starting context.
            return new PostActivityStarter(context);
        }

        public ForgottenPasswordConfirmationActivity_ .IntentBuilder_ emailStr(String emailStr) {
            // Stores the address under "emailStr", the key injectExtras_ looks up, and returns
            // this builder for chaining.
            return super.extra("emailStr", emailStr);
        }

    }

}
