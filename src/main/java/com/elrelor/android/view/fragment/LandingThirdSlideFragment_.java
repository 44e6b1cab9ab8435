/*
 * Extends the third landing slide fragment with its wiring. In onCreate, init_ fills the shared
 * helpers and obtains the chart adapter; once the view exists, the chart RecyclerView is looked up
 * and afterViewsInjection attaches the adapter. The lookup runs through a per-instance
 * OnViewChangedNotifier, which is installed around init_ and fired from onViewCreated. updateUi
 * and the progress and message methods are moved to the main thread when called elsewhere, and
 * FragmentBuilder_ builds this subclass with its arguments.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.LandingReleaseChartAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingThirdSlideFragment_
    extends LandingThirdSlideFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed store for getBean and putBean; putting the same class twice replaces the earlier
     * bean, and an absent class reads as null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this fragment's notifier is installed, or
        // registerOnViewChangedListener would attach the listener to whatever notifier was
        // current; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the base class builds no view, the third-slide layout is inflated without
            // attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_landing_third_slide, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only chart is cleared; adapter was set in init_ and survives, so the next onViewChanged
        // reattaches the same adapter to the new chart.
        chart = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        // The adapter is created in onCreate, before any view exists, so updateUi can fill it even
        // while chart is not yet bound.
        adapter = LandingReleaseChartAdapter_.getInstance_(getActivity(), this);
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated; onViewChanged then binds chart and calls
        // afterViewsInjection, which needs chart to be non-null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LandingThirdSlideFragment_.FragmentBuilder_ builder() {
        return new LandingThirdSlideFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        chart = ((RecyclerView) hasViews.internalFindViewById(R.id.chart));
        afterViewsInjection();
    }

    void showProgress(final String text) {
        // On the main thread the base method runs at once; from any other thread it is posted with
        // zero delay, and this call returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingThirdSlideFragment_.super.showProgress(text);
                }
            }
            , 0);
        }
    }

    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingThirdSlideFragment_.super.dismissProgress();
                }
            }, 0);
        }
    }

    void showMessage(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingThirdSlideFragment_.super.showMessage(text);
                }
            }
            , 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingThirdSlideFragment_.super.showIndefiniteMessage(text);
                }
            }
            , 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    void updateUi() {
        // setSection calls updateUi through this override, so a section delivered on a background
        // thread has its adapter update posted to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingThirdSlideFragment_.super.updateUi();
                }
            }, 0);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LandingThirdSlideFragment_.FragmentBuilder_, LandingThirdSlideFragment>
    {


        @Override
        public LandingThirdSlideFragment build() {
            // Constructs this subclass so the wiring above applies, and attaches the builder's
            // args as the fragment's arguments.
            LandingThirdSlideFragment_ fragment_ = new LandingThirdSlideFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
