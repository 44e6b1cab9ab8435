/*
 * Wraps DeletePlaylistDownloadedFilesDialog. During onCreate it injects the shared helpers, and
 * once its view exists it binds the cancel and delete buttons; delete reaches the listener set
 * through setOnDeleteClickListener, which is called with a null view. The progress and message
 * helpers are routed to the main thread. The dialog has no background work, and its builder takes
 * no arguments of its own. Setup depends on call order: onCreate registers the dialog on its own
 * notifier, onCreateView keeps the root view, and onViewCreated fires the notifier to bind the
 * buttons.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeletePlaylistDownloadedFilesDialog_
    extends DeletePlaylistDownloadedFilesDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the view from onCreateView; it is cleared in onDestroyView so later lookups return
     * null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed storage for getBean and putBean; one value per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to it,
        // and restores the previous notifier after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate so the helpers are set when the base class's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins if it returns one. Otherwise
        // dialog_delete_playlist_downloaded_files is inflated without attaching it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_delete_playlist_downloaded_files, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This class reads no resources and no arguments; it only registers for the view callback
        // and fetches the helpers.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the base view setup, through the notifier populated in
        // onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeletePlaylistDownloadedFilesDialog_.FragmentBuilder_ builder() {
        return new DeletePlaylistDownloadedFilesDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Null for a class with no stored value.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A button missing from the layout yields null and is simply left without a listener.
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_delete = hasViews.internalFindViewById(R.id.delete);
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }

            });
        }
        if (view_delete!= null) {
            // The delete click reaches onYesDeleteClick. If no listener was set, that handler does
            // nothing and the dialog stays open.
            view_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onYesDeleteClick();
                }

            });
        }
    }

    @Override
    void showProgress(final String message) {
        // Runs immediately on the main thread; from other threads it is posted there with zero
        // delay, so the caller returns first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the base method directly and skips this
                    // override's thread check.
                    DeletePlaylistDownloadedFilesDialog_.super.showProgress(message);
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
                    DeletePlaylistDownloadedFilesDialog_.super.dismissProgress();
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
                    DeletePlaylistDownloadedFilesDialog_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<DeletePlaylistDownloadedFilesDialog_.FragmentBuilder_, DeletePlaylistDownloadedFilesDialog>
    {


        @Override
        public DeletePlaylistDownloadedFilesDialog build() {
            // Returns the subclass so the wiring above applies. The argument bundle is passed
            // along unchanged, since no setters add to it.
            DeletePlaylistDownloadedFilesDialog_ fragment_ = new DeletePlaylistDownloadedFilesDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
