/*
 * Subclass of OopsDialog that binds its message view and OK button once the view exists, and
 * injects shared instances during onCreate. onCreate installs its own notifier around init_ and
 * super.onCreate, and onViewCreated fires it. onViewChanged then looks the views up in
 * contentView_, routes OK clicks to onYesDeleteClick and calls afterViewsInjection.
 * FragmentBuilder_ adds no setters, and three UI methods move their parent call to the main
 * thread.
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
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OopsDialog_
    extends OopsDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate stops fragments created later from
        // registering with this dialog's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // dialog_oops is inflated only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_oops, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once message is null, a later setMessage only stores the id and skips its view update.
        contentView_ = null;
        this.message = null;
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OopsDialog_.FragmentBuilder_ builder() {
        return new OopsDialog_.FragmentBuilder_();
    }

    @Override
    public<T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public void onViewChanged(HasViews hasViews) {
        message = ((CustomFontTextView) hasViews.internalFindViewById(R.id.message));
        View view_ = hasViews.internalFindViewById(R.id.ok);
        // The click handler is attached only if the layout has an ok view. Without one, no handler
        // is set.
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OopsDialog_.this.onYesDeleteClick();
                }

            });
        }
        // Runs last so that message is already bound when afterViewsInjection sets the stored
        // text.
        afterViewsInjection();
    }

    /**
     * On the main thread the parent call runs directly. From any other thread it is posted there
     * with no delay, and dismissProgress and showMessage below do the same.
     */
    void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    OopsDialog_ .super.showProgress(message);
                }

            }, 0L);
        }
    }

    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    OopsDialog_ .super.dismissProgress();
                }

            }, 0L);
        }
    }

    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    OopsDialog_ .super.showMessage(message);
                }

            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OopsDialog_.FragmentBuilder_, OopsDialog>
    {


        @Override
        public OopsDialog build() {
            // Builds the subclass so that the view binding above takes effect.
            OopsDialog_ fragment_ = new OopsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
