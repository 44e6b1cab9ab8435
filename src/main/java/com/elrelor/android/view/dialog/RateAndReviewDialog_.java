/*
 * Subclass that carries out RateAndReviewDialog's AndroidAnnotations annotations: it reads the
 * fragment arguments, looks up singleton beans, binds views and click listeners, and moves
 * annotated methods onto the right thread. onCreate runs init_, which registers this fragment for
 * view callbacks and injects arguments and beans. onCreateView keeps the root view in
 * contentView_, and onViewCreated then triggers onViewChanged, which binds every view, sets the
 * listeners and finally calls afterViewsInjection. onDestroyView clears all view references, and
 * builder() creates this subclass with the argument bundle that injectFragmentArguments_ reads.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Release;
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

public final class RateAndReviewDialog_
        extends RateAndReviewDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These bundle keys are shared by the builder setters and injectFragmentArguments_, so both
     * sides must use these constants.
     */
    public static final String MY_REVIEW_ARG = "myReview";

    public static final String RELEASE_ARG = "release";

    public static final String CAME_FROM_STORE_ARG = "cameFromStore";

    /**
     * Set between onCreateView and onDestroyView. While it is null, internalFindViewById returns
     * null.
     */
    private View contentView_;

    /**
     * Each fragment gets its own notifier, so only this instance receives its view-changed
     * callbacks.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ registers the listener, then the
        // previous notifier is restored so registrations made elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already set when the
        // parent's creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup yields null. The null checks in
        // onViewChanged then skip listener wiring.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // If the parent chain returns no view, the layout named on the class annotation is
        // inflated here without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_rate_and_review, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone. allStars keeps the old buttons until
        // the next afterViewsInjection rebuilds it.
        contentView_ = null;
        cover = null;
        releaseName = null;
        artistName = null;
        labelName = null;
        ratingValue = null;
        ratingCount = null;
        headlineCharCount = null;
        reviewCharCount = null;
        starOne = null;
        starTwo = null;
        starThree = null;
        starFor = null;
        starFive = null;
        headline = null;
        review = null;
        submit = null;
        discard = null;
        ratingRequired = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before any view exists, so afterViewsInjection can read release
        // and myReview.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        // Beans come from their singleton accessors, which are handed the hosting activity. The
        // activity is attached by the time onCreate runs.
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        reviewController = ReviewController_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the root view exists, so binding and afterViewsInjection run once per
        // view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a builder whose build() returns this subclass with the argument bundle attached.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> type) {
        // The cast is unchecked. An unregistered type returns null.
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its resource id. The star_four view lands in starFor.
        cover = (ImageView) hasViews.internalFindViewById(R.id.cover);
        releaseName = (CustomFontTextView) hasViews.internalFindViewById(R.id.release_name);
        artistName = (CustomFontTextView) hasViews.internalFindViewById(R.id.artist_name);
        labelName = (CustomFontTextView) hasViews.internalFindViewById(R.id.label_name);
        ratingValue = (CustomFontTextView) hasViews.internalFindViewById(R.id.rating_value);
        ratingCount = (CustomFontTextView) hasViews.internalFindViewById(R.id.rating_count);
        headlineCharCount = (CustomFontTextView) hasViews.internalFindViewById(R.id.headline_char_count);
        reviewCharCount = (CustomFontTextView) hasViews.internalFindViewById(R.id.review_char_count);
        starOne = (ImageButton) hasViews.internalFindViewById(R.id.star_one);
        starTwo = (ImageButton) hasViews.internalFindViewById(R.id.star_two);
        starThree = (ImageButton) hasViews.internalFindViewById(R.id.star_three);
        starFor = (ImageButton) hasViews.internalFindViewById(R.id.star_four);
        starFive = (ImageButton) hasViews.internalFindViewById(R.id.star_five);
        headline = (EditText) hasViews.internalFindViewById(R.id.headline);
        review = (EditText) hasViews.internalFindViewById(R.id.review);
        submit = (AppCompatButton) hasViews.internalFindViewById(R.id.submit);
        discard = (AppCompatButton) hasViews.internalFindViewById(R.id.discard);
        ratingRequired = (View) hasViews.internalFindViewById(R.id.rating_required);
        // Each listener is wired only when its view was found, so a missing view is skipped rather
        // than failing.
        if (discard != null) {
            discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDiscardClick();
                }
            });
        }
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }
        if (starOne != null) {
            starOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is the star button itself, so onRatingClick receives the
                    // same reference stored in allStars.
                    onRatingClick((ImageButton) view);
                }
            });
        }
        if (starTwo != null) {
            starTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRatingClick((ImageButton) view);
                }
            });
        }
        if (starThree != null) {
            starThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRatingClick((ImageButton) view);
                }
            });
        }
        if (starFor != null) {
            starFor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRatingClick((ImageButton) view);
                }
            });
        }
        if (starFive != null) {
            starFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRatingClick((ImageButton) view);
                }
            });
        }
        // Called last because it reads every bound field and the injected arguments.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // containsKey leaves a field at its initial value when its key is absent:
            // cameFromStore stays true and the others stay null.
            if (args_.containsKey(MY_REVIEW_ARG)) {
                myReview = (Review) args_.getSerializable(MY_REVIEW_ARG);
            }
            if (args_.containsKey(RELEASE_ARG)) {
                release = (Release) args_.getSerializable(RELEASE_ARG);
            }
            if (args_.containsKey(CAME_FROM_STORE_ARG)) {
                cameFromStore = args_.getBoolean(CAME_FROM_STORE_ARG);
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // Runs directly on the main thread. From any other thread it is posted to the UI thread
        // with zero delay, so saveUserReview's background thread can call it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RateAndReviewDialog_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Same thread rule as showProgress: direct on the main thread, otherwise posted with zero
        // delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RateAndReviewDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same thread rule: the message is shown only from the main thread, posting there when
        // needed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RateAndReviewDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    void saveUserReview(final String headlineStr, final String body, final Float currentRating, final String releaseName, final String artistName,
                        final String releaseDate, final boolean isOwned, final boolean isFromStore) {
        // Queues the parent's save on the background executor with zero delay, so onSubmitClick
        // returns immediately and can dismiss the dialog.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_user_review", 0L, "") {
            @Override
            public void execute() {
                try {
                    RateAndReviewDialog_.super.saveUserReview(headlineStr, body, currentRating, releaseName, artistName, releaseDate, isOwned, isFromStore);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RateAndReviewDialog> {

        @Override
        public RateAndReviewDialog build() {
            // build creates this subclass, not the base class, so every annotation is wired. args
            // is the bundle filled by the setters below.
            RateAndReviewDialog_ fragment_ = new RateAndReviewDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ myReview(Review myReview) {
            // putSerializable requires Review and Release to be Serializable, and
            // injectFragmentArguments_ casts them back from the bundle.
            args.putSerializable(MY_REVIEW_ARG, myReview);
            return this;
        }

        public FragmentBuilder_ release(Release release) {
            args.putSerializable(RELEASE_ARG, release);
            return this;
        }

        public FragmentBuilder_ cameFromStore(boolean cameFromStore) {
            // Stored as a plain boolean. When this setter is never called, the fragment keeps the
            // default of true.
            args.putBoolean(CAME_FROM_STORE_ARG, cameFromStore);
            return this;
        }
    }

}
