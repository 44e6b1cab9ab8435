/*
 * Subclass of PremiumMMCBenefitsDialog that binds its views, click handlers and shared singletons
 * through the AndroidAnnotations runtime. onCreate puts this fragment's notifier in place around
 * init_ and super.onCreate. onCreateView keeps the root view, and onViewCreated fires the notifier
 * so onViewChanged can assign the pager, next button and indicator, attach the close and next
 * listeners, and then run afterViewsInjection, which uses those views. Progress and message calls
 * are moved to the main thread, and FragmentBuilder_ creates the dialog with an empty argument
 * Bundle.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.rd.PageIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PremiumMMCBenefitsDialog_
    extends com.elrelor.android.view.dialog.PremiumMMCBenefitsDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is the only view that internalFindViewById searches, and it
     * is null outside the view lifecycle.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current while init_ registers the listener; the previous one is
        // restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // Returns null when there is no view yet or it has been destroyed, so onViewChanged would
        // then leave every field null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to dialog_premium_mmc_benefits only when the parent returns no view; it
            // is not attached to the container.
            contentView_ = inflater.inflate(R.layout.dialog_premium_mmc_benefits, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields lets the destroyed hierarchy be collected. A later view is
        // bound again, and afterViewsInjection then creates a new image list and adapter.
        super.onDestroyView();
        contentView_ = null;
        viewPager = null;
        nextBTN = null;
        pageIndicatorView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with the notifier that onCreate just made current, so the notification
        // from onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated so that view binding and afterViewsInjection see
        // a complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager field is looked up under the id viewPagerUI, which matches the @ViewById id on
        // the parent field.
        viewPager = hasViews.internalFindViewById(R.id.viewPagerUI);
        nextBTN = hasViews.internalFindViewById(R.id.nextBTN);
        pageIndicatorView = hasViews.internalFindViewById(R.id.pageIndicatorView);
        // The close button is not stored in a field; it only gets a listener that calls
        // onCloseBTNClick.
        View view_closeBTN = hasViews.internalFindViewById(R.id.closeBTN);
        if (view_closeBTN!= null) {
            view_closeBTN.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCloseBTNClick();
                }

            }
            );
        }
        // nextBTN is both kept as a field, because getCount changes its label, and given a click
        // listener for onNextBTNClick.
        if (nextBTN!= null) {
            nextBTN.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextBTNClick();
                }

            }
            );
        }
        // Called only after all three fields are assigned, because it sets the adapter and the
        // font and binds the indicator.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent runs directly; from any other thread it is posted to the
        // UI thread with zero delay, and the caller returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PremiumMMCBenefitsDialog_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Uses the same main-thread check, so a progress indicator can be closed from a background
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PremiumMMCBenefitsDialog_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // The message is final so the posted Runnable can pass it to the parent on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PremiumMMCBenefitsDialog_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PremiumMMCBenefitsDialog_ .FragmentBuilder_, com.elrelor.android.view.dialog.PremiumMMCBenefitsDialog >
    {


        @Override
        public com.elrelor.android.view.dialog.PremiumMMCBenefitsDialog build() {
            PremiumMMCBenefitsDialog_ fragment_ = new PremiumMMCBenefitsDialog_();
            // args is the builder's empty Bundle; it is still attached so that getArguments() on
            // the new dialog is not left unset.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
