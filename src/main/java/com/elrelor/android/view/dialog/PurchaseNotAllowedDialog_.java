/*
 * A subclass of PurchaseNotAllowedDialog that injects its helpers, inflates the not-allowed
 * layout, binds the message text view and sends OK clicks to onOkClick. Its lifecycle matches the
 * extra-credit subclass: init_ runs under the fragment's own OnViewChangedNotifier in onCreate,
 * inflation happens in onCreateView, and binding follows once onViewCreated fires the notifier. It
 * reads no arguments and starts no background tasks, and its progress and message methods are run
 * on the main thread.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public final class PurchaseNotAllowedDialog_
    extends PurchaseNotAllowedDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers with it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass provides no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_purchase_not_allowed, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound text view along with the content view so nothing holds the destroyed
        // layout.
        messageTxtView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Unlike the extra-credit subclass, this loads no strings or arguments, only the listener
        // registration and helper instances.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PurchaseNotAllowedDialog_.FragmentBuilder_ builder() {
        return new PurchaseNotAllowedDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The message view is null if the layout lacks that id. The OK listener is attached only
        // when its view exists, and nothing else runs after binding.
        messageTxtView = ((TextView) hasViews.internalFindViewById(R.id.message));
        View view_ok = hasViews.internalFindViewById(R.id.ok);
        if (view_ok!= null) {
            view_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PurchaseNotAllowedDialog_.this.onOkClick();
                }

            }
            );
        }
    }

    @Override
    void showProgress(final String messageId) {
        // Runs at once on the main thread; otherwise it posts there with no delay, and the caller
        // does not wait.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(messageId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseNotAllowedDialog_.super.showProgress(messageId);
                }

            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseNotAllowedDialog_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same main-thread rule, applied to messages.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseNotAllowedDialog_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    /**
     * The builder adds no arguments of its own; build attaches whatever the base builder collected
     * to a new instance of this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseNotAllowedDialog_.FragmentBuilder_, PurchaseNotAllowedDialog>
    {


        @Override
        public PurchaseNotAllowedDialog build() {
            PurchaseNotAllowedDialog_ fragment_ = new PurchaseNotAllowedDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
