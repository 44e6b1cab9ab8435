/*
 * Concrete splash activity that fills SplashActivity's injected fields, runs its background
 * methods on BackgroundExecutor, and moves UI-facing base methods onto the main thread. onCreate
 * makes a local view-change notifier current, injects resources and singletons through init_, and
 * runs the parent onCreate. It then restores the previous notifier and sets the layout, which
 * notifies listeners that the views are ready. Each background method becomes a BackgroundExecutor
 * task carrying its id, so SplashActivity can cancel get_user_details by that id, and any
 * throwable goes to the default uncaught-exception handler. IntentBuilder_ builds the Intent that
 * opens this screen from a context or a support fragment.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.DeviceRepository_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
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
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
    implements BeanHolder, HasViews
{

    /**
     * Collects view-change listeners while it is the current notifier. setContentView then tells
     * it that the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class. A class with no bean yields
     * null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this activity's notifier current only while injection and the parent onCreate run.
        // The previous notifier is restored afterwards, so later components register elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection has to come before super.onCreate, because SplashActivity.onCreate uses
        // mediaManager and userPrefs straight away.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the notifier is restored. The setContentView override
        // below then notifies onViewChangedNotifier_.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's expected type must match the view with that id, or a
        // ClassCastException appears where the result is used.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Loads the upload-quota snackbar texts from this activity's resources into fields of the
        // base class.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        // Each singleton comes from its getInstance_ factory with this activity as context.
        // afterInjection runs only after every field is set.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        deviceRepository = DeviceRepository_.getInstance_(this);
        mediaManager = MediaManager_.getInstance_(this);
        libraryTask = LibraryTask_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        libraryDAO = LibraryDAO_.getInstance_(this);
        afterInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_  .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_  .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_  .notifyViewChanged(this);
    }

    /**
     * Entry point for opening the splash screen, as in SplashActivity_.intent(context).start().
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    /**
     * Same builder, but results and context come from a support fragment.
     */
    public static SplashActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SplashActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast from the bean map. It returns null when nothing was put for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the call goes straight through. From any other thread it is posted to
        // the main thread with no delay and an empty id, so this method returns before the
        // progress shows.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // SplashActivity_.super reaches the base implementation, not this override, so
                    // the posted task does not re-enter the thread check.
                    SplashActivity_.super.showProgress(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same main-thread hand-off as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashActivity_.super.dismissProgress();
                }
            }
            , 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Same main-thread hand-off as showProgress, so a background task may call it safely for
        // the UI.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashActivity_.super.showMessage(message);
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
                    SplashActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // The permission event handler is also forced onto the main thread, whichever thread
        // delivers the event.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashActivity_.super.onRequestPermissionEvent(event);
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
                    SplashActivity_.super.onUploadQuotaEvent(event);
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
                    SplashActivity_.super.onUpdateAppEvent();
                }
            }
            , 0);
        }
    }

    @Override
    void registerWithGCM() {
        // Queues the parent method as a task with id register_with_gcm, no delay and an empty
        // serial key, then returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("register_with_gcm", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.registerWithGCM();
                } catch (Throwable e) {
                    // A throwable from the body is handed to whatever default handler is
                    // installed, such as the one onNewIntent sets.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void updateDeviceDetails() {
        // Runs the parent's device-version update off the main thread under id
        // update_device_details.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_device_details", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.updateDeviceDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getUserDetails() {
        // The id get_user_details matches the one cancelled in SplashActivity.onDestroy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("get_user_details", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.getUserDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When present, startForResult routes the result to
         * that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder starts through the fragment so the result returns to it. An
            // Activity context uses ActivityCompat with any options. Any other context starts
            // plainly, and requestCode is then dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returns a PostActivityStarter on the builder's context for steps after the start.
            return new PostActivityStarter(context);
        }
    }
}
