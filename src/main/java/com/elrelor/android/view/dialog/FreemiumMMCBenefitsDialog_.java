/*
 * Adds runtime wiring to FreemiumMMCBenefitsDialog. During onCreate this fragment's own
 * OnViewChangedNotifier is current while init_ registers the fragment as a listener and fills the
 * eMusic, reporter, helper and account DAO fields; the earlier notifier is restored afterwards.
 * onCreateView keeps the superclass view, inflating dialog_freemium_mmc_benefits only when that
 * view is null, and onViewCreated fires the notifier so that onViewChanged binds the three
 * buttons, attaches their click handlers and calls afterViewsInjection to set the fonts.
 * onDestroyView drops the view references until the next view is created. Progress and message
 * calls always end up on the main thread, and FragmentBuilder_ creates instances carrying its
 * argument bundle.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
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

public final class FreemiumMMCBenefitsDialog_
    extends FreemiumMMCBenefitsDialog
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ go to this fragment's notifier; restoring
        // the old notifier keeps later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are set before super.onCreate, so the superclass already finds accountDAO and the
        // other helpers assigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // With no view present the lookups return null, and onViewChanged then leaves every button
        // null and attaches no handler.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass normally inflates the layout itself (after requesting no title), so this
        // inflate is only a fallback for a null result.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_freemium_mmc_benefits, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the view and the three buttons avoids holding a destroyed hierarchy; they are
        // bound again on the next onViewChanged.
        contentView_ = null;
        myMusicBTN = null;
        gotoPlansBTN = null;
        closeBTN = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must precede onViewCreated, because that notification reaches only
        // listeners already registered with this notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eMusic = eMusic_.getInstance();
        this.localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        this.bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        // Each helper comes from getInstance_ with the activity, which is available because
        // onCreate runs after attach.
        this.accountDAO = AccountDAO_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after contentView_ is assigned, so the button lookups search the newly created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreemiumMMCBenefitsDialog_.FragmentBuilder_ builder() {
        return new FreemiumMMCBenefitsDialog_.FragmentBuilder_();
    }

    /**
     * Beans exist only if putBean stored them; an unknown class gives null.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Buttons missing from the layout stay null and get no handler; afterViewsInjection comes
     * last, so the fonts are applied only after every button has been looked up.
     */
    public void onViewChanged(HasViews hasViews) {
        myMusicBTN = ((Button) hasViews.internalFindViewById(R.id.myMusicBTN));
        gotoPlansBTN = ((Button) hasViews.internalFindViewById(R.id.gotoPlansBTN));
        closeBTN = ((ImageButton) hasViews.internalFindViewById(R.id.closeBTN));
        if (gotoPlansBTN!= null) {
            gotoPlansBTN.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FreemiumMMCBenefitsDialog_.this.onGoToPlansBTNClick();
                        }
                    });
        }
        if (myMusicBTN!= null) {
            myMusicBTN.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FreemiumMMCBenefitsDialog_.this.onMyMusicBTNClick();
                        }
                    });
        }
        if (closeBTN!= null) {
            closeBTN.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FreemiumMMCBenefitsDialog_.this.onCloseBTNClick();
                        }
                    });
        }
        this.afterViewsInjection();
    }

    void showProgress(final String message) {
        // A direct call when already on the main thread; otherwise the task is posted with an
        // empty id and zero delay and so runs asynchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FreemiumMMCBenefitsDialog_.super.showProgress(message);
                }

            }, 0L);
        }
    }

    void dismissProgress() {
        // Same main-thread handling as showProgress, so the superclass call never runs on a worker
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FreemiumMMCBenefitsDialog_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    void showMessage(final String text) {
        // Same main-thread handling again, for the message text captured in the final parameter.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FreemiumMMCBenefitsDialog_.super.showMessage(text);
                }

            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FreemiumMMCBenefitsDialog_.FragmentBuilder_, FreemiumMMCBenefitsDialog>
    {


        @Override
        public FreemiumMMCBenefitsDialog build() {
            FreemiumMMCBenefitsDialog_ fragment_ = new FreemiumMMCBenefitsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
