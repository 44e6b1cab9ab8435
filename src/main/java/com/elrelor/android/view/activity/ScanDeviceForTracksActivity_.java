/*
 * Extends ScanDeviceForTracksActivity to supply what it declares but does not set up itself. init_
 * fills in resource strings, shared helper instances and two boolean intent extras before the
 * parent's onCreate runs. Setting the layout then fires onViewChanged, which binds the skip and
 * scan buttons and calls afterViewsInjection. A private OnViewChangedNotifier is made current only
 * around init_ and the parent onCreate, and UI-facing methods inherited from the base class are
 * moved onto the main thread. The nested IntentBuilder_ builds and starts intents for this class
 * and carries the same two extras.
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

public final class ScanDeviceForTracksActivity_
    extends ScanDeviceForTracksActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_, so the keys the builder writes are
     * the same ones read back here.
     */
    public final static String SHOW_TERMS_AND_CONDITIONS_DIALOG_EXTRA = "showTermsAndConditionsDialog";
    public final static String SHOW_MAIN_ACTIVITY_EXTRA = "showMainActivity";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean; a key that was never put yields null from the
     * HashMap, and putting a key again replaces its value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registerOnViewChangedListener call inside init_
        // attaches to it. The previous one is restored right after the parent's onCreate, so
        // registrations do not spill into another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the strings, helpers and extras are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last because the override below notifies listeners, which binds the buttons and runs
        // afterViewsInjection; views can be found only from this point on.
        setContentView(R.layout.activity_scan_device_for_tracks);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong type T fails with ClassCastException at the caller,
        // and an id not in the layout returns null.
        return ((T) findViewById(id));
    }

    /**
     * Resolves strings from resources, fetches the shared helper instances and then reads extras;
     * savedInstanceState is not used here.
     */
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
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies only after the parent has attached the view, so
     * onViewChanged can find it; calling any of them again rebinds the listeners and reruns
     * afterViewsInjection.
     */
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
     * Entry points for starting this activity; the Fragment variant lets startForResult deliver
     * the result to that fragment instead of its activity.
     */
    public static ScanDeviceForTracksActivity_.IntentBuilder_ intent(Context context) {
        return new ScanDeviceForTracksActivity_.IntentBuilder_(context);
    }

    public static ScanDeviceForTracksActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ScanDeviceForTracksActivity_.IntentBuilder_(supportFragment);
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
        {
            // Each block attaches a click handler only if the layout contains the view, so a
            // layout without skip_for_now or scan_now leaves that action unbound instead of
            // failing.
            View view = hasViews.internalFindViewById(R.id.skip_for_now);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ScanDeviceForTracksActivity_.this.onSkipClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.scan_now);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ScanDeviceForTracksActivity_.this.onScanClick();
                    }
                });
            }
        }
        // Called after both listeners are attached, so the parent's setup runs with the views in
        // place.
        afterViewsInjection();
    }

    /**
     * A field is overwritten only when its key is present; a missing key or a null extras bundle
     * leaves the field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_TERMS_AND_CONDITIONS_DIALOG_EXTRA)) {
                showTermsAndConditionsDialog = extras_.getBoolean(SHOW_TERMS_AND_CONDITIONS_DIALOG_EXTRA);
            }
            if (extras_.containsKey(SHOW_MAIN_ACTIVITY_EXTRA)) {
                showMainActivity = extras_.getBoolean(SHOW_MAIN_ACTIVITY_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced, so the fields follow the newest intent. The
     * parent call comes first so that getIntent already returns the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * On the main thread the parent's showProgress runs directly; from any other thread it is
     * posted to the main thread with no delay, so an off-thread caller returns before the UI
     * changes. Each method below follows this same pattern.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.showProgress(message);
            }
        }, 0L);
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.dismissProgress();
            }
        }, 0L);
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.showMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.showIndefiniteMessage(message);
            }
        }, 0L);
    }

    /**
     * Permission events can reach this method from any thread; the parent always handles them on
     * the main thread.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.onRequestPermissionEvent(event);
            }
        }, 0L);
    }

    /**
     * Upload quota events are handled on the main thread, where the parent's handler can show its
     * messages.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.onUploadQuotaEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanDeviceForTracksActivity_.super.onUpdateAppEvent();
            }
        }, 0L);
    }

    /**
     * Holds either a context or a fragment. With a fragment, the fragment's host activity becomes
     * the context, and fragmentSupport_ later decides where the result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanDeviceForTracksActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.elrelor.android.view.activity.ScanDeviceForTracksActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.elrelor.android.view.activity.ScanDeviceForTracksActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the most specific launcher. A fragment receives the result itself. An Activity
            // context goes through ActivityCompat with any stored options. A plain Context cannot
            // receive results, so requestCode is dropped and the activity is simply started.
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
         * Stores the flag under the key that injectExtras_ reads, and returns the builder so calls
         * can be chained.
         */
        public ScanDeviceForTracksActivity_.IntentBuilder_ showTermsAndConditionsDialog(boolean showTermsAndConditionsDialog) {
            return super.extra(SHOW_TERMS_AND_CONDITIONS_DIALOG_EXTRA, showTermsAndConditionsDialog);
        }

        public ScanDeviceForTracksActivity_.IntentBuilder_ showMainActivity(boolean showMainActivity) {
            return super.extra(SHOW_MAIN_ACTIVITY_EXTRA, showMainActivity);
        }

    }

}
