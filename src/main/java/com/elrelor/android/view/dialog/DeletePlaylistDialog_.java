/*
 * Wraps DeletePlaylistDialog: during onCreate it injects the playlist controller, the shared
 * helpers, the error string and the playlist argument. Once the dialog_delete_playlist view exists
 * it wires the cancel and delete buttons. It also routes the progress and message helpers to the
 * main thread and moves the whole playlist deletion onto a background executor. Instances come
 * from builder(), whose playlist setter stores the playlist under the key that
 * injectFragmentArguments_ reads. Calls must follow the lifecycle order: onCreate registers the
 * dialog on its own notifier, onCreateView keeps the root view, and onViewCreated fires the
 * notifier to bind the buttons.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class DeletePlaylistDialog_
    extends DeletePlaylistDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same literal as the key used by the builder setter and by injectFragmentArguments_; both
     * must change together.
     */
    public final static String PLAYLIST_ARG = "playlist";
    /**
     * Null until onCreateView and again after onDestroyView, which makes internalFindViewById
     * return null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store backing getBean and putBean; a later put for the same class overwrites the
     * earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so that the registration inside init_ targets it, then
        // puts the previous one back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate, so the base class already sees the controller,
        // the playlist and the error string.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view yet, or already destroyed: report the id as not found.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it returns one; otherwise inflates
        // dialog_delete_playlist without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_delete_playlist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached activity, since its resources are read right away.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error text that the base deletePlayist shows when the server call fails.
        errorRemovingPlaylistStr = resources_.getString(R.string.error_removing_playlist);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        userPlaylistController = UserPlaylistController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier filled in during onCreate, after the base
        // view setup has completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeletePlaylistDialog_.FragmentBuilder_ builder() {
        return new DeletePlaylistDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Yields null for a class with no stored value.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing buttons are tolerated: a null lookup just leaves that button unwired.
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_delete = hasViews.internalFindViewById(R.id.delete);
        if (view_cancel!= null) {
            // Cancel forwards to the inherited onCancelClick, which dismisses the dialog.
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }

            });
        }
        if (view_delete!= null) {
            // Delete forwards to the inherited onYesDeleteClick, which calls deletePlayist and so
            // ends up in the background override below.
            view_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onYesDeleteClick();
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            // Only applied when the key exists; otherwise playlist keeps its prior value. A
            // non-Playlist value under the key fails the cast.
            if (args_.containsKey("playlist")) {
                playlist = ((Playlist) args_.getSerializable("playlist"));
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // Runs inline on the main thread and otherwise posts to it with zero delay, so off-thread
        // callers return before the work executes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call goes straight to the base method, bypassing this
                    // override and its thread check.
                    DeletePlaylistDialog_.super.showProgress(message);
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
                    DeletePlaylistDialog_.super.dismissProgress();
                }

            }, 0L);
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
                    DeletePlaylistDialog_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    void deletePlayist() {
        // The click handler returns immediately. The entire base method, including its server
        // request, local deletes, dismiss and snackbar, runs later on a background thread under
        // the task id delete_playlist.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_playlist", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Calls the base body rather than this override, which would only schedule
                    // another task.
                    DeletePlaylistDialog_.super.deletePlayist();
                } catch (Throwable e) {
                    // Failures are handed to the default uncaught exception handler, not back to
                    // the code that triggered the deletion.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<DeletePlaylistDialog_.FragmentBuilder_, DeletePlaylistDialog>
    {


        @Override
        public DeletePlaylistDialog build() {
            // Builds the subclass, so the injection and thread routing apply, and returns it typed
            // as the base dialog.
            DeletePlaylistDialog_ fragment_ = new DeletePlaylistDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DeletePlaylistDialog_.FragmentBuilder_ playlist(Playlist playlist) {
            // Chainable. A second call replaces the stored playlist.
            args.putSerializable("playlist", playlist);
            return this;
        }

    }

}
