/*
 * Wires the forgotten-password screen to the AndroidAnnotations runtime. onCreate first loads
 * string resources and singleton helpers into the inherited fields, then sets the layout. Setting
 * the layout makes the notifier call onViewChanged, which looks up the views, attaches the submit
 * and back click handlers and runs afterViewsInjection. Each overridden display and event method
 * runs its superclass version on the main thread, while sendResetPassword is moved onto
 * BackgroundExecutor. The nested IntentBuilder_ builds and launches the intent that opens this
 * screen from an activity, a fragment or any other context.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgottenPasswordActivity_
  extends ForgottenPasswordActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and calls them whenever a content view is set;
     * here the only listener registered is this activity itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, so it keeps at most one bean per type.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ is recorded in it; the returned notifier is kept so it can be put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the resource strings and helper instances are already
        // assigned when the superclass's onCreate and anything it calls run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so listeners registered later by other objects are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view fields stay null until this line
        // triggers onViewChanged.
        setContentView(R.layout.activity_forgotten_password);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookup hook the notifier uses in onViewChanged; findViewById gives null when the id is
        // not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each string is resolved once, at creation, and this class never refreshes it afterwards.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        resettingPassword = resources_.getString(R.string.resetting_password);
        invalidEmail = resources_.getString(R.string.email_error_message);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        passwordChangedMessage = resources_.getString(R.string.password_changed_confirmation);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after the view is set, so setting content again
        // rebinds all view fields and click listeners and runs afterViewsInjection a second time.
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
     * Returns a builder for callers to launch this screen, for example with
     * startForResult(requestCode).
     */
    public static ForgottenPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgottenPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgottenPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgottenPasswordActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored for the class; gives null when nothing was put for
        // it.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null if the layout lacks the id; the checks below only skip
        // attaching a listener, and afterViewsInjection still runs with whatever was found.
        back = ((ImageButton) hasViews.internalFindViewById(R.id.back));
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        errorPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.error_panel));
        errorMessage = ((TextView) hasViews.internalFindViewById(R.id.error_message));
        submit = ((Button) hasViews.internalFindViewById(R.id.submit));
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Click callbacks arrive on the main thread, so the superclass handler runs
                    // there directly.
                    onSubmitClicked();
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
        // Runs last, so the hook sees every view field assigned and both click listeners attached.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String message) {
        // A caller already on the main thread gets the superclass method synchronously; any other
        // thread posts a task instead and returns before the UI has changed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // A zero delay queues the task on the main thread at once; the final message parameter
            // is captured for the task to use.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordActivity_
                            .super
                            .showProgress(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same dispatch as showProgress; a dismiss called from a background thread therefore takes
        // effect only when its posted task runs, not when this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordActivity_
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
                    ForgottenPasswordActivity_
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
                    ForgottenPasswordActivity_
                            .super
                            .showIndefiniteMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Whichever thread delivers the event, the superclass handler runs on the main thread;
        // from another thread it runs later, after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordActivity_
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
                    ForgottenPasswordActivity_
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
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordActivity_
                            .super
                            .onUpdateAppEvent();
                }
            }
            , 0);
        }
    }

    /**
     * Package-private, matching the method it overrides, so only code in this package can call it;
     * it uses the same main-thread dispatch as the public methods.
     */
    @Override
    void showErrorMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showErrorMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ForgottenPasswordActivity_
                            .super
                            .showErrorMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    void sendResetPassword(final String email) {
        // Runs the superclass request on a background thread under the task id send_reset_password
        // with no delay; the caller returns at once, so results must reach the screen through the
        // main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("send_reset_password", 0, "") {


            @Override
            public void execute() {
                try {
                    ForgottenPasswordActivity_
                            .super
                            .sendResetPassword(email);
                } catch (Throwable e) {
                    // Anything thrown, errors included, is passed to the thread's default
                    // uncaught-exception handler rather than escaping the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Extends the library builder, which holds the intent, context and lastOptions read in
     * startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ForgottenPasswordActivity_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; when present, startForResult launches through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgottenPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment has to be attached
            // when the builder is created.
            super(fragment.getActivity(), ForgottenPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to the fragment's
            // onActivityResult; lastOptions are not passed on this path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // From an activity the start goes through ActivityCompat with lastOptions; from
                // any other context requestCode is dropped and no result comes back.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Lets the caller chain further steps, such as a transition, on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
