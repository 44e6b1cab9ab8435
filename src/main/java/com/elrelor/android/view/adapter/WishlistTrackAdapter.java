/*
 * Shows wish-list tracks in a RecyclerView, highlights the row whose track the shared media player
 * holds, and lets the user play a track, open its album, artist or label, or remove it from the
 * wish list through an options dialog. Two parallel lists hold the wish-list items and their
 * tracks at the same indices. setWishlistItemList and addWishlistItems fill both lists, the track
 * list is searched to find the playing row and the row to delete, and both lists lose the same
 * index on removal. Dependencies and strings are filled by the WishlistTrackAdapter_ subclass,
 * which also runs the delete on a background task; the list changes from a delete are posted to
 * the main thread.
 */
package com.elrelor.android.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.controller.request.DeleteWishListItemRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class WishlistTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The public constructor leaves these dependencies, the context and the three format strings
     * below null. WishlistTrackAdapter_ fills them, so instances are made through its getInstance_
     * methods.
     */
    CatalogController catalogController;
    AccountDAO accountDAO;
    Context context;
    MediaManager mediaManager;
    WishListController wishListController;
    eMusic eMusic;
    /**
     * Format strings that take the track title through String.format, used for the progress,
     * success and failure messages when deleting.
     */
    String removingFromWishList;
    String removedFromWishList;
    String errorRemovingFromWishList;
    GoogleAnalyticsReporter googleAnalyticsReporter;

    /**
     * Holds the track of each wish-list item at the same index as in wishlistItemList. Row lookups
     * by track (the playing row and the deleted row) search this list with indexOf, so the two
     * lists must stay in step.
     */
    private List<Track> tracksList = new ArrayList<Track>();
    private List<WishListItem> wishlistItemList = new ArrayList<WishListItem>();
    private FragmentManager fragmentManager;
    /**
     * Row whose track the player holds, or -1 when that track is not in the list; onBindViewHolder
     * highlights only this row.
     */
    private int playingIndex = -1;
    private int previousPlayingIndex = -1;
    /**
     * Created by showProgress and dismissed by showMessage; each delete replaces it with a new
     * dialog.
     */
    private ProgressDialog progressDialog;

    public WishlistTrackAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.list_item_track, viewGroup, false);
        return new SimpleViewHolder(context, v);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so any holder can be rebound to any row.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        // The track comes from the item list; tracksList holds the same track at this index.
        Track track = wishlistItemList.get(position).getTrack();

        Utils.setFont(simpleViewHolder.title, "MaisonNeue-Medium.otf");
        Utils.setFont(simpleViewHolder.number, "MaisonNeue-Medium.otf");
        Utils.setFont(simpleViewHolder.artist, "MaisonNeue-Medium.otf");
        Utils.setFont(simpleViewHolder.length, "MaisonNeue-Medium.otf");

        // With no player, every row is drawn unhighlighted. With a player, the icon shows an
        // animation while playing and a still image otherwise. The icon and the overlay layer are
        // visible only on the playingIndex row, whose title also turns red.
        boolean isTrackPlaying = false;
        if (mediaManager.getSongPlayer() != null) {
            RequestManager requestManager = Glide.with(context.getApplicationContext());
            if (mediaManager.getSongPlayer().getState() == SongPlayer.State.PLAYING) {
                requestManager.load(R.drawable.playing_sample_animation).into(simpleViewHolder.whitePlayingIcon);
            } else {
                requestManager.load(R.drawable.start_state_sample).into(simpleViewHolder.whitePlayingIcon);
            }

            if (position == playingIndex) {
                isTrackPlaying = true;
            }

            if (isTrackPlaying) {
                simpleViewHolder.layer.setVisibility(View.VISIBLE);
                simpleViewHolder.whitePlayingIcon.setVisibility(View.VISIBLE);
                simpleViewHolder.title.setTextColor(context.getResources().getColor(R.color.emusic_red));
            } else {
                simpleViewHolder.layer.setVisibility(View.GONE);
                simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
                simpleViewHolder.title.setTextColor(context.getResources().getColor(R.color.light_black));
            }
        } else {
            simpleViewHolder.layer.setVisibility(View.GONE);
            simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
            simpleViewHolder.title.setTextColor(context.getResources().getColor(R.color.light_black));
        }

        simpleViewHolder.title.setText(track.getTitle());
        simpleViewHolder.artist.setText(track.getArtist().getName());
        simpleViewHolder.length.setText(Utils.formatSecondsToMinutesAndSeconds(track.getDurationInSeconds().intValue()));

        // Appends a width of 300 to the cover URL. A null cover URL leaves cover null, so the else
        // branch below clears the image.
        String cover = null;
        if (track.getCoverUrl() != null) {
            cover = track.getCoverUrl().concat("&width=").concat("300");
        }

        if (cover != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(cover)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the listener has set the image itself, so
                            // the view shows the rounded drawable instead of the plain bitmap; the
                            // radius of 8 is in pixels.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(8);
                            simpleViewHolder.cover.setImageDrawable(circularBitmapDrawable);
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's normal path for
                            // the target.
                            return false;
                        }
                    })
                    .into(simpleViewHolder.cover);
        } else {
            // Clearing cancels any request still pending for a recycled holder, so an earlier
            // row's cover cannot land here. Removing the drawable blanks the old image.
            Glide.with(context).clear(simpleViewHolder.cover);
            simpleViewHolder.cover.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts wish-list items; tracksList has the same size.
        return this.wishlistItemList.size();
    }

    /**
     * Copies the given items into both existing lists, replacing their contents, and then finds
     * the playing row again, because indices from the old list no longer hold.
     */
    public void setWishlistItemList(List<WishListItem> wishlistItems) {
        this.wishlistItemList.clear();
        this.wishlistItemList.addAll(wishlistItems);

        tracksList.clear();
        for (WishListItem wishlistItem : wishlistItemList) {
            tracksList.add(wishlistItem.getTrack());
        }

        notifyDataSetChanged();
        loadPlayingIndex();
    }

    /**
     * Appends to both lists. oldSize is the number of added items: with 10 rows and 3 added, the
     * count becomes 13 and rows 10 to 12 are reported inserted, since 13 minus 3 is 10. Earlier
     * rows keep their indices, so playingIndex still points at the same row.
     */
    public void addWishlistItems(List<WishListItem> wishlistItems) {
        int oldSize = wishlistItems.size();
        this.wishlistItemList.addAll(wishlistItems);
        notifyItemRangeInserted(this.getItemCount() - oldSize, oldSize);

        for (WishListItem wishListItem : wishlistItems) {
            tracksList.add(wishListItem.getTrack());
        }
    }

    /**
     * Sets both indices from the player and redraws that row. Call it after the lists change
     * wholesale, as setWishlistItemList does.
     */
    public void loadPlayingIndex() {
        playingIndex = previousPlayingIndex = getCurrentlyPlayingIndex();
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Returns the position in tracksList of the player's current track, found with indexOf and so
     * with Track.equals. Returns -1 when there is no player, no current track, an empty list or no
     * match.
     */
    public int getCurrentlyPlayingIndex() {
        if (mediaManager.getSongPlayer() != null && mediaManager.getSongPlayer().getTrack() != null) {
            Track currentTrack = mediaManager.getSongPlayer().getTrack();
            if (mediaManager.getSongPlayer() != null && currentTrack != null && !tracksList.isEmpty()) {
                return tracksList.indexOf(currentTrack);
            }
        }
        return -1;
    }

    /**
     * Redraws the old row first so its highlight is removed, then finds the new track's row; a
     * track not in the list leaves playingIndex at -1 and no row highlighted. For example, moving
     * from row 2 to row 5 redraws rows 2 and 5.
     */
    public void updatePlayingTrack(Track track) {
        previousPlayingIndex = playingIndex;
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }

        playingIndex = tracksList.indexOf(track);
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Only the playing row depends on the play or pause state, because onBindViewHolder picks the
     * animated or still icon there, so only that row is redrawn.
     */
    public void updatePlayingState() {
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Builds the options dialog for the track, with album and label entries only when not in
     * offline mode. Chosen entries are mapped by position: 0 plays, 2 removes, 4 opens the album,
     * 5 the artist, and 6 the label when the release has one; any other position only dismisses
     * the dialog. The dialog is shown only while the fragment manager is not destroyed, and an
     * IllegalStateException from showing it is swallowed, so the menu is then simply skipped.
     */
    void showMoreOptionsMenu(final Track track, String coverUrl, final int position) {
        MoreOptionsDialog dialog = MoreOptionsDialog_.builder()
                .coverUrl(coverUrl)
                .library(false)
                .playOrPlayAll(false)
                .addToWishList(false)
                .selectedIndex(position)
                .trackId(track.getCode())
                .removeFromWishList(true)
                .titleStr(track.getTitle())
                .goToLabel(!eMusic.isOfflineMode())
                .goToAlbum(!eMusic.isOfflineMode())
                .releaseId(track.getRelease().getCode())
                .subtitleStr(track.getArtist().getName())
                .artistId(track.getArtist().getCode())
                .build();
        dialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseDialog dialog, int selectedIndex, int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        mediaManager.playTrack(track);
                        break;
                    case 2:
                        BackgroundExecutor.cancelAll("deleteFromWishList", true);
                        // The item is read with the position captured when the menu opened; the
                        // later removal finds the row again by track.
                        final WishListItem wishListItem = wishlistItemList.get(position);
                        deleteFromWishList(track, wishListItem.getId());
                        break;
                    case 4:
                        AlbumDetailActivity_
                                .intent(context)
                                .localyticsReferral("Track More Options")
                                .release(track.getRelease())
                                .start();
                        break;
                    case 5:
                        ArtistDetailActivity_
                                .intent(context)
                                .artistId(track.getArtist().getCode())
                                .start();
                        break;
                    case 6:
                        if (track.getRelease().getLabel() != null)
                            LabelDetailActivity_
                                    .intent(context)
                                    .labelId(track.getRelease().getLabel().getCode())
                                    .start();
                        break;
                }
                dialog.dismiss();
            }
        });

        if (!fragmentManager.isDestroyed()) {
            try {
                dialog.show(fragmentManager, "more_options_dialog");
            } catch (IllegalStateException e) {
            }
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows a progress dialog, asks the controller to delete the item, and treats a not-found
     * answer like success, since either way the item is gone from the wish list. On success a
     * change event is posted for other screens and the row is removed. A null response or any
     * other failure only shows the error message, which also dismisses the progress dialog.
     */
    void deleteFromWishList(final Track track, final Long wishListItemId) {
        showProgress(String.format(removingFromWishList, track.getTitle()));
        DeleteWishListItemRequest deleteWishListItemRequest = new DeleteWishListItemRequest();
        deleteWishListItemRequest.setWishlistItemId(wishListItemId);
        CommonResponse commonResponse = wishListController.deleteWishListItem(deleteWishListItemRequest);
        if (commonResponse != null &&
                (commonResponse.getResponseStatus() == ResponseStatus.SUCCESS
                        || commonResponse.getResponseText() == ResponseText.WISHLIST_ITEM_NOT_FOUND)) {
            RxBus.post(new WishListChangedEvent(wishListItemId, WishListChangedEvent.Action.REMOVED));
            // Finds the row through the track index. Both lists lose the same index to keep them
            // in step.
            // RecyclerView change notifications must run on the main thread, and this method can
            // be running on a background task.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Looking up the track when this runs, rather than using a stored position,
                    // handles rows that moved or were already removed; -1 means there is nothing
                    // to do.
                    final int indexOf = tracksList.indexOf(track);
                    if (indexOf == -1) {
                        return;
                    }
                    tracksList.remove(indexOf);
                    wishlistItemList.remove(indexOf);
                    // Keeps playingIndex on the same track. With the player on row 5, removing row
                    // 2 makes it 4, removing row 5 makes it -1, and removing row 7 leaves it at 5.
                    if (indexOf < playingIndex) {
                        playingIndex--;
                    } else if (indexOf == playingIndex) {
                        playingIndex = -1;
                    }
                    notifyItemRemoved(indexOf);
                }
            });
            // The success message is shown right after the removal is posted, without waiting for
            // it to run.
            showMessage(String.format(removedFromWishList, track.getTitle()));
        } else {
            showMessage(String.format(errorRemovingFromWishList, track.getTitle()));
        }
    }

    /**
     * Not cancelable, so the user waits until showMessage dismisses it.
     */
    void showProgress(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Dismisses any progress dialog and shows a long snackbar on the activity's content view. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    void showMessage(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Activity activity = (Activity) context;
        Snackbar.make(activity.getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Plays the track of the given row; a position outside the list throws
     * IndexOutOfBoundsException, which the row click handler catches.
     */
    private void playTrack(int position) {
        Track track = wishlistItemList.get(position).getTrack();
        mediaManager.playTrack(track);
    }

    /**
     * Looks up the track row's views once. The buy button, sale label and number are hidden here,
     * and onBindViewHolder never makes them visible again.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public AppCompatButton free, buy;
        public ImageView cover;
        public TextView title;
        public TextView artist;
        public TextView length;
        public RelativeLayout leftContainer;
        public LinearLayout textContainer;
        public ImageView reorder, more, downloadStatus, downloadProgress, whitePlayingIcon;
        public TextView number, sale;
        public View layer;
        public View view;
        public Context context;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.view = view;
            this.context = context;
            buy = (AppCompatButton) view.findViewById(R.id.buy);
            free = (AppCompatButton) view.findViewById(R.id.free);
            more = (ImageView) view.findViewById(R.id.more);
            sale = (TextView) view.findViewById(R.id.sale);
            cover = (ImageView) view.findViewById(R.id.cover_thumb);
            title = (TextView) view.findViewById(R.id.title);
            layer = (View) view.findViewById(R.id.layer);
            length = (TextView) view.findViewById(R.id.length);
            number = (TextView) view.findViewById(R.id.number);
            artist = (TextView) view.findViewById(R.id.artist);
            reorder = (ImageView) view.findViewById(R.id.reorder);
            leftContainer = (RelativeLayout) view.findViewById(R.id.left_container);
            textContainer = (LinearLayout) view.findViewById(R.id.text_container);
            downloadStatus = (ImageView) view.findViewById(R.id.download_status);
            downloadProgress = (ImageView) view.findViewById(R.id.download_progress);
            whitePlayingIcon = (ImageView) view.findViewById(R.id.white_playing_icon);

            buy.setVisibility(View.GONE);
            sale.setVisibility(View.GONE);
            number.setVisibility(View.GONE);

            // getAdapterPosition returns -1 while a row is being removed or is not yet laid out. A
            // list lookup with -1 throws the exception caught here, so such clicks do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        playTrack(getAdapterPosition());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the options menu only after setFragmentManager has been called. The cover URL
            // gets the same width as in onBindViewHolder.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (WishlistTrackAdapter.this.fragmentManager != null) {
                            WishListItem wishListItem = wishlistItemList.get(getAdapterPosition());
                            Track track = wishListItem.getTrack();
                            String coverUrl = null;
                            if (track.getCoverUrl() != null) {
                                coverUrl = track.getCoverUrl().concat("&width=").concat("300");
                            }
                            showMoreOptionsMenu(track, coverUrl, getAdapterPosition());
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
