/*
 * Extends the fourth landing slide fragment with the wiring its fields need. In onCreate, init_
 * fills resource strings and singleton helpers; once the view is created, five text labels are
 * looked up in the inflated layout and afterViewsInjection is called. That lookup is driven by a
 * per-instance OnViewChangedNotifier, which onCreate installs while init_ registers this fragment
 * and which onViewCreated later fires. UI-facing methods are moved onto the main thread, loadData
 * is pushed onto a background executor, and FragmentBuilder_ creates instances of this subclass
 * with their arguments.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingFourthSlideFragment_
    extends LandingFourthSlideFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers; onViewCreated fires it once per created view, and
     * that is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and again after onDestroyView, and
     * internalFindViewById returns null in those windows.
     */
    private View contentView_;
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
        // replaceNotifier installs this instance's notifier and returns the one in effect before,
        // so registerOnViewChangedListener inside init_ attaches this fragment to its own
        // notifier; restoring the old one keeps later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings and helpers are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies no view, the fourth-slide layout is inflated without
        // attaching it, leaving attachment to the fragment machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_landing_fourth_slide, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound label keeps them from holding the destroyed hierarchy;
        // the next onViewChanged binds them again.
        contentView_ = null;
        text1 = null;
        text2 = null;
        bonusLabel = null;
        currencySymbolLabel = null;
        currencyTextLabel = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        claimMusicBonus = resources_.getString(R.string.claim_your_music_bonus);
        dontMissOffer = resources_.getString(R.string.dont_miss_out_on_your_offer);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        billingController = BillingController_.getInstance_(getActivity());
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base onViewCreated has finished; onViewChanged then binds the labels
        // from contentView_ and calls afterViewsInjection.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LandingFourthSlideFragment_.FragmentBuilder_ builder() {
        return new LandingFourthSlideFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        text1 = ((CustomFontTextView) hasViews.internalFindViewById(R.id.text1));
        text2 = ((CustomFontTextView) hasViews.internalFindViewById(R.id.text2));
        bonusLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bonus));
        currencySymbolLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.currency_symbol));
        currencyTextLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.currency_text));
        afterViewsInjection();
    }

    void showProgress(final String text) {
        // The thread check picks the path: on the main thread the base method runs at once; from
        // any other thread it is posted with zero delay, and this call returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingFourthSlideFragment_.super.showProgress(text);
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
                    LandingFourthSlideFragment_.super.dismissProgress();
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
                    LandingFourthSlideFragment_.super.showMessage(text);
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
                    LandingFourthSlideFragment_.super.showIndefiniteMessage(text);
                }
            }
            , 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast; it holds as long as putBean, whose signature pairs each bean with its
        // own class, is the only writer.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    void updateUi(final String title, final String price, final String symbol) {
        // loadData's base body runs on a background thread, so any updateUi call made from it
        // takes the posting branch and is applied later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(title, price, symbol);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    LandingFourthSlideFragment_.super.updateUi(title, price, symbol);
                }
            }
            , 0);
        }
    }

    void loadData() {
        // The base loadData runs on BackgroundExecutor under the id landing_load_plans_list with
        // zero delay, so this call returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("landing_load_plans_list", 0, "") {


            public void execute() {
                try {
                    LandingFourthSlideFragment_.super.loadData();
                } catch (Throwable e) {
                    // Anything thrown is passed to the process-wide default uncaught exception
                    // handler, so the failure does not end only this task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LandingFourthSlideFragment_.FragmentBuilder_, LandingFourthSlideFragment>
    {


        @Override
        public LandingFourthSlideFragment build() {
            // Constructs the subclass, so all of the wiring above applies, and attaches the args
            // collected by the builder as the fragment's arguments.
            LandingFourthSlideFragment_ fragment_ = new LandingFourthSlideFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
