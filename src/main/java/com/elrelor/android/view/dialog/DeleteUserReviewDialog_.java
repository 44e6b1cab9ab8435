/*
 * Makes the review-deletion dialog work at runtime. onCreate fills the review argument and the
 * controller fields, onCreateView supplies or inflates the layout, and onViewCreated triggers
 * onViewChanged, which binds the cancel and delete buttons to the parent's click handlers.
 * showProgress, dismissProgress and showMessage are rerouted to the main thread, while
 * deleteReview is pushed onto a background task. Instances should come from builder() so that the
 * arguments bundle carries the review.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.model.Review;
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

public final class DeleteUserReviewDialog_ extends DeleteUserReviewDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Matches the key that injectFragmentArguments_ reads and that FragmentBuilder_.review writes.
     */
    public final static String REVIEW_ARG = "review";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this dialog's notifier as the current one so that the
        // registerOnViewChangedListener call inside init_ attaches to it. The previous notifier is
        // restored after super.onCreate, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the review and controller fields are already set when the
        // parent's onCreate runs.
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
        // Returns null before the view is created and after it is destroyed, which makes
        // onViewChanged skip its bindings.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the dialog layout is inflated only when the parent returns null,
        // and it is not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_user_review_delete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after destruction never reach a stale view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        reviewController = ReviewController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on every registered listener, so the buttons are bound only once the
        // view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast: returns null for a class that was never put, otherwise whatever was
        // stored under that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btn_cancel = (hasViews.internalFindViewById(R.id.cancel));
        View view_delete = (hasViews.internalFindViewById(R.id.delete));
        // Each binding is skipped when its id is absent from the inflated layout.
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeleteUserReviewDialog_.this.onCancelClick();
                }

            }
            );
        }
        if (view_delete!= null) {
            view_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeleteUserReviewDialog_.this.onYesDeleteClick();
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no review key, review keeps its previous value.
        if (args_ != null) {
            if (args_.containsKey("review")) {
                review = ((Review) args_.getSerializable("review"));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder <FragmentBuilder_, DeleteUserReviewDialog>
    {


        @Override
        public DeleteUserReviewDialog build() {
            // Builds the subclass rather than the parent, so the injection and click wiring above
            // take effect.
            DeleteUserReviewDialog_ fragment_ = new DeleteUserReviewDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ review(Review review) {
            this.args.putSerializable("review", review);
            return this;
        }

    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent runs immediately. From any other thread the call is queued
        // on the UI thread with zero delay, so it completes later and asynchronously; the same
        // pattern guards dismissProgress and showMessage.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteUserReviewDialog_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    @Override
    void dismissProgress() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteUserReviewDialog_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    @Override
    void showMessage(final String message) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteUserReviewDialog_.super.showMessage(message);
                }

            }
            , 0);
        }
    }

    @Override
    void deleteReview(final Review review) {
        // Returns at once. The parent's deleteReview runs on a background thread under the task id
        // delete_review, and any throwable it raises is handed to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_review", 0, "") {


            @Override
            public void execute() {
                try {
                    DeleteUserReviewDialog_.super.deleteReview(review);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
