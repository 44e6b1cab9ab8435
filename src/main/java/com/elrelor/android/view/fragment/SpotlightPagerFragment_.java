/*
 * Wraps SpotlightPagerFragment so that its helpers are assigned, its four views are found and its
 * UI calls run on the main thread. onCreate installs this fragment's notifier while init_
 * registers the listener, assigns the helpers and the adapter and calls afterInjection, then
 * restores the previous notifier. onViewCreated triggers onViewChanged, which finds the list, page
 * number, page indicator and footer, then calls the parent's afterViewsInjection that builds the
 * carousel. onQueueChanged is not routed here, so the parent's own runOnUiThread call handles it,
 * while onQueueIndexChanged and the message and progress methods are routed to the main thread.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class SpotlightPagerFragment_
    extends SpotlightPagerFragment
    implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Notifier that holds this fragment as listener once onCreate has installed it during init_.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Root view from onCreateView; lookups return null before it is set or after onDestroyView.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ target this fragment's notifier;
        // the old notifier is restored right after.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast, so a type mismatch fails at the caller's cast in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent's onCreateView returns null; not attached, because the
            // fragment manager adds the view to the container.
            contentView_ = inflater.inflate(R.layout.spotlight_pager_element, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All four view fields go null here, which is why the parent's scroll listener checks
        // pageNumber and pageIndicator for null.
        contentView_ = null;
        list = null;
        pageNumber = null;
        pageIndicator = null;
        footer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is installed, which holds only inside onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = com.elrelor.android.eMusic_.getInstance();
        userPreferences = com.elrelor.android.util.SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = com.elrelor.android.util.BugFenderHelper_.getInstance_(getActivity());
        mediaManager = com.elrelor.android.player.MediaManager_.getInstance_(getActivity());
        localyticsReporter = com.elrelor.android.util.LocalyticsReporter_.getInstance_(getActivity());
        // The adapter gets this fragment along with the activity and is assigned before
        // afterViewsInjection hands it to the list.
        spotlightPagerAdapter = com.elrelor.android.view.adapter.SpotlightPagerAdapter_.getInstance_(getActivity(), this);
        mediaManager = com.elrelor.android.player.MediaManager_.getInstance_(getActivity());
        // By now every helper is assigned, but no view exists yet, so afterInjection cannot touch
        // views.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, once contentView_ holds the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SpotlightPagerFragment_.FragmentBuilder_ builder() {
        return new SpotlightPagerFragment_.FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Any of these lookups yields null if the layout lacks that id, and afterViewsInjection
        // then fails on first use.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        pageNumber = ((TextView) hasViews.internalFindViewById(R.id.page_number));
        pageIndicator = ((LinearLayout) hasViews.internalFindViewById(R.id.page_indicator));
        footer = ((RelativeLayout) hasViews.internalFindViewById(R.id.footer));
        // The parent builds the carousel and indicators here, so this runs again for each new
        // view.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String statusMessage) {
        // On the main thread the parent's method runs synchronously; otherwise it is posted with
        // zero delay and this call returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(statusMessage);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            // Calls the parent's version directly, so the posted task does not re-enter this
            // thread check.
            SpotlightPagerFragment_
            .super.showProgress(statusMessage);
    }
    }
    , 0L);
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
            SpotlightPagerFragment_
            .super.dismissProgress();
    }
    }
    , 0L);
    }

    @Override
    void showMessage(final String messageText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(messageText);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SpotlightPagerFragment_
            .super.showMessage(messageText);
    }
    }
    , 0L);
    }

    @Override
    public void showIndefiniteMessage(final String messageText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(messageText);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SpotlightPagerFragment_
            .super.showIndefiniteMessage(messageText);
    }
    }
    , 0L);
    }

    @Override
    public void onQueueIndexChanged(final int mediaPlayerQueueIndex) {
        // The parent's onQueueIndexChanged is empty, so routing this call only changes which
        // thread runs nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(mediaPlayerQueueIndex);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SpotlightPagerFragment_
            .super.onQueueIndexChanged(mediaPlayerQueueIndex);
    }
    }
    , 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder <SpotlightPagerFragment_.FragmentBuilder_, SpotlightPagerFragment> {

        @Override
        public SpotlightPagerFragment build() {
            // Creates this subclass so the injected fields and view lookups are set up, then
            // attaches the builder's arguments.
            SpotlightPagerFragment_ fragment_ = new SpotlightPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
