/*
 * Extends ScanningTracksActivity to supply what it declares but does not set up itself: resource
 * strings, the MediaScanner and other shared helpers, and the showMainActivity extra. init_ fills
 * these in before the parent's onCreate, which subscribes to scan events. Setting the layout then
 * fires onViewChanged, which finds the progress image, binds the cancel button and calls
 * afterViewsInjection, and that starts the count. A private OnViewChangedNotifier is made current
 * only around init_ and the parent onCreate. Inherited UI methods, and onMediaScannerCountEvent,
 * always run their parent versions on the main thread, whatever thread calls them.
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
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.MediaScannerCountEvent;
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

public final class ScanningTracksActivity_
    extends ScanningTracksActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Key shared by injectExtras_ and IntentBuilder_, so the flag the builder writes is the one
     * read back here.
     */
    public final static String SHOW_MAIN_ACTIVITY_EXTRA = "showMainActivity";
    /**
     * Collects the listeners registered in init_ and notifies them on every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; an absent key returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that init_ registers this activity on it; the previous
        // one is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so mediaScanner, noFilesFound and showMainActivity are set before the
        // parent's onCreate and its later view setup use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent's onCreate, so the bus subscription exists before the view
        // callback starts the scan.
        setContentView(R.layout.activity_scanning_tracks);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong T fails at the caller, and an id not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        // Read here because the parent's snackbar uses this string when no files are found.
        noFilesFound = resources_.getString(R.string.no_files_found);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        // Must be set before afterViewsInjection, which calls isUploading and getCount on it.
        mediaScanner = MediaScanner_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every overload notifies only after the parent has attached the view; setting content again
     * rebinds the cancel button and reruns afterViewsInjection, which can start another count.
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

    public static ScanningTracksActivity_.IntentBuilder_ intent(Context context) {
        return new ScanningTracksActivity_.IntentBuilder_(context);
    }

    public static ScanningTracksActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ScanningTracksActivity_.IntentBuilder_(supportFragment);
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
        // May be null if the layout lacks custom_progress; afterViewsInjection starts an animation
        // on it without checking.
        customProgress = ((ImageView) hasViews.internalFindViewById(R.id.custom_progress));
        // The cancel handler is attached only when the view exists.
        View view = hasViews.internalFindViewById(R.id.cancel);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanningTracksActivity_.this.onCancel();
                }
            });
        }
        // Runs after customProgress is assigned, since it animates that view.
        afterViewsInjection();
    }

    /**
     * The field changes only when the key is present; null extras or a missing key leave it as it
     * was.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_MAIN_ACTIVITY_EXTRA)) {
                showMainActivity = extras_.getBoolean(SHOW_MAIN_ACTIVITY_EXTRA);
            }
        }
    }

    /**
     * Refreshes showMainActivity from each new intent; the parent call comes first so getIntent
     * already returns the new one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * On the main thread the parent method runs directly; from any other thread it is posted to
     * the main thread with no delay, so the caller returns before the UI changes. The methods
     * below repeat this.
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
                ScanningTracksActivity_.super.showProgress(message);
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
                ScanningTracksActivity_.super.dismissProgress();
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
                ScanningTracksActivity_.super.showMessage(message);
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
                ScanningTracksActivity_.super.showIndefiniteMessage(message);
            }
        }, 0L);
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanningTracksActivity_.super.onRequestPermissionEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanningTracksActivity_.super.onUploadQuotaEvent(event);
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
                ScanningTracksActivity_.super.onUpdateAppEvent();
            }
        }, 0L);
    }

    /**
     * Bus callbacks reach this method on whatever thread the bus delivers on. Moving the parent's
     * handler to the main thread is what lets it create its Handler and touch views.
     */
    @Override
    public void onMediaScannerCountEvent(final MediaScannerCountEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onMediaScannerCountEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanningTracksActivity_.super.onMediaScannerCountEvent(event);
            }
        }, 0L);
    }

    /**
     * Holds a context or a fragment; with a fragment, its host activity becomes the context and
     * fragmentSupport_ later decides who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanningTracksActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.elrelor.android.view.activity.ScanningTracksActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.elrelor.android.view.activity.ScanningTracksActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result itself. An Activity context goes through ActivityCompat
            // with the stored options. Any other Context cannot receive results, so requestCode is
            // ignored and the activity is simply started.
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
         * Writes the flag under the key injectExtras_ reads, and returns the builder for chaining.
         */
        public ScanningTracksActivity_.IntentBuilder_ showMainActivity(boolean showMainActivity) {
            return super.extra(SHOW_MAIN_ACTIVITY_EXTRA, showMainActivity);
        }

    }

}
