/*
 * Subclass of UpgradePlanDialog that wires it up at runtime. onCreate swaps in its own
 * OnViewChangedNotifier while init_ registers the dialog and fills the helper fields, then
 * restores the previous notifier. onCreateView keeps the root view so internalFindViewById can
 * search it, and onViewCreated triggers onViewChanged, which binds the two buttons to their click
 * handlers. Progress and message calls are routed to the main thread, and builder() creates
 * instances with their fragment arguments.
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

public final class UpgradePlanDialog_
    extends UpgradePlanDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before. The registration inside
        // init_ therefore lands on this dialog's own notifier, and restoring the old one
        // afterwards leaves other components' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times return null. The cast is unchecked, so a wrong type fails only where the caller
        // assigns the result.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, the dialog_upgrade_plan layout is inflated with
        // attach false, because the dialog window hosts it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_upgrade_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view hierarchy be collected and makes later lookups
        // return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after super so the view exists when onViewChanged looks up the buttons.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpgradePlanDialog_.FragmentBuilder_ builder() {
        return new UpgradePlanDialog_.FragmentBuilder_();
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the call runs at once. From any other thread it is posted through
        // UiThreadExecutor with zero delay, because view work must run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UpgradePlanDialog_.super.showProgress(message);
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


            public void run() {
                UpgradePlanDialog_.super.dismissProgress();
            }

        }
        , 0L);
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UpgradePlanDialog_.super.showMessage(message);
            }

        }
        , 0L);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // beans_ is a per-instance map keyed by class, so a class that was never put returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_see_plans = hasViews.internalFindViewById(R.id.see_plans);
        View view_learn_more = hasViews.internalFindViewById(R.id.learn_more);
        // Each listener is attached only if its view exists in the layout, so a missing id leaves
        // that action unbound instead of crashing.
        if (view_learn_more!= null) {
            view_learn_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpgradePlanDialog_.this.onLearMoreClick();
                }
            });
        }
        if (view_see_plans!= null) {
            view_see_plans.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpgradePlanDialog_.this.onSeePlansClick();
                }
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UpgradePlanDialog_.FragmentBuilder_, com.elrelor.android.view.dialog.UpgradePlanDialog>
    {




        @Override
        public com.elrelor.android.view.dialog.UpgradePlanDialog build() {
            // The builder's argument bundle is attached before the fragment is shown, so Android
            // restores it when the fragment is recreated.
            UpgradePlanDialog_ fragment_ = new UpgradePlanDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
