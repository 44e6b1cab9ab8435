/*
 * Subclass that wires AddDailyDownloadToMyMusicDialog at runtime. onCreate loads the by string,
 * reads the track argument and fills the dependency fields, and onCreateView supplies the layout.
 * onViewCreated then triggers onViewChanged, which binds the two text views and the OK button and
 * finally calls afterViewsInjection. FragmentBuilder_ packs the track into the arguments Bundle
 * that onCreate later reads back. The progress and message methods are rerouted so the base class
 * always receives them on the main thread.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Track;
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

public final class AddDailyDownloadToMyMusicDialog_
    extends AddDailyDownloadToMyMusicDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public final static String TRACK_ARG = "track";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this dialog's own notifier makes the registerOnViewChangedListener call
        // inside init_ attach to onViewChangedNotifier_. The previous notifier is restored
        // afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so resources, arguments and dependencies are already set when
        // super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView, so lookups made at those
        // times yield null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass chain may return a view. Only when it returns null is
        // dialog_add_daily_download_to_my_music inflated, without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_add_daily_download_to_my_music, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and the bound views stops the fragment from holding a
        // destroyed view hierarchy. onViewChanged rebinds them the next time the view is created.
        contentView_ = null;
        trackName = null;
        artistName = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        by = resources_.getString(R.string.by);
        injectFragmentArguments_();
        // These assign fields declared in a superclass, taken from their instance factories.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base onViewCreated runs onViewChanged with contentView_ already set
        // by onCreateView, so the id lookups can find children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddDailyDownloadToMyMusicDialog_.FragmentBuilder_ builder() {
        return new AddDailyDownloadToMyMusicDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never put. Values are stored under their exact class
        // key.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id. The OK listener is attached
        // only when the button is found.
        trackName = ((TextView) hasViews.internalFindViewById(R.id.track_name));
        artistName = ((TextView) hasViews.internalFindViewById(R.id.artist_name));
        {
            View view = hasViews.internalFindViewById(R.id.ok);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddDailyDownloadToMyMusicDialog_.this.onOkClick();
                    }

                }
                )
                ;
            }
        }
        // Called last so that afterViewsInjection sees the text views already bound.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing key leaves track unchanged. afterViewsInjection then skips filling the
            // views if track is null.
            if (args.containsKey(TRACK_ARG)) {
                track = ((Track) args.getSerializable(TRACK_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< AddDailyDownloadToMyMusicDialog_ .FragmentBuilder_
        , AddDailyDownloadToMyMusicDialog>
    {


        @Override
        public AddDailyDownloadToMyMusicDialog build() {
            // The builder's Bundle becomes the fragment's arguments, so track must be set before
            // build.
            AddDailyDownloadToMyMusicDialog_ fragment_ = new AddDailyDownloadToMyMusicDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddDailyDownloadToMyMusicDialog_.FragmentBuilder_ track(Track track) {
            // The track is stored as a Serializable and cast back to Track in
            // injectFragmentArguments_.
            args.putSerializable(TRACK_ARG, track);
            return this;
        }

    }

    @Override
    void showProgress(final String message) {
        // On the main thread the base method runs immediately. From any other thread it is posted
        // to the UI thread with zero delay, and message is captured as final for the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddDailyDownloadToMyMusicDialog_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Uses the same main-thread routing as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddDailyDownloadToMyMusicDialog_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddDailyDownloadToMyMusicDialog_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

}
