/*
 * Subclass of FeaturedPagerFragment that carries out the wiring its annotations ask for. init_
 * fills the injected beans from their getInstance_ factories before the parent's onCreate runs.
 * onCreateView inflates featured_pager_element when the parent returns no view, and onViewCreated
 * fires onViewChanged, which looks up the four views by id and then calls afterViewsInjection. The
 * UI-thread methods are overridden so calls from other threads are reposted to the main thread
 * through UiThreadExecutor, while calls already on it run at once. onDestroyView clears the view
 * references so later callbacks find null. Instances come from builder().
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.FeaturedAlbumCardAdapter_;
import com.elrelor.android.view.adapter.FeaturedPagerAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedPagerFragment_
    extends FeaturedPagerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Collects this fragment as a listener during onCreate and fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache behind BeanHolder; getBean returns null for any class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers with it, then restores the
        // previous notifier so other fragments' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so every injected field is set before parent code uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups in those phases find
        // no view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the layout named in the annotation when the parent creates no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.featured_pager_element, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these lets the parent's null checks in the scroll listener, timer task and login
        // handler skip work once the view is gone.
        contentView_ = null;
        mainList = null;
        pageNumber = null;
        pageIndicator = null;
        footer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills each injected field, including those declared in BaseFragment; both adapters also
        // receive this fragment.
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        featuredAlbumCardAdapter = FeaturedAlbumCardAdapter_.getInstance_(getActivity(), this);
        featuredPagerAdapter = FeaturedPagerAdapter_.getInstance_(getActivity(), this);
        catalogController = CatalogController_.getInstance_(getActivity());
        accountDAO = AccountDAO_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view has been handed to the fragment, so the id
        // lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeaturedPagerFragment_.FragmentBuilder_ builder() {
        return new FeaturedPagerFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; it is correct only while putBean stores values of the key's type.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is bound before afterViewsInjection runs, so the parent's setup never
        // reads an unbound view.
        mainList = ((RecyclerView) hasViews.internalFindViewById(R.id.main_list));
        pageNumber = ((TextView) hasViews.internalFindViewById(R.id.page_number));
        pageIndicator = ((LinearLayout) hasViews.internalFindViewById(R.id.page_indicator));
        footer = ((RelativeLayout) hasViews.internalFindViewById(R.id.footer));
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent method runs at once; otherwise it is posted with zero
        // delay, calling super directly so the call does not loop back into this override.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.showProgress(message);
            }
        }, 0L);
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.dismissProgress();
            }
        }, 0L);
    }

    @Override
    void showMessage(final String message) {
        // Same main-thread routing as above, applied to the message display.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.showMessage(message);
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
                FeaturedPagerFragment_.super.showIndefiniteMessage(message);
            }
        }, 0L);
    }

    @Override
    public void onQueueIndexChanged(final int queueIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(queueIndex);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.onQueueIndexChanged(queueIndex);
            }
        }, 0L);
    }

    /**
     * Bus events may arrive on any thread; this routing keeps the parent's indicator and adapter
     * updates on the main thread.
     */
    @Override
    public void onUserLoggedInEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUserLoggedInEvent();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent uploadStatusUpdateEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadStatusUpdateEvent(uploadStatusUpdateEvent);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeaturedPagerFragment_.super.onUploadStatusUpdateEvent(uploadStatusUpdateEvent);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FeaturedPagerFragment_.FragmentBuilder_, FeaturedPagerFragment>
    {


        @Override
        public FeaturedPagerFragment build() {
            // Arguments gathered by the builder are attached before the fragment is returned.
            FeaturedPagerFragment_ fragment_ = new FeaturedPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
