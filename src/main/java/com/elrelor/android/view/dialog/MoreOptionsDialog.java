/*
 * Shows a bottom menu-like dialog for a release or track: a rounded cover image, title, subtitle
 * and a list of actions built from boolean flags and strings that the caller sets on the
 * package-private fields before the views are bound. Once views are bound, afterViewsInjection
 * loads the cover, fills the header and calls setMenuOptions, which turns the flags into
 * DialogAdapter elements and installs a fresh adapter. The dialog subscribes to the RxBus from
 * onCreate to onDestroy and rebuilds the menu on each OfflineModeEvent, because the download entry
 * depends on connectivity. The click listener is only stored and reaches the list when an adapter
 * is next built.
 */
package com.elrelor.android.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.DialogAdapter;

import butterknife.BindString;
import butterknife.BindView;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsDialog extends BaseDialog {

    eMusic eMusic;

    @BindView(R.id.options)
    RecyclerView options;

    private DialogAdapter adapter;

    /**
     * Handed to every DialogAdapter created in setMenuOptions; -1 is the value used when the
     * caller sets nothing.
     */
    Integer selectedIndex = -1;

    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindString(R.string.preview)
    String previewStr;

    @BindString(R.string.play)
    String playStr;

    @BindString(R.string.play_all)
    String playAllStr;

    @BindString(R.string.add_to_playlist)
    String addToPlaylistStr;

    @BindString(R.string.remove_from_playlist)
    String removeFromPlaylistStr;

    @BindString(R.string.add_to_wish_list)
    String addToWishListStr;

    @BindString(R.string.remove_from_wish_list)
    String removeFromWishListStr;

    @BindString(R.string.go_to_album)
    String goToAlbumStr;

    @BindString(R.string.go_to_artist)
    String goToArtistStr;

    @BindString(R.string.go_to_label)
    String goToLabelStr;

    @BindString(R.string.edit_release_details)
    String editReleaseDetailsStr;

    @BindString(R.string.edit_track_details)
    String editTrackDetailsStr;

    @BindString(R.string.share)
    String shareStr;

    @BindString(R.string.rate_and_review)
    String rateAndReview;

    @BindString(R.string.download_on_device)
    String downloadToDeviceStr;

    @BindString(R.string.remove_from_device)
    String removeFromDeviceStr;

    @BindString(R.string.cancel_download)
    String cancelDownloadStr;

    @BindString(R.string.edit_my_review)
    String editMyReview;

    @BindString(R.string.delete_from_device)
    String deleteFromDeviceStr;

    /**
     * coverUrl must be non-null by the time afterViewsInjection runs, since contains and concat
     * are called on it directly.
     */
    String titleStr, subtitleStr, coverUrl, artistId;
    Long releaseId, trackId;

    /**
     * Chooses the first entry's label: in library mode it is play or play all (decided by whether
     * trackId is set), otherwise preview.
     */
    boolean library;
    boolean goToArtist = true;
    /**
     * Several of these compete for the single slot 2 entry in setMenuOptions, so setting more than
     * one shows only the highest-priority one.
     */
    boolean downloadToDevice, removeFromWishList, removeFromDevice, cancelDownload, addToPlaylist;
    boolean showEditReleaseDetails, showEditTrackDetails, showShare, showEditMyReview;
    boolean addToWishList;
    boolean goToAlbum = true;
    boolean goToLabel = true;
    /**
     * playOrPlayAll starts true, so the play or preview entry appears unless the caller turns it
     * off.
     */
    boolean showRateAndReview, playOrPlayAll = true, removeFromPlaylist, deleteFromDevice;

    /**
     * Kept so each rebuilt adapter can be given the same listener.
     */
    private DialogAdapter.OnItemClickListener onItemClickListener;

    /**
     * Holds the RxBus subscription opened in onCreate so onDestroy can release it.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for offline mode changes for as long as the dialog is alive, so the menu can be
        // rebuilt. The subscription is released in onDestroy.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(OfflineModeEvent.class))
                .subscribe(o -> {
                    if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips disposal when onCreate never subscribed or the subscription is already
        // disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, so this runs
        // before super builds the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Assumes the bound views exist and coverUrl is set. A url such as "...?id=5" becomes
     * "...?id=5&width=300"; a url that already has "&width=" is left unchanged so repeated calls
     * do not stack the parameter.
     */
    void afterViewsInjection() {
        // request a scaled-down cover image
        if (!coverUrl.contains("&width=")) {
            coverUrl = coverUrl.concat("&width=").concat("300");
        }

        // The request uses the application context, so it is not tied to the dialog's lifecycle
        // and may finish after the dialog is closing.
        Glide.with(getActivity().getApplicationContext())
                .asBitmap()
                .load(coverUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure on the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The load is asynchronous; skipping the view update avoids using
                        // getResources and the image view on a dialog that is going away.
                        if (!isDialogBeyingDiscarded()) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            // RoundedBitmapDrawable takes the radius in pixels, not dp.
                            circularBitmapDrawable.setCornerRadius(4);
                            cover.setImageDrawable(circularBitmapDrawable);
                        }
                        return true;
                    }
                }).into(cover);
        Utils.setFont(title, "MaisonNeue-Medium.otf");
        Utils.setFont(subtitle, "MaisonNeue-Medium.otf");

        title.setText(titleStr);
        subtitle.setText(subtitleStr);

        // The layout manager is set once here; setMenuOptions only swaps adapters.
        options.setLayoutManager(new LinearLayoutManager(getActivity()));

        setMenuOptions();
    }

    /**
     * Builds the entries in a fixed order and tags each with a fixed code from 0 to 9 for its
     * action, while its list index shifts as other entries are left out. For example, with only
     * goToArtist and showShare true the list has two items carrying codes 5 and 9. Each call
     * creates a new adapter, replacing any earlier one.
     */
    private void setMenuOptions() {

        List<DialogAdapter.Element> data = new ArrayList<>();

        if (playOrPlayAll) {
            DialogAdapter.Element element;
            // Library with trackId set gives play, library without trackId gives play all,
            // otherwise preview; all three share code 0 and the same icon.
            if (library) {
                if (trackId != null) {
                    element = new DialogAdapter.Element();
                    element.setTitle(playStr);
                    element.setImageRes(R.drawable.ic_preview_blk);
                    element.setPosition(0);
                } else {
                    element = new DialogAdapter.Element();
                    element.setTitle(playAllStr);
                    element.setImageRes(R.drawable.ic_preview_blk);
                    element.setPosition(0);
                }
            } else {
                element = new DialogAdapter.Element();
                element.setTitle(previewStr);
                element.setImageRes(R.drawable.ic_preview_blk);
                element.setPosition(0);
            }
            data.add(element);
        }

        // Add to playlist wins if both playlist flags are true.
        if (addToPlaylist) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(addToPlaylistStr);
            element.setImageRes(R.drawable.ic_playlist_add_blk);
            element.setPosition(1);
            data.add(element);
        } else if (removeFromPlaylist) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(removeFromPlaylistStr);
            element.setImageRes(R.drawable.ic_playlist_remove_blk);
            element.setPosition(1);
            data.add(element);
        }

        // Only the first true branch is shown: wish list add, wish list remove, download, remove
        // from device, cancel download. With addToWishList and downloadToDevice both true, only
        // add to wish list appears.
        if (addToWishList) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(addToWishListStr);
            element.setImageRes(R.drawable.ic_wish_list_blk);
            element.setPosition(2);
            data.add(element);
        } else if (removeFromWishList) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(removeFromWishListStr);
            element.setImageRes(R.drawable.ic_wish_list_remove_blk);
            element.setPosition(2);
            data.add(element);
        } else if (downloadToDevice && ConnectivityUtils.isConnected(getActivity())) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(downloadToDeviceStr);
            element.setImageRes(R.drawable.ic_download_track);
            element.setPosition(2);
            data.add(element);
        } else if (removeFromDevice) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(removeFromDeviceStr);
            element.setImageRes(R.drawable.ic_remove_album_drk);
            element.setPosition(2);
            data.add(element);
        } else if (cancelDownload) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(cancelDownloadStr);
            element.setImageRes(R.drawable.ic_remove_album_drk);
            element.setPosition(2);
            data.add(element);
        }

        // One entry with code 3; showEditMyReview only changes its label and has no effect unless
        // showRateAndReview is true.
        if (showRateAndReview) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            if (showEditMyReview) {
                element.setTitle(editMyReview);
            } else {
                element.setTitle(rateAndReview);
            }
            element.setImageRes(R.drawable.ic_ratereview_drk);
            element.setPosition(3);
            data.add(element);
        }


        if (goToAlbum) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(goToAlbumStr);
            element.setImageRes(R.drawable.ic_album_black);
            element.setPosition(4);
            data.add(element);
        }

        if (goToArtist) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(goToArtistStr);
            element.setImageRes(R.drawable.ic_artist_black);
            element.setPosition(5);
            data.add(element);
        }

        if (goToLabel) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(goToLabelStr);
            element.setImageRes(R.drawable.ic_label_black);
            element.setPosition(6);
            data.add(element);
        }

        // Release details takes precedence over track details; both use code 7.
        if (showEditReleaseDetails) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(editReleaseDetailsStr);
            element.setImageRes(R.drawable.ic_edit_blk);
            element.setPosition(7);
            data.add(element);
        } else if (showEditTrackDetails) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(editTrackDetailsStr);
            element.setImageRes(R.drawable.ic_edit_blk);
            element.setPosition(7);
            data.add(element);
        }

        if (deleteFromDevice) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(deleteFromDeviceStr);
            element.setImageRes(R.drawable.ic_remove_lg_blk);
            element.setPosition(8);
            data.add(element);
        }

        if (showShare) {
            DialogAdapter.Element element = new DialogAdapter.Element();
            element.setTitle(shareStr);
            element.setImageRes(R.drawable.ic_share_blk);
            element.setPosition(9);
            data.add(element);
        }

        adapter = new DialogAdapter(getActivity(), this, data, selectedIndex);
        options.setAdapter(adapter);
        // Uses whatever listener is stored at this moment, which is null if setOnItemClickListener
        // has not been called yet.
        adapter.setItemClickListener(onItemClickListener);
    }

    /**
     * Re-runs the whole build so the connectivity-dependent download entry matches the current
     * state.
     */
    public void onOfflineModeEvent() {
        setMenuOptions();
    }

    /**
     * Only stores the listener; it reaches the list when setMenuOptions next runs, so calling this
     * after the menu is built has no effect until a rebuild.
     */
    public void setOnItemClickListener(final DialogAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
