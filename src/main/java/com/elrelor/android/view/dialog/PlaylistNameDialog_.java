/*
 * Subclass of PlaylistNameDialog that fills in its strings, arguments, singletons, views and click
 * handling through the AndroidAnnotations runtime, and fixes which thread each dialog action runs
 * on. onCreate puts this fragment's own notifier in place while init_ loads strings, reads the
 * fragment arguments and looks up the shared singletons, then puts the previous notifier back.
 * onCreateView keeps the root view, and onViewCreated fires the notifier so onViewChanged can bind
 * title, name and done before calling afterViewsInjection. Progress, message and button-state
 * calls are moved to the main thread, while rename and create calls are moved to
 * BackgroundExecutor. FragmentBuilder_ writes arguments into a Bundle that
 * injectFragmentArguments_ reads back under the same keys.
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
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Playlist;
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

public final class PlaylistNameDialog_
    extends com.elrelor.android.view.dialog.PlaylistNameDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_; if a key
     * changes on only one side, that argument is silently lost.
     */
    public final static String EMPTY_ARG = "empty";
    public final static String RELEASE_ID_ARG = "releaseId";
    public final static String RENAME_ARG = "rename";
    public final static String PLAYLIST_ARG = "playlist";
    public final static String TRACK_ID_ARG = "trackId";
    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, and onDestroyView
     * sets it back to null.
     */
    private View contentView_;
    /**
     * Notifier that receives this fragment as a listener during init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current first so that the registerOnViewChangedListener call
        // inside init_ registers with it. The saved one is restored after super.onCreate, so other
        // components still see their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings, arguments and singletons are already set
        // when the parent's onCreate runs.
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
        // Before onCreateView or after onDestroyView this returns null, so onViewChanged leaves
        // the fields null and adds no click listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise dialog_playlist_name is inflated
        // without attaching it to the container, because the fragment attaches it itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_playlist_name, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared after the parent tears down the view, so the old hierarchy is
        // not held by the fragment. The next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        name = null;
        done = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here; init_ is called only from onCreate, when the
        // fragment is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        creatingListStr = resources_.getString(R.string.creating_list);
        renamingPlaylistStr = resources_.getString(R.string.renaming_wish_list);
        playlistCreatedStr = resources_.getString(R.string.playlist_created);
        playlistRenamedStr = resources_.getString(R.string.playlist_renamed);
        errorCreatingPlaylistStr = resources_.getString(R.string.error_creating_playlist);
        errorCreatingPlaylistSameNameStr = resources_.getString(R.string.error_creating_playlist_same_name);
        errorRenamingPlaylistStr = resources_.getString(R.string.error_renaming_playlist);
        errorAddingItemToPlaylistStr = resources_.getString(R.string.error_adding_item_to_playlist);
        renamePlaylistStr = resources_.getString(R.string.rename_your_playlist);
        maxNumberOfPlaylistsStr = resources_.getString(R.string.max_number_of_playlists);
        // Argument fields are copied from the Bundle here, before super.onCreate and before any
        // view exists.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        userPlaylistController = UserPlaylistController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated finishes before onViewChanged binds the views and runs
        // afterViewsInjection.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the content view.
        title = hasViews.internalFindViewById(R.id.title);
        name = hasViews.internalFindViewById(R.id.name);
        done = hasViews.internalFindViewById(R.id.done);
        // The click listener is attached only when a done view was found; onDoneClick then runs on
        // the main thread for each click.
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDoneClick();
                }

            }
            );
        }
        // Runs last, after all three view fields are assigned, and again each time a new view is
        // created.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments every field keeps its initial value.
        if (args!= null) {
            if (args.containsKey(RELEASE_ID_ARG)) {
                // An absent key leaves the field unchanged. A null passed to the builder is still
                // stored under the key, so the field is set to null.
                releaseId = ((Long) args.getSerializable(RELEASE_ID_ARG));
            }
            if (args.containsKey(TRACK_ID_ARG)) {
                trackId = ((Long) args.getSerializable(TRACK_ID_ARG));
            }
            if (args.containsKey(PLAYLIST_ARG)) {
                playlist = ((Playlist) args.getSerializable(PLAYLIST_ARG));
            }
            if (args.containsKey(RENAME_ARG)) {
                // Read with getBoolean, which matches how the builder stores this value with
                // putBoolean.
                rename = args.getBoolean(RENAME_ARG);
            }
            if (args.containsKey(EMPTY_ARG)) {
                empty = args.getBoolean(EMPTY_ARG);
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent method runs at once and finishes before this returns. From
        // any other thread it is posted to the UI thread with zero delay, and the caller does not
        // wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlaylistNameDialog_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Uses the same main-thread check as showProgress: it runs directly on the main thread and
        // is posted with zero delay from other threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlaylistNameDialog_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // The message is captured in a final variable so that the posted Runnable can pass it to
        // the parent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlaylistNameDialog_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void changeDoneState(final boolean enabled) {
        // The enabled flag is captured in the same way, so a background task can change the button
        // state safely on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.changeDoneState(enabled);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlaylistNameDialog_.super.changeDoneState(enabled);
                }

            }
            , 0L);
        }
    }

    @Override
    void renamePlaylist() {
        // Always returns at once; the parent's rename runs on a BackgroundExecutor task named
        // "rename_playlist" with no delay. Any UI change it makes goes through the main-thread
        // wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("rename_playlist", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlaylistNameDialog_.super.renamePlaylist();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler, so a
                    // failed rename is reported the same way as a crash instead of being dropped
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void createEmptyPlaylist() {
        // Runs the parent's createEmptyPlaylist off the calling thread under the task id
        // "create_empty_playlist". Errors are handled the same way as in renamePlaylist.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("create_empty_playlist", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlaylistNameDialog_.super.createEmptyPlaylist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void createPlaylist() {
        // Runs the parent's createPlaylist in the background under the task id "create_playlist";
        // the caller does not wait for it to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("create_playlist", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlaylistNameDialog_.super.createPlaylist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one argument and returns the builder, and build() creates
     * the concrete subclass so that the wiring above takes effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PlaylistNameDialog_ .FragmentBuilder_, com.elrelor.android.view.dialog.PlaylistNameDialog >
    {


        @Override
        public com.elrelor.android.view.dialog.PlaylistNameDialog build() {
            PlaylistNameDialog_ fragment_ = new PlaylistNameDialog_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // can read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The IDs are stored as boxed Long Serializables, which lets null be passed and later read
         * back as null.
         */
        public PlaylistNameDialog_ .FragmentBuilder_ releaseId(Long releaseId) {
            args.putSerializable(RELEASE_ID_ARG, releaseId);
            return this;
        }

        public PlaylistNameDialog_ .FragmentBuilder_ trackId(Long trackId) {
            args.putSerializable(TRACK_ID_ARG, trackId);
            return this;
        }

        public PlaylistNameDialog_ .FragmentBuilder_ playlist(Playlist playlist) {
            args.putSerializable(PLAYLIST_ARG, playlist);
            return this;
        }

        public PlaylistNameDialog_ .FragmentBuilder_ rename(boolean rename) {
            args.putBoolean(RENAME_ARG, rename);
            return this;
        }

        public PlaylistNameDialog_ .FragmentBuilder_ empty(boolean empty) {
            args.putBoolean(EMPTY_ARG, empty);
            return this;
        }

    }

}
