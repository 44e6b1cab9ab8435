/*
 * Binds ChangeCancelPlanDialog to its layout and services through the AndroidAnnotations runtime.
 * onCreate registers this dialog with its own notifier and restores the previous notifier.
 * onViewCreated then fires onViewChanged, which attaches the two click handlers. No child views
 * are kept as fields, so onDestroyView only clears the root. The progress and message methods move
 * their work onto the main thread, and builder() creates instances.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCancelPlanDialog_
    extends ChangeCancelPlanDialog
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this dialog's notifier so the registration in init_ attaches here. init_ runs
        // before super.onCreate, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no root view exists; the cast to the caller's type is unchecked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base returns null unless a layout was given, so this dialog's layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_change_cancel_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root needs clearing, because the button views are held only by local variables
        // in onViewChanged.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Sets only the three base-class services; this dialog needs no string resources.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root view exists, so the buttons can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeCancelPlanDialog_.FragmentBuilder_ builder() {
        return new ChangeCancelPlanDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up both buttons on each new view; a button missing from the layout just gets no
        // listener.
        View view_view_cancel_plan = hasViews.internalFindViewById(R.id.cancel_plan);
        View view_see_plans = hasViews.internalFindViewById(R.id.see_plans);
        if (view_view_cancel_plan!= null) {
            view_view_cancel_plan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCancelPlanDialog_ .this.onCancelPlanClick();
                }

            }
            );
        }
        if (view_see_plans!= null) {
            view_see_plans.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCancelPlanDialog_ .this.onSeePlansClick();
                }

            }
            );
        }
    }

    @Override
    void showProgress(final String message) {
        // Calls directly on the main thread; otherwise it posts the call there with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangeCancelPlanDialog_.super.showProgress(message);
                }

            }, 0);
        }
    }

    @Override
    void dismissProgress() {
        // Same thread rule as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangeCancelPlanDialog_.super.dismissProgress();
                }

            }, 0);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same thread rule; the Snackbar must be shown from the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangeCancelPlanDialog_.super.showMessage(message);
                }

            }, 0);
        }
    }

    /**
     * build() creates the concrete dialog type and passes on the collected arguments. The
     * subscription must still be set through setSubscription.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeCancelPlanDialog_.FragmentBuilder_, ChangeCancelPlanDialog> {



        @Override
        public ChangeCancelPlanDialog build() {
            ChangeCancelPlanDialog_ fragment_ = new ChangeCancelPlanDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
