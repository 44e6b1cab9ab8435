/*
 * Extends UploadScannedTracksActivity by filling the fields the parent uses: string resources,
 * shared helper instances, the intent extra and the layout's buttons. It also makes a set of
 * parent UI callbacks run on the main thread. During onCreate it briefly installs its own notifier
 * so that init_ registers this activity as a view listener. When setContentView then inflates the
 * layout, the notifier calls onViewChanged, which finds the buttons, attaches click handlers and
 * finally calls afterViewsInjection. The found-track count is read from the intent in init_ and
 * again whenever setIntent replaces the intent, and IntentBuilder_ writes that same extra when
 * launching.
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
import com.elrelor.android.filesystem.MediaScanner_;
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

public final class UploadScannedTracksActivity_
    extends UploadScannedTracksActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the int extra that injectExtras_ reads and IntentBuilder_.foundTracks writes, so
     * both sides always use the same name.
     */
    public static final String FOUND_TRACKS_EXTRA = "foundTracks";
    /**
     * Holds the listeners registered during onCreate and tells them the views are ready after each
     * setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class, so it keeps at most one bean per class
     * and a later put replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap happens before init_ so that registerOnViewChangedListener lands in this
        // instance's notifier; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings, helpers and foundTracks are already set
        // when the parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires onViewChanged, so buttons and click handlers are
        // only bound from this point on.
        setContentView(R.layout.activity_upload_scanned_tracks);
    }

    /**
     * The cast is unchecked: if the caller's target type does not match the real view class, the
     * ClassCastException appears where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills the parent's fields in a fixed order: strings from resources, then the shared helper
     * instances, then the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadNowString = resources_.getString(R.string.upload_now);
        usingData = resources_.getString(R.string.using_data);
        wouldYouLikeToUpload = resources_.getString(R.string.would_you_like_to_upload);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        mediaScanner = MediaScanner_.getInstance_(this);
        // Extras come last; when the extra is absent, foundTracks keeps whatever value it already
        // had.
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after inflating, so views are rebound whichever
     * overload is used.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UploadScannedTracksActivity_ .IntentBuilder_ intent(Context context) {
        return new UploadScannedTracksActivity_ .IntentBuilder_(context);
    }

    public static UploadScannedTracksActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new UploadScannedTracksActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never passed to putBean.
     */
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    /**
     * A view id missing from the layout gives null, and the null checks below then skip its click
     * listener. afterViewsInjection is still called even if some buttons were not found.
     */
    public void onViewChanged(HasViews hasViews) {
        updateNowLabel = hasViews.internalFindViewById(R.id.upload_now_label);
        uploadNow = hasViews.internalFindViewById(R.id.upload_now);
        doNotUpload = hasViews.internalFindViewById(R.id.do_not_upload);
        uploadLater = hasViews.internalFindViewById(R.id.upload_later);
        if (uploadNow!= null) {
            uploadNow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    UploadScannedTracksActivity_ .this.uploadNow();
                }

            }
            );
        }
        if (uploadLater!= null) {
            uploadLater.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    UploadScannedTracksActivity_ .this.uploadLater();
                }

            }
            );
        }
        if (doNotUpload!= null) {
            doNotUpload.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    UploadScannedTracksActivity_ .this.doNotUploadClick();
                }

            }
            );
        }
        afterViewsInjection();
    }

    /**
     * getExtras returns null for an intent without extras. foundTracks is overwritten only when
     * the key is present, for example an intent built with foundTracks(12) sets it to 12.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FOUND_TRACKS_EXTRA)) {
                foundTracks = extras_.getInt(FOUND_TRACKS_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again keeps foundTracks in step with an intent that replaces the one the
     * activity started with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launching intent. Call foundTracks to set the count before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UploadScannedTracksActivity_ .IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UploadScannedTracksActivity_ .class);
        }

        /**
         * Launches through the fragment, so fragment.getActivity() is the context and the fragment
         * must be attached at this point.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UploadScannedTracksActivity_ .class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_ foundTracks(int foundTracks) {
            return super.extra(FOUND_TRACKS_EXTRA, foundTracks);
        }

        /**
         * A fragment launch delivers the result to the fragment. An Activity context uses
         * ActivityCompat together with any stored options. Any other context starts the activity
         * normally: requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Called on the main thread, it runs the parent method at once. From any other thread it posts
     * the call to the main thread with an empty id and no delay, so the caller returns before the
     * UI changes. The following overrides use the same dispatch.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.showProgress(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.dismissProgress();
                }
            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.showMessage(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0L);
        }
    }

    /**
     * The event is captured in a final variable so the posted task can hand it to the parent
     * later. Off the main thread, the parent sees it only after this call has returned.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.onRequestPermissionEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * Quota handling reaches the parent on the main thread, where it can show the quota messages
     * loaded in init_.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.onUploadQuotaEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * Takes no arguments, so off the main thread only the call itself is posted.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UploadScannedTracksActivity_.super.onUpdateAppEvent();
                }
            }
            , 0L);
        }
    }

}
