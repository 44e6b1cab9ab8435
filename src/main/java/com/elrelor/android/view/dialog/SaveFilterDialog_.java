/*
 * Subclass of SaveFilterDialog that reads string resources and controller instances, binds views
 * by id and moves work onto the right threads. onCreate runs init_ with this dialog's
 * OnViewChangedNotifier installed, so the listener registered there is this dialog. onViewCreated
 * then fires that notifier, and onViewChanged looks up title, name and done, hooks the click to
 * onDoneClick and calls afterViewsInjection. showProgress, dismissProgress and showMessage post to
 * the main thread when called from elsewhere, while saveFilter is queued on BackgroundExecutor
 * under the id "save_filter". Instances come from builder(), which applies the fragment arguments.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SaveFilterDialog_
    extends SaveFilterDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for init_ and super.onCreate and then restored,
        // so the registration made in init_ lands on this dialog's notifier and on no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView stores the root view and again after onDestroyView
        // clears it.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is kept if it returns one; otherwise dialog_wish_list_name is inflated
        // without attaching it to the container, as a dialog fragment's root must be.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_wish_list_name, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and the bound views with the view hierarchy; onViewChanged assigns them
        // again when a new view is created.
        contentView_ = null;
        title = null;
        name = null;
        done = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on getActivity() being non-null, which holds once the fragment is attached. The
        // three strings are read here, before any view is bound, so afterViewsInjection and
        // onDoneClick can use them.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        savedFiltersStr = resources_.getString(R.string.saved_filters);
        errorSavingFilterStr = resources_.getString(R.string.error_saving_filter);
        savingFilterStr = resources_.getString(R.string.saving_filter);
        // These assign fields inherited from the base classes, each through its class's shared
        // instance for this activity.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        userController = UserController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SaveFilterDialog_.FragmentBuilder_ builder() {
        return new SaveFilterDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        name = ((EditText) hasViews.internalFindViewById(R.id.name));
        done = ((AppCompatButton) hasViews.internalFindViewById(R.id.done));
        // The click listener is set only when the layout contains the done id.
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaveFilterDialog_.this.onDoneClick();
                }

            }
            );
        }
        afterViewsInjection();
    }

    @Override
    
    void showProgress(final String message) {
        // Comparing with the main looper's thread decides between a direct call and a post with no
        // delay and an empty id; showMessage and dismissProgress below follow the same rule.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SaveFilterDialog_.super.showProgress(message);
                }

            }
            , 0);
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
                    SaveFilterDialog_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    @Override
    
    void showMessage(final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(msg);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SaveFilterDialog_.super.showMessage(msg);
                }

            }
            , 0);
        }
    }

    @Override
    void saveFilter() {
        // The task has id "save_filter", no delay and an empty serial; onDestroy cancels tasks by
        // that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_filter", 0L, "") {


            @Override
            public void execute() {
                try {
                    SaveFilterDialog_.super.saveFilter();
                } catch (Throwable e) {
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SaveFilterDialog_.FragmentBuilder_, SaveFilterDialog>
    {


        @Override
        public SaveFilterDialog build() {
            // Builds the subclass, not the base dialog, so the view binding and threading above
            // apply; args holds whatever the builder collected.
            SaveFilterDialog_ fragment_ = new SaveFilterDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
