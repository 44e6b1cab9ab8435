/*
 * Adds runtime wiring to FlagReviewDialog, a dialog for flagging a review. onCreate temporarily
 * installs this fragment's own OnViewChangedNotifier while init_ loads two string resources, the
 * "review" argument and shared helper instances, then restores the previous notifier. onCreateView
 * keeps the superclass view or inflates dialog_flag_review, and onViewCreated fires the notifier,
 * which calls onViewChanged to look up the views, attach the cancel and submit handlers and
 * finally run afterViewsInjection. showProgress, dismissProgress and showMessage are moved onto
 * the main thread, while reportUserReview is moved onto a background thread. FragmentBuilder_
 * creates instances whose argument bundle carries the review.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.enumeration.ReportReason;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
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

public final class FlagReviewDialog_
    extends FlagReviewDialog
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String REVIEW_ARG = "review";
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so
        // registerOnViewChangedListener inside init_ registers with it; the previous notifier is
        // put back afterwards so that registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the strings, the review and the helpers are already
        // set when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups made at those times
     * leave the view fields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and dialog_flag_review is inflated
        // only when it returns null; passing false leaves attaching it to the container to the
        // fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_flag_review, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference lets the destroyed hierarchy be released while the
        // fragment lives on; onViewChanged fills them again when a new view is created.
        contentView_ = null;
        submit = null;
        cancel = null;
        radioGroup = null;
        commercialOrSpam = null;
        other = null;
        harassmentOrDiscrimination = null;
        obsceneOrOffensive = null;
        flagNote = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate provides because it runs after the fragment
        // is attached.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.learnMore = resources_.getString(R.string.learn_more);
        this.flagReviewNote = resources_.getString(R.string.flag_review_note);
        // The review is read before the helpers are fetched; with no arguments or no "review" key,
        // the field keeps its previous value.
        injectFragmentArguments_();
        this.eMusic = eMusic_.getInstance();
        this.localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        this.bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        this.reviewController = ReviewController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after contentView_ is set, so every lookup in onViewChanged searches the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FlagReviewDialog_.FragmentBuilder_ builder() {
        return new FlagReviewDialog_.FragmentBuilder_();
    }

    /**
     * Returns null for any class that was never stored through putBean.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A lookup returns null when the id is absent from the layout, so handlers are attached only
     * to buttons that were found, and afterViewsInjection runs last so it sees every field already
     * assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        submit = ((AppCompatButton) hasViews.internalFindViewById(R.id.submit));
        cancel = ((AppCompatButton) hasViews.internalFindViewById(R.id.cancel));
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group));
        commercialOrSpam = ((RadioButton) hasViews.internalFindViewById(R.id.commercial_or_spam));
        other = ((RadioButton) hasViews.internalFindViewById(R.id.other));
        harassmentOrDiscrimination = ((RadioButton) hasViews.internalFindViewById(R.id.harassment_or_discrimination));
        obsceneOrOffensive = ((RadioButton) hasViews.internalFindViewById(R.id.obscene_or_offensive));
        flagNote = ((CustomFontTextView) hasViews.internalFindViewById(R.id.flag_note));
        if (cancel!= null) {
            cancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlagReviewDialog_.this.onCancelClick();
                        }
                    });
        }
        if (submit!= null) {
            submit.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlagReviewDialog_.this.onSubmitClick();
                        }
                    });
        }
        this.afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        // Null when the fragment was created without setArguments, for example without the
        // builder.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(REVIEW_ARG)) {
                this.review = ((Review) args_.getSerializable(REVIEW_ARG));
            }
        }
    }

    void showProgress(final String message) {
        // On the main thread the call runs immediately; from any other thread it is posted through
        // UiThreadExecutor with an empty id and no delay, so it runs later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FlagReviewDialog_.super.showProgress(message);
                }

            }, 0L);
        }
    }

    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FlagReviewDialog_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    void showMessage(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FlagReviewDialog_.super.showMessage(text);
                }

            }, 0L);
        }
    }

    void reportUserReview(final Review review, final ReportReason reason) {
        // The superclass call runs on a background thread; any Throwable is passed to the default
        // uncaught exception handler rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FlagReviewDialog_.super.reportUserReview(review, reason);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fills the inherited args bundle; builder().review(r).build() returns an instance whose
     * onCreate sets review from that bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FlagReviewDialog_.FragmentBuilder_, FlagReviewDialog>
    {


        @Override
        public FlagReviewDialog build() {
            FlagReviewDialog_ fragment_ = new FlagReviewDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FlagReviewDialog_.FragmentBuilder_ review(Review review) {
            // Stored under REVIEW_ARG, the same key that injectFragmentArguments_ reads, so the
            // two must stay matched.
            args.putSerializable(REVIEW_ARG, review);
            return this;
        }

    }

}
