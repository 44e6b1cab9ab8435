/*
 * Subclass that wires AddDuplicateDialog. onCreate loads eight strings, reads the title, playlist
 * and item-id arguments and fills the dependency fields. onViewCreated then binds the title and
 * message views and the Skip and Add buttons before calling afterViewsInjection. FragmentBuilder_
 * writes those arguments into the Bundle that injectFragmentArguments_ reads back. addToPlaylist
 * is moved onto a background thread, while showProgress, dismissProgress and showMessage are
 * routed to the main thread, so the playlist request runs off the UI thread and its result
 * messages still reach the UI.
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
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.PlaylistUtils_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddDuplicateDialog_
    extends AddDuplicateDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects this dialog as a listener during onCreate and fires onViewChanged from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_. Both sides must use
     * the same key for a value to be read back.
     */
    public final static String PLAYLIST_ID_ARG = "playlistId";
    public final static String PLAYLIST_NAME_ARG = "playlistName";
    public final static String TITLE_STR_ARG = "titleStr";
    public final static String RELEASE_ID_ARG = "releaseId";
    public final static String TRACK_ID_ARG = "trackId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration inside init_ to this dialog's notifier, and it is
        // undone once creation finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so callers then get null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates dialog_add_duplicate, unattached to container, only when the superclass chain
        // returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_add_duplicate, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references after the base teardown keeps destroyed views unreachable
        // until the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        message = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All messages are read here, before the view exists, so they are ready before any click
        // can reach addToPlaylist.
        trackAlreadyInPlaylist = resources_.getString(R.string.track_already_in_playlist);
        releaseAlreadyInPlaylist = resources_.getString(R.string.release_already_in_playlist);
        addDuplicateTracks = resources_.getString(R.string.add_duplicate_tracks);
        addDuplicateTrack = resources_.getString(R.string.add_duplicate_track);
        errorAddingItemToPlaylistStr = resources_.getString(R.string.error_adding_item_to_playlist);
        maxNumberOfItemsWithinPlaylist = resources_.getString(R.string.max_number_of_items_within_playlist);
        addedToPlaylistStr = resources_.getString(R.string.added_to_playlist);
        noTracksAddedStr = resources_.getString(R.string.no_tracks_added);
        // Arguments are read here, so a dialog built without trackId and releaseId has neither
        // mode set.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        // playlistUtils and userPlaylistController are used by addToPlaylist. The other three
        // assignments fill superclass fields.
        playlistUtils = PlaylistUtils_.getInstance_(getActivity());
        userPlaylistController = UserPlaylistController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with contentView_ already set, so the id lookups there succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddDuplicateDialog_.FragmentBuilder_ builder() {
        return new AddDuplicateDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null. Each button listener is attached only when
        // its view exists.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        {
            View view = hasViews.internalFindViewById(R.id.skip);
            View view_ = hasViews.internalFindViewById(R.id.add);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Skip and Add reach the base handlers on the main thread. Add sets adding
                        // there, before the background task is queued.
                        AddDuplicateDialog_.this.onSkipClick();
                    }

                }
                )
                ;
            }
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddDuplicateDialog_.this.onAddClick();
                    }

                }
                )
                ;
            }
        }
        // Runs after binding so that the title and message views can be filled.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each key is optional, and an absent key leaves its field null. Ids are read back as
            // Serializable values cast to Long.
            if (args.containsKey(TITLE_STR_ARG)) {
                titleStr = args.getString(TITLE_STR_ARG);
            }
            if (args.containsKey(PLAYLIST_ID_ARG)) {
                playlistId = ((Long) args.getSerializable(PLAYLIST_ID_ARG));
            }
            if (args.containsKey(PLAYLIST_NAME_ARG)) {
                playlistName = args.getString(PLAYLIST_NAME_ARG);
            }
            if (args.containsKey(TRACK_ID_ARG)) {
                trackId = ((Long) args.getSerializable(TRACK_ID_ARG));
            }
            if (args.containsKey(RELEASE_ID_ARG)) {
                releaseId = ((Long) args.getSerializable(RELEASE_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< AddDuplicateDialog_ .FragmentBuilder_
        , AddDuplicateDialog>
    {


        @Override
        public AddDuplicateDialog build() {
            // The builder's Bundle becomes the fragment's arguments, so every setter must be
            // called before build.
            AddDuplicateDialog_ fragment_ = new AddDuplicateDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddDuplicateDialog_.FragmentBuilder_ titleStr(String titleStr) {
            args.putString(TITLE_STR_ARG, titleStr);
            return this;
        }

        public AddDuplicateDialog_.FragmentBuilder_ playlistId(Long playlistId) {
            // Ids are stored as Serializable, so a null id can be stored and still reads back as
            // null.
            args.putSerializable(PLAYLIST_ID_ARG, playlistId);
            return this;
        }

        public AddDuplicateDialog_.FragmentBuilder_ playlistName(String playlistName) {
            args.putString(PLAYLIST_NAME_ARG, playlistName);
            return this;
        }

        public AddDuplicateDialog_.FragmentBuilder_ trackId(Long trackId) {
            // Setting trackId puts the dialog in track mode even if releaseId is also set, because
            // trackId is checked first.
            args.putSerializable(TRACK_ID_ARG, trackId);
            return this;
        }

        public AddDuplicateDialog_.FragmentBuilder_ releaseId(Long releaseId) {
            args.putSerializable(RELEASE_ID_ARG, releaseId);
            return this;
        }

    }

    @Override
    void showProgress(final String message) {
        // Runs the base method directly on the main looper's thread; otherwise it is posted to the
        // UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddDuplicateDialog_.super.showProgress(message);
                }

            }
            , 0L);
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
                    AddDuplicateDialog_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // addToPlaylist calls showMessage on the background thread, so result messages normally
        // take the posting branch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddDuplicateDialog_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void addToPlaylist(final boolean addDuplicates) {
        // Queues the base addToPlaylist on a background thread under the id add_to_playlist with
        // no delay, which keeps the synchronous controller call off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("add_to_playlist", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddDuplicateDialog_.super.addToPlaylist(addDuplicates);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler instead of
                    // ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
