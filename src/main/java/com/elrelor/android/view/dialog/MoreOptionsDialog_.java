/*
 * Extends MoreOptionsDialog with the wiring its annotations ask for. A fluent FragmentBuilder_
 * packs options into an arguments Bundle, and onCreate later copies those arguments, localized
 * strings and shared instances into the parent's fields. View lookup happens in two steps:
 * onCreateView keeps the root in contentView_, then onViewCreated fires the notifier, and
 * onViewChanged resolves cover, title, subtitle and options by id before calling
 * afterViewsInjection. onDestroyView clears those references again. Four UI methods hand their
 * parent call to the main thread when they are invoked from any other thread.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public final class MoreOptionsDialog_
    extends MoreOptionsDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the FragmentBuilder_ setters and injectFragmentArguments_. A value
     * written under one key and read under another would silently leave the field at its default.
     */
    public final static String PLAY_OR_PLAY_ALL_ARG = "playOrPlayAll";
    public final static String RELEASE_ID_ARG = "releaseId";
    public final static String DOWNLOAD_TO_DEVICE_ARG = "downloadToDevice";
    public final static String SHOW_RATE_AND_REVIEW_ARG = "showRateAndReview";
    public final static String SUBTITLE_STR_ARG = "subtitleStr";
    public final static String SELECTED_INDEX_ARG = "selectedIndex";
    public final static String SHOW_EDIT_RELEASE_DETAILS_ARG = "showEditReleaseDetails";
    public final static String DELETE_FROM_DEVICE_ARG = "deleteFromDevice";
    public final static String GO_TO_ARTIST_ARG = "goToArtist";
    public final static String CANCEL_DOWNLOAD_ARG = "cancelDownload";
    public final static String SHOW_SHARE_ARG = "showShare";
    public final static String TITLE_STR_ARG = "titleStr";
    public final static String TRACK_ID_ARG = "trackId";
    public final static String ADD_TO_WISH_LIST_ARG = "addToWishList";
    public final static String REMOVE_FROM_PLAYLIST_ARG = "removeFromPlaylist";
    public final static String ARTIST_ID_ARG = "artistId";
    public final static String SHOW_EDIT_MY_REVIEW_ARG = "showEditMyReview";
    public final static String ADD_TO_PLAYLIST_ARG = "addToPlaylist";
    public final static String COVER_URL_ARG = "coverUrl";
    public final static String REMOVE_FROM_DEVICE_ARG = "removeFromDevice";
    public final static String REMOVE_FROM_WISH_LIST_ARG = "removeFromWishList";
    public final static String SHOW_EDIT_TRACK_DETAILS_ARG = "showEditTrackDetails";
    public final static String LIBRARY_ARG = "library";
    public final static String GO_TO_ALBUM_ARG = "goToAlbum";
    public final static String GO_TO_LABEL_ARG = "goToLabel";
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * in both cases internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Per-instance notifier. onCreate makes it the current notifier so that init_ registers this
     * dialog with it rather than with another fragment's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. It is keyed by class, so a second putBean with the same class
     * replaces the first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This dialog's notifier is current only for the duration of init_ and super.onCreate. The
        // previous one is restored afterwards so that fragments created later register with their
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate logic already sees the
        // arguments, strings and shared instances in its fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // With no root view yet, or after it has been destroyed, lookups yield null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // assigns the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority. dialog_more_options is inflated only when
        // the parent returns null, and it is not attached because the fragment attaches its own
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_more_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and the four view fields are cleared after super.onDestroyView so nothing keeps
        // using the torn-down hierarchy. onViewChanged fills them again the next time a view is
        // created.
        contentView_ = null;
        this.cover = null;
        this.title = null;
        this.subtitle = null;
        this.options = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init_ is only called from onCreate, when the fragment is already attached, so
        // getActivity() can supply the resources.
        Resources resources_ = getActivity().getResources();
        // Registers with whichever notifier is current, and onCreate has just set that to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Labels are resolved on every onCreate, so a fragment that is recreated after a
        // configuration change reads the strings for the new configuration.
        previewStr = resources_.getString(R.string.preview);
        playStr = resources_.getString(R.string.play);
        playAllStr = resources_.getString(R.string.play_all);
        downloadToDeviceStr = resources_.getString(R.string.download_to_device);
        removeFromDeviceStr = resources_.getString(R.string.remove_from_device);
        deleteFromDeviceStr = resources_.getString(R.string.delete_from_device);
        editReleaseDetailsStr = resources_.getString(R.string.edit_release_details);
        editTrackDetailsStr = resources_.getString(R.string.edit_track_details);
        shareStr = resources_.getString(R.string.share);
        cancelDownloadStr = resources_.getString(R.string.cancel_download);
        goToAlbumStr = resources_.getString(R.string.go_to_album);
        goToLabelStr = resources_.getString(R.string.go_to_label);
        goToArtistStr = resources_.getString(R.string.go_to_artist);
        addToWishListStr = resources_.getString(R.string.add_to_wish_list);
        addToPlaylistStr = resources_.getString(R.string.add_to_playlist);
        removeFromWishListStr = resources_.getString(R.string.remove_from_wish_list);
        removeFromPlaylistStr = resources_.getString(R.string.remove_from_playlist);
        editMyReview = resources_.getString(R.string.edit_my_review);
        rateAndReview = resources_.getString(R.string.rate_this_album);
        // Any option absent from the Bundle keeps the value the parent class gives it.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        eMusic = eMusic_.getInstance();
        // Both instances are looked up with the hosting activity.
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, when contentView_ is already set, so
        // onViewChanged can find every child view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers chain setters on the returned builder and then call build(), which yields a new
     * MoreOptionsDialog_ carrying the accumulated arguments.
     */
    public static MoreOptionsDialog_.FragmentBuilder_ builder() {
        return new MoreOptionsDialog_.FragmentBuilder_();
    }

    @Override
    public<T> T getBean(Class<T> key) {
        // Returns null when nothing was put for the key. The cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * An id missing from the layout leaves its field null, because internalFindViewById returns
     * null rather than throwing. afterViewsInjection runs only after all four lookups have been
     * made.
     */
    public void onViewChanged(HasViews hasViews) {
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        options = ((RecyclerView) hasViews.internalFindViewById(R.id.options));
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        // When there are no arguments at all, every field keeps its default. Each key is read only
        // if it is present, so an option the builder never set is not turned into false, 0 or
        // null.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SELECTED_INDEX_ARG)) {
                // Ids are read back as the same boxed types the builder stored with
                // putSerializable. A stored null stays null, and a key holding some other type
                // fails the cast.
                selectedIndex = ((Integer) args_.getSerializable(SELECTED_INDEX_ARG));
            }
            if (args_.containsKey(TRACK_ID_ARG)) {
                trackId = ((Long) args_.getSerializable(TRACK_ID_ARG));
            }
            if (args_.containsKey(RELEASE_ID_ARG)) {
                releaseId = ((Long) args_.getSerializable(RELEASE_ID_ARG));
            }
            if (args_.containsKey(GO_TO_ALBUM_ARG)) {
                goToAlbum = args_.getBoolean(GO_TO_ALBUM_ARG);
            }
            if (args_.containsKey(GO_TO_LABEL_ARG)) {
                goToLabel = args_.getBoolean(GO_TO_LABEL_ARG);
            }
            if (args_.containsKey(GO_TO_ARTIST_ARG)) {
                goToArtist = args_.getBoolean(GO_TO_ARTIST_ARG);
            }
            if (args_.containsKey(PLAY_OR_PLAY_ALL_ARG)) {
                playOrPlayAll = args_.getBoolean(PLAY_OR_PLAY_ALL_ARG);
            }
            if (args_.containsKey(SHOW_SHARE_ARG)) {
                showShare = args_.getBoolean(SHOW_SHARE_ARG);
            }
            if (args_.containsKey(ADD_TO_WISH_LIST_ARG)) {
                addToWishList = args_.getBoolean(ADD_TO_WISH_LIST_ARG);
            }
            if (args_.containsKey(REMOVE_FROM_WISH_LIST_ARG)) {
                removeFromWishList = args_.getBoolean(REMOVE_FROM_WISH_LIST_ARG);
            }
            if (args_.containsKey(ADD_TO_PLAYLIST_ARG)) {
                addToPlaylist = args_.getBoolean(ADD_TO_PLAYLIST_ARG);
            }
            if (args_.containsKey(REMOVE_FROM_PLAYLIST_ARG)) {
                removeFromPlaylist = args_.getBoolean(REMOVE_FROM_PLAYLIST_ARG);
            }
            if (args_.containsKey(DOWNLOAD_TO_DEVICE_ARG)) {
                downloadToDevice = args_.getBoolean(DOWNLOAD_TO_DEVICE_ARG);
            }
            if (args_.containsKey(REMOVE_FROM_DEVICE_ARG)) {
                removeFromDevice = args_.getBoolean(REMOVE_FROM_DEVICE_ARG);
            }
            if (args_.containsKey(CANCEL_DOWNLOAD_ARG)) {
                cancelDownload = args_.getBoolean(CANCEL_DOWNLOAD_ARG);
            }
            if (args_.containsKey(LIBRARY_ARG)) {
                library = args_.getBoolean(LIBRARY_ARG);
            }
            if (args_.containsKey(DELETE_FROM_DEVICE_ARG)) {
                deleteFromDevice = args_.getBoolean(DELETE_FROM_DEVICE_ARG);
            }
            if (args_.containsKey(SHOW_RATE_AND_REVIEW_ARG)) {
                showRateAndReview = args_.getBoolean(SHOW_RATE_AND_REVIEW_ARG);
            }
            if (args_.containsKey(SHOW_EDIT_MY_REVIEW_ARG)) {
                showEditMyReview = args_.getBoolean(SHOW_EDIT_MY_REVIEW_ARG);
            }
            if (args_.containsKey(SHOW_EDIT_RELEASE_DETAILS_ARG)) {
                showEditReleaseDetails = args_.getBoolean(SHOW_EDIT_RELEASE_DETAILS_ARG);
            }
            if (args_.containsKey(SHOW_EDIT_TRACK_DETAILS_ARG)) {
                showEditTrackDetails = args_.getBoolean(SHOW_EDIT_TRACK_DETAILS_ARG);
            }
            // putString with null still creates the key, so a null passed to the builder
            // overwrites the parent's default here.
            if (args_.containsKey(ARTIST_ID_ARG)) {
                artistId = args_.getString(ARTIST_ID_ARG);
            }
            if (args_.containsKey(TITLE_STR_ARG)) {
                titleStr = args_.getString(TITLE_STR_ARG);
            }
            if (args_.containsKey(SUBTITLE_STR_ARG)) {
                subtitleStr = args_.getString(SUBTITLE_STR_ARG);
            }
            if (args_.containsKey(COVER_URL_ARG)) {
                coverUrl = args_.getString(COVER_URL_ARG);
            }
        }
    }

    /**
     * On the main thread the parent's showProgress runs directly. From any other thread the call
     * is posted to the main thread with no delay, so this method returns before the progress is
     * shown.
     */
    void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The empty string is the task id and 0L means no delay. The qualified
            // MoreOptionsDialog_.super is needed because a plain super inside the anonymous
            // Runnable would refer to the Runnable's superclass.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MoreOptionsDialog_ .super.showProgress(message);
                }

            }, 0L);
        }
    }

    /**
     * Uses the same main-thread routing as showProgress.
     */
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MoreOptionsDialog_ .super.dismissProgress();
                }

            }, 0L);
        }
    }

    /**
     * Uses the same routing. The message parameter is final so that the posted Runnable can
     * capture it.
     */
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MoreOptionsDialog_ .super.showMessage(message);
                }

            }, 0L);
        }
    }

    /**
     * Public and routed like the others, so the parent handler always runs on the main thread
     * whichever thread raises the event.
     */
    public void onOfflineModeEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MoreOptionsDialog_ .super.onOfflineModeEvent();
                }

            }, 0L);
        }
    }

    /**
     * Collects options in the inherited args Bundle. Every setter returns this for chaining, and
     * calling one setter twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MoreOptionsDialog_.FragmentBuilder_, MoreOptionsDialog>
    {


        @Override
        public MoreOptionsDialog build() {
            // Instantiates the subclass rather than MoreOptionsDialog, so the injection above
            // takes place. The arguments are only read later, in onCreate.
            MoreOptionsDialog_ fragment_ = new MoreOptionsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Boxed Integer and Long values are stored as Serializable to match the getSerializable
         * reads in injectFragmentArguments_.
         */
        public MoreOptionsDialog_.FragmentBuilder_ selectedIndex(Integer selectedIndex) {
            args.putSerializable(SELECTED_INDEX_ARG, selectedIndex);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ trackId(Long trackId) {
            args.putSerializable(TRACK_ID_ARG, trackId);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ releaseId(Long releaseId) {
            args.putSerializable(RELEASE_ID_ARG, releaseId);
            return this;
        }

        /**
         * Boolean flags. Since injection reads only keys that are present, leaving a setter out
         * differs from passing false only when the parent's default is true.
         */
        public MoreOptionsDialog_.FragmentBuilder_ goToAlbum(boolean goToAlbum) {
            args.putBoolean(GO_TO_ALBUM_ARG, goToAlbum);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ goToLabel(boolean goToLabel) {
            args.putBoolean(GO_TO_LABEL_ARG, goToLabel);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ goToArtist(boolean goToArtist) {
            args.putBoolean(GO_TO_ARTIST_ARG, goToArtist);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ playOrPlayAll(boolean playOrPlayAll) {
            args.putBoolean(PLAY_OR_PLAY_ALL_ARG, playOrPlayAll);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ showShare(boolean showShare) {
            args.putBoolean(SHOW_SHARE_ARG, showShare);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ addToWishList(boolean addToWishList) {
            args.putBoolean(ADD_TO_WISH_LIST_ARG, addToWishList);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ removeFromWishList(boolean removeFromWishList) {
            args.putBoolean(REMOVE_FROM_WISH_LIST_ARG, removeFromWishList);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ addToPlaylist(boolean addToPlaylist) {
            args.putBoolean(ADD_TO_PLAYLIST_ARG, addToPlaylist);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ removeFromPlaylist(boolean removeFromPlaylist) {
            args.putBoolean(REMOVE_FROM_PLAYLIST_ARG, removeFromPlaylist);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ downloadToDevice(boolean downloadToDevice) {
            args.putBoolean(DOWNLOAD_TO_DEVICE_ARG, downloadToDevice);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ removeFromDevice(boolean removeFromDevice) {
            args.putBoolean(REMOVE_FROM_DEVICE_ARG, removeFromDevice);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ cancelDownload(boolean cancelDownload) {
            args.putBoolean(CANCEL_DOWNLOAD_ARG, cancelDownload);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ library(boolean library) {
            args.putBoolean(LIBRARY_ARG, library);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ deleteFromDevice(boolean deleteFromDevice) {
            args.putBoolean(DELETE_FROM_DEVICE_ARG, deleteFromDevice);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ showRateAndReview(boolean showRateAndReview) {
            args.putBoolean(SHOW_RATE_AND_REVIEW_ARG, showRateAndReview);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ showEditMyReview(boolean showEditMyReview) {
            args.putBoolean(SHOW_EDIT_MY_REVIEW_ARG, showEditMyReview);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ showEditReleaseDetails(boolean showEditReleaseDetails) {
            args.putBoolean(SHOW_EDIT_RELEASE_DETAILS_ARG, showEditReleaseDetails);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ showEditTrackDetails(boolean showEditTrackDetails) {
            args.putBoolean(SHOW_EDIT_TRACK_DETAILS_ARG, showEditTrackDetails);
            return this;
        }

        /**
         * String values. Passing null stores a null that injection then copies over the parent's
         * default.
         */
        public MoreOptionsDialog_.FragmentBuilder_ artistId(String artistId) {
            args.putString(ARTIST_ID_ARG, artistId);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ titleStr(String titleStr) {
            args.putString(TITLE_STR_ARG, titleStr);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ subtitleStr(String subtitleStr) {
            args.putString(SUBTITLE_STR_ARG, subtitleStr);
            return this;
        }

        public MoreOptionsDialog_.FragmentBuilder_ coverUrl(String coverUrl) {
            args.putString(COVER_URL_ARG, coverUrl);
            return this;
        }

    }

}
