/*
 * Wraps DeleteDialog so that its collaborators, fragment arguments and error string are filled in
 * during onCreate, and its cancel and delete buttons are wired once its view exists. Its three UI
 * helpers run on the main thread, while album deletion, track deletion and release-track loading
 * are moved to a background executor. Instances come from builder(), which stores a UserRelease
 * and/or UserTrack as serializable arguments that init_ reads back. Lifecycle order matters:
 * onCreate makes this instance's notifier current and registers the dialog on it, onCreateView
 * keeps the root view, and onViewCreated fires the notifier so onViewChanged can find the buttons
 * inside that view.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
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

public final class DeleteDialog_
    extends DeleteDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder setters and injectFragmentArguments_ use the same literal
     * strings, so renaming a key on only one side breaks the hand-off of the release or track.
     */
    public final static String USER_RELEASE_ARG = "userRelease";
    public final static String USER_TRACK_ARG = "userTrack";
    /**
     * Root view returned from onCreateView. It is null before that call and after onDestroyView,
     * and internalFindViewById relies on this.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class. It holds one value per class,
     * and a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this dialog's notifier the current one so that the registration in init_ lands on
        // it. The previous notifier is restored once the base onCreate finishes, so other
        // components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so injected fields and arguments are already set when
        // DeleteDialog.onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups yield
        // null and onViewChanged leaves the button unwired.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class takes precedence. The dialog_delete layout is inflated
        // only when the base returns null, with attachToRoot false so that the fragment attaches
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_delete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view so later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Dereferences getActivity(), so this requires the fragment to be attached to an activity
        // when onCreate runs.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorRemovingPlaylistStr = resources_.getString(R.string.error_removing_playlist);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        userController = UserController_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        libraryDAO = LibraryDAO_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier populated during onCreate, which calls onViewChanged with this dialog
        // and attaches the button listeners to the new view. It runs after super so the base class
        // has finished its own view setup first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeleteDialog_.FragmentBuilder_ builder() {
        return new DeleteDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups go through internalFindViewById, so a missing id or an absent view leaves
        // that button without a listener instead of throwing.
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_delete = hasViews.internalFindViewById(R.id.delete);
        if (view_cancel!= null) {
            // Clicks are forwarded to the handlers inherited from DeleteDialog: cancel to
            // onCancelClick and delete to onYesDeleteClick.
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }

            });
        }
        if (view_delete!= null) {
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
            // Each argument is read only when its key is present, so a dialog built with just a
            // track leaves userRelease as it was. The cast throws if a different Serializable was
            // stored under the key.
            if (args_.containsKey("userRelease")) {
                userRelease = ((UserRelease) args_.getSerializable("userRelease"));
            }
            if (args_.containsKey("userTrack")) {
                userTrack = ((UserTrack) args_.getSerializable("userTrack"));
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the base method runs immediately. From any other thread it is posted
        // to the main thread with zero delay, so this call returns before the work executes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches DeleteDialog's method directly. It skips
                    // this override and its thread check, so it cannot loop back here.
                    DeleteDialog_.super.showProgress(message);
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
                    DeleteDialog_.super.dismissProgress();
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
                    DeleteDialog_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    void deleteAlbum(final UserRelease userRelease) {
        // The caller returns at once. The base deletion runs later on a background thread, under
        // the task id delete_user_album with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_user_album", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Calls the base implementation directly; calling deleteAlbum here would
                    // schedule another task instead of doing the work.
                    DeleteDialog_.super.deleteAlbum(userRelease);
                } catch (Throwable e) {
                    // Anything thrown by the background work goes to the default uncaught
                    // exception handler. The caller that scheduled the task never sees it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadUserReleaseTracks() {
        // Same hand-off as deleteAlbum, under the task id load_user_release.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_user_release", 0L, "") {

            @Override
            public void execute() {
                try {
                    DeleteDialog_.super.loadUserReleaseTracks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void deleteTrack(final UserTrack userTrack) {
        // Same hand-off as deleteAlbum, under the task id delete_user_track.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_user_track", 0L, "") {

            @Override
            public void execute() {
                try {
                    DeleteDialog_.super.deleteTrack(userTrack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<DeleteDialog_.FragmentBuilder_, DeleteDialog>
    {


        @Override
        public DeleteDialog build() {
            // Creates the concrete subclass, so the injection, button wiring and thread hand-offs
            // above apply, but returns it typed as DeleteDialog.
            DeleteDialog_ fragment_ = new DeleteDialog_();
            // Passes the builder's accumulated argument bundle, in which userRelease and userTrack
            // sit under the keys that injectFragmentArguments_ reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DeleteDialog_.FragmentBuilder_ userRelease(UserRelease userRelease) {
            // Chainable. Calling it twice keeps only the last release for the key.
            args.putSerializable("userRelease", userRelease);
            return this;
        }

        public DeleteDialog_.FragmentBuilder_ userTrack(UserTrack userTrack) {
            args.putSerializable("userTrack", userTrack);
            return this;
        }

    }

}
