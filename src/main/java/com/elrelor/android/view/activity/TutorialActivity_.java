/*
 * Subclass of TutorialActivity that injects its dependencies, resources and views, and launches
 * the activity. onCreate makes this instance's notifier current, runs init_ to register itself and
 * fill in strings and shared helper instances, calls super.onCreate, restores the previous
 * notifier, then sets the layout. Setting the layout notifies onViewChanged, which binds the
 * buttons, dots container and pager, attaches click handlers and finally calls
 * afterViewsInjection. It also moves several UI methods onto the main thread and runs loadData on
 * a background task. IntentBuilder_ starts it from a context or a support fragment.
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
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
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

public final class TutorialActivity_ extends TutorialActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered in init_ goes into it because it is the
     * current notifier at that time.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ goes into
        // it; the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below notifies the listeners, which leads to onViewChanged
        // and then afterViewsInjection.
        setContentView(R.layout.activity_tutorial);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // uses the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFromResources_(this);
        inject_(this);
    }

    private void injectFromResources_(Context context) {
        Resources resources_ = context.getResources();
        // The two strings are read from resources once, at creation.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
    }

    private void inject_(Context context) {
        // Each helper comes from a getInstance-style factory call rather than a new object per
        // activity.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(context);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context);
        userPrefs = SharedPreferencesHelper_.getInstance_(context);
        bugFenderHelper = BugFenderHelper_.getInstance_(context);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(context);
        catalogController = CatalogController_.getInstance_(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so any later setContentView call rebinds the views and runs
        // afterViewsInjection again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Beans keyed by class; putBean replaces an earlier bean of the same class and getBean returns
     * null when none was stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and the matching click handler is
        // then not attached.
        signUpNow = ((Button) hasViews.internalFindViewById(R.id.sign_up_now));
        signIn = ((Button) hasViews.internalFindViewById(R.id.sign_in));
        discover = ((Button) hasViews.internalFindViewById(R.id.discover));
        pageIndicator = ((LinearLayout) hasViews.internalFindViewById(R.id.page_indicator));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        if (signUpNow!= null) {
            signUpNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.onSignUpNowClick();
                }

            }
            );
        }
        if (signIn!= null) {
            signIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.onSignInClick();
                }

            }
            );
        }
        if (discover!= null) {
            discover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.onDiscoverClick();
                }

            }
            );
        }
        // Called last, so afterViewsInjection sees every view field and click handler already set.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String message) {
        // Runs directly on the main thread; from any other thread the call is posted to the main
        // thread with no delay and returns before it runs. The methods below follow the same
        // pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.showProgress(message);
                }

            }, 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.showIndefiniteMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.onRequestPermissionEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.onUploadQuotaEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TutorialActivity_.super.onUpdateAppEvent();
                }

            }, 0L);
        }
    }

    @Override
    void loadData() {
        // The id matches the cancelAll call in TutorialActivity.onDestroy, so the load is
        // cancelled when the activity is destroyed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("tutorial_load_section_list", 0L, "") {


            @Override
            public void execute() {
                try {
                    TutorialActivity_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the default uncaught exception handler
                    // instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TutorialActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment so a result can be
         * routed back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TutorialActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity itself; otherwise an Activity context starts it for a
         * result with the last options, and any other context starts it plainly, with no result.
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

}
