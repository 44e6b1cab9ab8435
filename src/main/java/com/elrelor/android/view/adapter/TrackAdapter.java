package com.elrelor.android.view.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.controller.request.ChangeUserTrackPositionRequest;
import com.elrelor.android.controller.request.DeleteUserPlaylistTrackRequest;
import com.elrelor.android.controller.request.DeleteWishListItemRequest;
import com.elrelor.android.controller.request.GetTrackStatusRequest;
import com.elrelor.android.controller.request.PurchaseTrackRequest;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetTrackStatusResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.TrackDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AddToPlaylistActivity_;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryArtistDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryPlaylistDetailActivity;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.adapter.helper.ItemTouchHelperAdapter;
import com.elrelor.android.view.adapter.helper.ItemTouchHelperViewHolder;
import com.elrelor.android.view.adapter.helper.OnStartDragListener;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog_;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog_;
import com.elrelor.android.view.dialog.DeleteDialog;
import com.elrelor.android.view.dialog.DeleteDialog_;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.OopsDialog;
import com.elrelor.android.view.dialog.OopsDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;
import com.elrelor.android.view.dialog.WishListDialog_;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Besides binding rows, the adapter takes drag-and-drop callbacks through ItemTouchHelperAdapter.
 * A move swaps entries in both userPlaylistTrackList and userTrackList, and a swipe removes from
 * userTrackList only. Because of this, playlist screens must keep the two lists the same length
 * and aligned index by index, or the swap throws.
 */
public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperAdapter {

    /**
     * View type constants. getItemViewType returns them and onCreateViewHolder switches on them to
     * pick a layout and holder class. Any other value makes onCreateViewHolder return null, so new
     * row kinds need entries in both methods.
     */
    private static final int TRACK_ITEM = 0;
    private static final int PROMO_ITEM = 1;
    private static final int DISC_LABEL_ITEM = 2;

    /**
     * Records playlist plays from playTrack and from the library menu's play action.
     */
    LocalyticsReporter localyticsReporter;

    /**
     * Receives click events for catalog row taps and for playback starts in playTrack.
     */
    GoogleAnalyticsReporter googleAnalyticsReporter;

    /**
     * Looks up stored user tracks for the more-options menu and lists the user tracks that sit on
     * offline playlists, which blocks removal from the device.
     */
    LibraryDAO libraryDAO;

    /**
     * getUser() returning null is treated as signed out by the buy, free and wish-list actions,
     * which then open the sign-in screen.
     */
    AccountDAO accountDAO;

    /**
     * Shared player facade. Binding reads its current SongPlayer to highlight the playing row, and
     * every play action and download queueing goes through it.
     */
    MediaManager mediaManager;

    /**
     * Supplies the purchase and track-status calls made by purchaseTrack and loadMenu.
     */
    CatalogController catalogController;

    /**
     * Removes a downloaded user track's files when the menu's remove-from-device action runs.
     */
    LibraryUtils libraryUtils;

    LocalStatisticsReporter localStatisticsReporter;

    AccountController accountController;

    /**
     * Read only for the shuffle flag, which is reported with playlist plays.
     */
    SharedPreferencesHelper userPrefs;

    WishListController wishListController;

    UserPlaylistController userPlaylistController;

    SubscriptionController subscriptionController;

    /**
     * Only isOfflineMode and isDownloadedOnly are read from it. Offline mode disables most menu
     * actions and shows a no-connection snackbar instead; downloaded-only mode makes a removed
     * download drop out of the list.
     */
    eMusic eMusic;

    /**
     * Text of the sale badge when the SD member price is not zero. freeText replaces it when the
     * price parses to zero.
     */
    String saleText;

    Context context;

    /**
     * Format string with one %s placeholder, filled with the track title by purchaseTrack before
     * the progress dialog opens. The successfully-added and wish-list strings below are filled the
     * same way. The already-owned and unexpected-error strings are shown as they are.
     */
    String addingToYourCollection;

    String successfullyAddedToYourCollection;

    String youAlreadyOwnThisTrack;

    String unexpectedErrorTryAgain;

    String removingFromWishList;

    String removedFromWishList;

    String errorRemovingFromWishList;

    String freeText;

    /**
     * The three backing lists, starting empty rather than null. Each row lookup takes the first
     * non-empty list among trackList, userTrackList and wishListItemList. Most lookups index the
     * chosen list by adapter position, so every position, including inserted label and promo rows,
     * must exist in that list.
     */
    private List<Track> trackList = new ArrayList<>();
    /**
     * Declared with a wildcard, but every read casts its entries to UserTrack. Only UserTrack
     * lists work here, including the label wrappers that setUserTrackList inserts.
     */
    private List<? extends BaseModel> userTrackList = new ArrayList<>();
    private List<WishListItem> wishListItemList = new ArrayList<>();
    /**
     * Parallel to userTrackList on playlist screens: index i in both lists describes the same row.
     * Removal, reordering and playback depend on that alignment.
     */
    private List<UserPlaylistTrack> userPlaylistTrackList = new ArrayList<>();
    /**
     * Holds only the latest dialog opened by showProgress. showMessage and dismissProgress close
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * While true, getItemCount reports six rows that bind as plain track rows with no data,
     * serving as loading placeholders. setDummy(false) must be called before real data can show.
     */
    private boolean dummy = true;
    /**
     * Set to true by setUserTrackList. It switches binding and the menus to library behaviour,
     * which casts userTrackList entries to UserTrack by position.
     */
    private boolean library = false;
    private boolean showMore = true;
    private boolean showCover = true;
    private boolean isSearch = false;
    private boolean showPrice = false;
    private boolean showNumber = true;
    private boolean showLength = false;
    private boolean showReorder = false;
    private boolean roundedCover = false;
    private boolean showArtistName = true;
    /**
     * Whether the library menu offers add-to-playlist. setUserTrackList turns it on and
     * setRemoveFromPlaylist turns it off, so the setter called last decides.
     */
    private boolean addToPlaylist = false;
    private boolean isMyTracksList = false;
    /**
     * Guards loadMenu so a second request is ignored while one is still running.
     */
    private boolean loadingMenu;
    private boolean loadTrackStatus = false;
    private boolean showPromoBanner = false;
    private boolean sequentialNumbering = true;
    private boolean showRedPlayingIcon = false;
    private boolean removeFromPlaylist = false;
    private boolean tapOnCoverOnlyPlays = false;
    private boolean cameFromAlbumDetails = false;
    private boolean showWhitePlayingIcon = false;
    private boolean showRemoveFromWishList = false;
    private boolean isFromSearchQuickResults = false;
    private boolean showRedPlayingIconOnCover = false;
    private boolean playingOrSamplingDisabled = false;
    /**
     * Target index of the latest onItemMove. onItemClear sends it to the server as the moved
     * entry's new position.
     */
    private int toPosition;
    /**
     * Row currently shown as playing, or -1 for none. It is compared with a tapped row to skip
     * restarting the track that is already playing.
     */
    private int playingIndex = -1;
    /**
     * Row that was shown as playing before the latest change. It is refreshed so its highlight can
     * be cleared.
     */
    private int previousPlayingIndex = -1;
    /**
     * Row index of the promo placeholder. It starts at 24, and setTrackList lowers it to the list
     * length when the list is shorter, so a short list gets the promo as its last row.
     */
    private int promoPosition = 24;
    /**
     * Scratch field for the code of the playlist entry that was just dragged, used only by
     * onItemClear.
     */
    private Long code;

    /**
     * Release shown on the screen. setTrackList reads it to decide on disc labels, and
     * showConfirmationPopup reads it for the dialog subtitle, so it must be set before both.
     */
    private Release release;

    /**
     * Download deferred until storage permission is granted. The menu's download action stores it,
     * and runPendingDownload posts it once and clears it.
     */
    private Runnable pendingDownload;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * adapter. runPendingDownload posts to that thread.
     */
    private Handler handler = new Handler();

    /**
     * Library release on the screen. setUserTrackList reads it to decide on disc labels, and
     * playTrack reads it for analytics and to tell library rows from catalog rows.
     */
    private UserRelease userRelease;
    /**
     * Playlist on the screen, or null. Being non-null changes playback to play the whole playlist,
     * removes tap-to-cancel on the download icon, and selects the download icons without a cancel
     * mark.
     */
    private Playlist playlist;
    private FragmentManager fragmentManager;

    private DialogAdapter.OnItemClickListener onDialogItemClickListener;

    private OnItemClickListener onItemClickListener;
    private TrackDownloadManager trackDownloadManager;
    private OnStartDragListener dragStartListener;
    private MyLibraryPlaylistDetailActivity.UserPlaylistTrackClickListener userPlaylistTrackClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only track rows get a holder that binds data. Promo and disc-label holders get their
        // content from the layout plus, for disc labels, the text set in onBindViewHolder.
        switch (viewType) {
            case TRACK_ITEM:
                View trackView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_track, parent, false);
                return new SimpleViewHolder(context, this, trackView, showReorder, showLength,
                        showNumber, showCover, roundedCover, playingOrSamplingDisabled);
            case PROMO_ITEM:
                View promoView = LayoutInflater.from(context)
                                               .inflate(R.layout.list_item_extra_credit_promo,
                                                        parent,
                                                        false);
                return new PromoViewHolder(context, promoView, fragmentManager);
            case DISC_LABEL_ITEM:
                View discLabelView = LayoutInflater.from(context)
                                                   .inflate(R.layout.list_item_disc_number_label,
                                                            parent,
                                                            false);
                return new DiscNumberLabelViewHolder(context, discLabelView);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The promo check comes first because the placeholder at promoPosition is an empty Track,
        // which should never be read as a disc label.
        if(showPromoBanner && position == promoPosition) {
            return PROMO_ITEM;
        }
        // Placeholder rows in dummy mode never read the lists, which may still be empty at that
        // point.
        if(!dummy) {
            Track track;

            // Uses the same list order as onBindViewHolder, so a row classed as a disc label here
            // is also bound as one there.
            if(trackList != null && !trackList.isEmpty()) {
                track = trackList.get(position);
            }
            else if(userTrackList != null && !userTrackList.isEmpty()) {
                UserTrack userTrack = (UserTrack) userTrackList.get(position);
                track = userTrack.getTrack();
            }
            else {
                track = wishListItemList.get(position).getTrack();
            }
            if(track.isDiscNumberLabel()) {
                return DISC_LABEL_ITEM;
            }
        }
        return TRACK_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only track rows and disc-label rows are bound. Promo rows keep their inflated layout,
        // and dummy placeholders skip binding completely.
        if(holder instanceof SimpleViewHolder) {
            if(!dummy) {
                final Track track;
                if(trackList != null && !trackList.isEmpty()) {
                    track = trackList.get(position);
                }
                else if(userTrackList != null && !userTrackList.isEmpty()) {
                    UserTrack userTrack = (UserTrack) userTrackList.get(position);
                    track = userTrack.getTrack();
                }
                else {
                    track = wishListItemList.get(position).getTrack();
                }
                final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
                // Playing-state icons are decided only when the player holds a track. With no
                // track, the else branch resets the row to its idle look: number shown if enabled,
                // all playing icons hidden and the title in the normal color.
                if(mediaManager.getSongPlayer() != null
                        && mediaManager.getSongPlayer().getTrack() != null) {
                    // The highlight is applied only for library lists or while a sample is
                    // playing. In other cases this whole block is skipped and the row keeps
                    // whatever playing-state views it already had.
                    if(isLibrary() || mediaManager.isSampling()) {

                        // Loading through the application context keeps these icon requests
                        // separate from the activity's lifecycle.
                        RequestManager requestManager = Glide.with(context.getApplicationContext());

                        // All three icons get either the animated or the static drawable according
                        // to the player state. The visibility logic below then picks which icon is
                        // shown, so a paused track keeps its highlight but shows a still icon.
                        if(mediaManager.getSongPlayer().getState() == SongPlayer.State.PLAYING) {

                            requestManager.load(R.drawable.playing_animation)
                                          .into(simpleViewHolder.redPlayingIcon);
                            requestManager.load(R.drawable.playing_animation)
                                          .into(simpleViewHolder.redPlayingIconOnCover);
                            requestManager.load(R.drawable.playing_sample_animation)
                                          .into(simpleViewHolder.whitePlayingIcon);

                        }
                        else {
                            requestManager.load(R.drawable.start_state)
                                          .into(simpleViewHolder.redPlayingIcon);
                            requestManager.load(R.drawable.start_state)
                                          .into(simpleViewHolder.redPlayingIconOnCover);
                            requestManager.load(R.drawable.start_state_sample)
                                          .into(simpleViewHolder.whitePlayingIcon);
                        }

                        // On playlist screens the match is on playlist-entry id, not track code.
                        // If the same track appears twice in a playlist, only the entry actually
                        // being played is highlighted. For example, with entries coded 10 and 11
                        // both holding track 42, playing entry 11 highlights only row 11.
                        boolean isPlaying = false;
                        if(userPlaylistTrackList != null && !userPlaylistTrackList.isEmpty()) {
                            UserPlaylistTrack userPlaylistTrack = userPlaylistTrackList.get(position);
                            if(mediaManager.getSongPlayer().getUserTrack() != null) {
                                Long songPlayerCode =
                                        mediaManager.getSongPlayer()
                                                    .getUserTrack()
                                                    .getUserTrackPlaylistId();
                                isPlaying = userPlaylistTrack.getCode().equals(songPlayerCode);
                            }
                        }
                        else {
                            // Outside playlists, rows match by track code compared as int values.
                            // A row whose track code is 42 is highlighted when the player's track
                            // code is also 42.
                            isPlaying = (track != null && mediaManager.getSongPlayer().getTrack() != null) &&
                                    (track.getCode().intValue()
                                            == mediaManager.getSongPlayer().getTrack().getCode().intValue());
                        }

                        // Icon precedence is red-on-cover, then red, then white. When all three
                        // flags are false, the overlay layer and red title still appear but no
                        // playing icon is changed.
                        if(isPlaying) {
                            simpleViewHolder.layer.setVisibility(View.VISIBLE);

                            if(showRedPlayingIconOnCover) {
                                simpleViewHolder.number.setVisibility(View.GONE);
                                simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
                                simpleViewHolder.redPlayingIcon.setVisibility(View.GONE);
                                simpleViewHolder.redPlayingIconOnCover.setVisibility(View.VISIBLE);
                            }
                            else if(showRedPlayingIcon) {
                                simpleViewHolder.number.setVisibility(View.GONE);
                                simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
                                simpleViewHolder.redPlayingIcon.setVisibility(View.VISIBLE);
                            }
                            else if(showWhitePlayingIcon) {
                                // The white icon can sit next to the track number, so the number
                                // stays visible whenever numbering is enabled, unlike the red
                                // variants, which replace it.
                                if(showNumber) {
                                    simpleViewHolder.number.setVisibility(View.VISIBLE);
                                }
                                else {
                                    simpleViewHolder.number.setVisibility(View.GONE);
                                }
                                simpleViewHolder.redPlayingIcon.setVisibility(View.GONE);
                                simpleViewHolder.redPlayingIconOnCover.setVisibility(View.GONE);
                                simpleViewHolder.whitePlayingIcon.setVisibility(View.VISIBLE);
                            }

                            simpleViewHolder.title.setTextColor(context.getResources()
                                    .getColor(R.color.emusic_red));
                        }
                        else {
                            simpleViewHolder.layer.setVisibility(View.GONE);
                            if(showNumber) {
                                simpleViewHolder.number.setVisibility(View.VISIBLE);
                            }
                            else {
                                simpleViewHolder.number.setVisibility(View.GONE);
                            }
                            simpleViewHolder.redPlayingIcon.setVisibility(View.GONE);
                            simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
                            simpleViewHolder.redPlayingIconOnCover.setVisibility(View.GONE);
                            simpleViewHolder.title.setTextColor(context.getResources()
                                    .getColor(R.color.light_black));
                        }
                    }
                }
                else {
                    simpleViewHolder.layer.setVisibility(View.GONE);
                    if(showNumber) {
                        simpleViewHolder.number.setVisibility(View.VISIBLE);
                    }
                    else {
                        simpleViewHolder.number.setVisibility(View.GONE);
                    }
                    simpleViewHolder.redPlayingIcon.setVisibility(View.GONE);
                    simpleViewHolder.whitePlayingIcon.setVisibility(View.GONE);
                    simpleViewHolder.redPlayingIconOnCover.setVisibility(View.GONE);
                    simpleViewHolder.title.setTextColor(context.getResources()
                            .getColor(R.color.light_black));
                }

                // Fonts are applied on every bind, not once per holder.
                Utils.setFont(simpleViewHolder.buy, "MaisonNeue-Bold.otf");
                Utils.setFont(simpleViewHolder.sale, "MaisonNeue-Bold.otf");
                Utils.setFont(simpleViewHolder.title, "MaisonNeue-Medium.otf");
                Utils.setFont(simpleViewHolder.number, "MaisonNeue-Medium.otf");
                Utils.setFont(simpleViewHolder.artist, "MaisonNeue-Medium.otf");
                Utils.setFont(simpleViewHolder.length, "MaisonNeue-Medium.otf");

                if(showCover) {
                    simpleViewHolder.leftContainer.setVisibility(View.VISIBLE);
                }
                else {
                    simpleViewHolder.leftContainer.setVisibility(View.GONE);
                }

                if(showLength) {
                    simpleViewHolder.length.setVisibility(View.VISIBLE);
                }
                else {
                    simpleViewHolder.length.setVisibility(View.GONE);
                }

                // A new touch listener replaces the old one on every bind, so it always captures
                // the holder being bound. Returning false leaves the touch unconsumed, so other
                // listeners still see it.
                if(showReorder) {
                    simpleViewHolder.reorder.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(final View v, final MotionEvent event) {
                            if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                if(dragStartListener != null) {
                                    dragStartListener.onStartDrag(simpleViewHolder);
                                }
                            }
                            return false;
                        }
                    });
                    simpleViewHolder.reorder.setVisibility(View.VISIBLE);
                }
                else {
                    simpleViewHolder.reorder.setVisibility(View.GONE);
                }

                // Sequential numbering shows position + 1, so the first row shows 1. Disc-label
                // and promo rows take positions too and shift the numbers after them. Album
                // numbering shows the track's own number, or "-" when it is null or 0.
                if(showNumber) {
                    if(sequentialNumbering) {
                        simpleViewHolder.number.setText(String.valueOf(position + 1));
                    }
                    else {
                        if(track.getTrackNumber() != null && track.getTrackNumber() != 0) {
                            simpleViewHolder.number.setText(String.valueOf(track.getTrackNumber()));
                        }
                        else {
                            simpleViewHolder.number.setText("-");
                        }
                    }
                }

                // Search rows get a fixed start margin on the text block. The layout params are
                // changed in place and then set again so the view picks up the change.
                if(isSearch) {
                    RelativeLayout.LayoutParams layoutParams
                            = (RelativeLayout.LayoutParams)
                            simpleViewHolder.textContainer.getLayoutParams();
                    layoutParams.setMarginStart(context.getResources().
                            getDimensionPixelSize(R.dimen.two));
                    simpleViewHolder.textContainer.setLayoutParams(layoutParams);
                }

                simpleViewHolder.title.setText(track.getTitle());
                simpleViewHolder.length.setText(Utils.formatSecondsToMinutesAndSeconds(
                        track.getDurationInSeconds().intValue()));

                // The second text line shows the artist name, or the release title when artist
                // names are hidden. In library mode both come from the UserTrack at this position,
                // and a missing artist gives an empty line instead of an exception.
                if(showArtistName) {
                    if(library) {
                        UserTrack userTrack = (UserTrack) userTrackList.get(position);
                        Track t = userTrack.getTrack();
                        Artist artist = t.getArtist();
                        if(artist != null) {
                            simpleViewHolder.artist.setText(artist.getName());
                        }
                        else {
                            simpleViewHolder.artist.setText("");
                        }
                    }
                    else {
                        simpleViewHolder.artist.setText(track.getArtist().getName());
                    }
                }
                else {
                    if(library) {
                        UserTrack userTrack = (UserTrack) userTrackList.get(position);
                        simpleViewHolder.artist.setText(userTrack.getUserRelease()
                                .getRelease()
                                .getTitle());
                    }
                    else {
                        simpleViewHolder.artist.setText(track.getRelease().getTitle());
                    }
                }

                // A width query parameter is added with '&', so cover URLs are expected to already
                // carry a query string. For example, "…/cover?id=7" becomes
                // "…/cover?id=7&width=300".
                String resizedCoverUrl = null;

                if(track.getCoverUrl() != null) {
                    resizedCoverUrl = track.getCoverUrl()
                                           .concat("&width=")
                                           .concat("300");
                }

                if(resizedCoverUrl != null && showCover) {
                    RequestBuilder<Bitmap> builder = Glide.with(context)
                                                          .asBitmap()
                                                          .load(resizedCoverUrl);
                    // For rounded covers the listener builds a RoundedBitmapDrawable with radius 8
                    // and sets it on the view itself. Returning true stops Glide from then setting
                    // the plain bitmap over it. Returning false on failure leaves Glide's normal
                    // failure handling in place.
                    if(simpleViewHolder.rounded) {
                        builder.listener(
                                new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e,
                                                                Object model,
                                                                Target<Bitmap> target,
                                                                boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            Bitmap resource,
                                            Object model,
                                            Target<Bitmap> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {

                                        RoundedBitmapDrawable drawable =
                                                RoundedBitmapDrawableFactory.create(
                                                        context.getResources(),
                                                        resource);
                                        drawable.setCornerRadius(8);
                                        simpleViewHolder.cover.setImageDrawable(drawable);
                                        return true;
                                    }
                                });
                    }

                    builder.into(simpleViewHolder.cover);
                } else if (showCover) {
                    Glide.with(context).clear(simpleViewHolder.cover);
                    simpleViewHolder.cover.setImageDrawable(null);
                }

                // This is only the default. The ownership and download-status branches below can
                // show or hide the more button again for owned and library tracks.
                simpleViewHolder.more.setVisibility(showMore ? View.VISIBLE : View.GONE);

                // The sale badge starts hidden on every bind, and only the on-sale price branch
                // shows it. The branches then go in order: owned hides buy and free, daily
                // download shows only the free button, a non-purchasable track shows a disabled
                // "Album Only" label, and all others show the SD price.
                simpleViewHolder.sale.setVisibility(View.GONE);
                if(track.isTrackOwned()) {
                    simpleViewHolder.buy.setVisibility(View.GONE);
                    simpleViewHolder.free.setVisibility(View.GONE);
                    simpleViewHolder.more.setVisibility(View.VISIBLE);
                }
                else if(track.isDailyDownload()) {
                    simpleViewHolder.buy.setVisibility(View.GONE);
                    simpleViewHolder.free.setVisibility(View.VISIBLE);
                }
                else if(!track.isPurchasable()) {
                    simpleViewHolder.buy.setEnabled(false);
                    simpleViewHolder.buy.setText("Album Only");
                    simpleViewHolder.buy.setVisibility(showPrice ? View.VISIBLE : View.GONE);
                    simpleViewHolder.buy.setBackgroundResource(0);
                    simpleViewHolder.buy.setTextColor(context.getResources()
                            .getColor(R.color.divider_gray));
                    simpleViewHolder.free.setVisibility(View.GONE);
                }
                else {
                    // Prices shown here come from the SD quality entry of the pricing map. This
                    // branch expects that entry to exist; the buy click handler also checks it for
                    // null.
                    FormatPricing sdPricing = (FormatPricing) track.getPricingMap().get(Quality.SD.getName());
                    String price = sdPricing.getMemberPrice();

                    if(sdPricing.isOnSale()) {
                        String sale;
                        // The sale badge shows the free text when the member price parses to zero.
                        // For example, "0.00" gives 0 and shows freeText, while "0.99" shows
                        // saleText.
                        if (price != null && !price.isEmpty() && Float.valueOf(price) == 0) {
                            sale = freeText;
                        }
                        else {
                            sale = saleText;
                        }
                        simpleViewHolder.sale.setText(sale);
                        simpleViewHolder.sale.setVisibility(View.VISIBLE);
                    }

                    simpleViewHolder.buy.setEnabled(true);
                    simpleViewHolder.buy.setVisibility(showPrice ? View.VISIBLE : View.GONE);
                    // The symbol comes from the ISO currency code and is prefixed to the price
                    // string. In a US locale, "USD" with "0.99" displays as "$0.99".
                    Currency currency = Currency.getInstance(sdPricing.getCurrency());
                    String symbol = currency.getSymbol();
                    simpleViewHolder.buy.setText(symbol.concat(price));
                    simpleViewHolder.buy.setTextColor(context.getResources()
                            .getColor(R.color.emusic_red));
                    simpleViewHolder.buy
                            .setBackgroundResource(R.drawable.outlined_red_button);

                    simpleViewHolder.free.setVisibility(View.GONE);
                }

                // The UserTrack at this position is read whenever the user-track list has entries.
                // Download state is drawn only in library mode and is hidden everywhere else.
                UserTrack ut = null;
                if(userTrackList.size() > 0) {
                    ut = (UserTrack) userTrackList.get(position);
                }
                if(library) {
                    if(ut != null) {
                        if(ut.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                            simpleViewHolder.more.setVisibility(View.VISIBLE);
                            simpleViewHolder.downloadStatus.setVisibility(View.VISIBLE);
                            // A progress of 100 marks a download that just finished. The row shows
                            // the completion icon, waits one second, fades it out over 1.5 seconds
                            // and keeps it hidden (fill-after). Progress is then reset to 0 so
                            // later binds of this row skip the fade.
                            if(ut.getDownloadProgress() == 100) {
                                simpleViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                        .ic_download_complete);
                                // Fade out the completion icon once
                                simpleViewHolder.animation = new AlphaAnimation(
                                        1.0f, 0.0f);
                                simpleViewHolder.animation.setDuration(1500);
                                simpleViewHolder.animation.setFillAfter(true);
                                simpleViewHolder.animation.setStartOffset(1000);
                                simpleViewHolder.downloadProgress.startAnimation(
                                        simpleViewHolder.animation);
                                ut.setDownloadProgress(0);
                            }
                            else {
                                simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                            }
                        }
                        else if(ut.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
                            simpleViewHolder.more.setVisibility(View.VISIBLE);
                            simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                            simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                        }
                        else if(ut.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                            // While downloading, the more button is hidden and one of eight
                            // progress frames is shown. The frame boundaries are 12, 24, 36, 48,
                            // 70, 82 and 94 percent, so 50 shows frame 05 and anything from 94 up
                            // shows frame 08. Playlist screens use the icons without a cancel
                            // mark, because tapping the icon cancels only outside playlists.
                            simpleViewHolder.more.setVisibility(View.GONE);
                            simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                            simpleViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                            float progress = ut.getDownloadProgress();
                            if(progress < 12) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_01);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_01);
                                }
                            }
                            else if(progress >= 12 && progress < 24) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_02);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_02);
                                }
                            }
                            else if(progress >= 24 && progress < 36) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_03);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_03);
                                }
                            }
                            else if(progress >= 36 && progress < 48) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_04);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_04);
                                }
                            }
                            else if(progress >= 48 && progress < 70) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_05);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_05);
                                }
                            }
                            else if(progress >= 70 && progress < 82) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_06);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_06);
                                }
                            }
                            else if(progress >= 82 && progress < 94) {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_07);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_07);
                                }
                            }
                            else {
                                if(playlist == null) {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_08);
                                }
                                else {
                                    simpleViewHolder.downloadProgress.setImageResource(R.drawable
                                            .ic_downloading_no_x_08);
                                }
                            }
                        }
                    }
                    else {
                        simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                        simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                    }
                }
                else {
                    simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                    simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                }
            }
        }
        else {
            // Disc labels show "Disc N", or "No Disc" when the number is null, which setTrackList
            // and setUserTrackList use for tracks without a disc number. The top divider appears
            // only above disc 0 or 1.
            if(holder instanceof DiscNumberLabelViewHolder) {
                DiscNumberLabelViewHolder discNumberLabelViewHolder =
                        (DiscNumberLabelViewHolder) holder;

                Track discLabel;
                if(trackList != null && !trackList.isEmpty()) {
                    discLabel = trackList.get(position);
                }
                else if(userTrackList != null && !userTrackList.isEmpty()) {
                    UserTrack userTrack = (UserTrack) userTrackList.get(position);
                    discLabel = userTrack.getTrack();
                }
                else {
                    discLabel = wishListItemList.get(position).getTrack();
                }

                Integer discNumber = discLabel.getDiscNumber();

                if(discNumber == null) {
                    discNumberLabelViewHolder.discNumberLabel.setText(
                            "No Disc");
                }
                else {
                    discNumberLabelViewHolder.discNumberLabel.setText(String.format("Disc %s",
                                                                                    String.valueOf(
                                                                                            discNumber)));
                }

                if(discNumber != null &&
                        (discNumber == 1 ||
                        discNumber == 0)) {
                    discNumberLabelViewHolder.topDivider.setVisibility(View.VISIBLE);
                }
                else {
                    discNumberLabelViewHolder.topDivider.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Shown when a downloaded track cannot be removed from the device because it belongs to an
     * offline playlist.
     */
    public void showWarningDialog() {
        OopsDialog oopsDialog = OopsDialog_.builder().build();
        oopsDialog.setMessage(R.string.cant_remove_all_playlist_files_message);
        oopsDialog.show(fragmentManager, "warning_dialog");
    }

    @Override
    public int getItemCount() {
        // While dummy, a fixed six placeholder rows are reported. Otherwise the count comes from
        // the last non-empty list in the order trackList, userTrackList, wishListItemList. With
        // all three empty the count is 0.
        int count = 0;
        if(dummy) {
            count = 6;
        }
        else {
            if(trackList != null && !trackList.isEmpty()) {
                count = trackList.size();
            }
            if(userTrackList != null && !userTrackList.isEmpty()) {
                count = userTrackList.size();
            }
            if(wishListItemList != null && !wishListItemList.isEmpty()) {
                count = wishListItemList.size();
            }
        }
        return count;
    }

    /**
     * Depends on the user-track list having entries, not on the library flag. A library screen
     * with no tracks yet reports false.
     */
    public boolean isLibrary() {
        return userTrackList != null && !userTrackList.isEmpty();
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        // The index is stored so onItemClear can report the final position. Both lists are swapped
        // to keep them aligned, and the notification is posted to the main looper so it is not
        // sent in the middle of the current touch callback. Returning true tells the touch helper
        // that the move was accepted.
        this.toPosition = toPosition;
        Collections.swap(userPlaylistTrackList, fromPosition, toPosition);
        Collections.swap(userTrackList, fromPosition, toPosition);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Swipe dismissal removes from userTrackList only. It does not touch the server or the
        // playlist entries.
        userTrackList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Shows a blocking progress dialog, then reads the purchase result straight from the
     * controller. Success posts a TrackPurchasedEvent and a success message; an already-owned
     * response gets its own message; a null response or any other failure gets the generic error.
     * showMessage closes the progress dialog on every path.
     */
    void purchaseTrack(final Track t) {
        showProgress(String.format(addingToYourCollection, t.getTitle()));
        PurchaseTrackRequest purchaseTrackRequest =
                new PurchaseTrackRequest(t.getCode(), Quality.SD, true);
        CatalogResponse purchaseTrackResponse =
                catalogController.purchaseTrack(purchaseTrackRequest);

        if(purchaseTrackResponse != null
                && purchaseTrackResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            RxBus.post(new TrackPurchasedEvent(t,
                                               t.getRelease(),
                                               purchaseTrackResponse.getResponseStatus(),
                                               purchaseTrackResponse.getResponseText(),
                                               null));
            showMessage(String.format(successfullyAddedToYourCollection,
                                      t.getTitle()));
        }
        else if(purchaseTrackResponse != null
                && purchaseTrackResponse.getResponseText()
                == ResponseText.TRACK_ALREADY_OWNED) {
            showMessage(youAlreadyOwnThisTrack);
        }
        else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    /**
     * A WISHLIST_ITEM_NOT_FOUND response counts as success, so removing an item already gone from
     * the server still posts REMOVED and lets the screens drop it.
     */
    void deleteFromWishList(Track track, Long wishListItemId) {
        showProgress(String.format(removingFromWishList, track.getTitle()));
        DeleteWishListItemRequest deleteWishListItemRequest = new DeleteWishListItemRequest();
        deleteWishListItemRequest.setWishlistItemId(wishListItemId);
        CommonResponse deleteWishListItemResponse =
                wishListController.deleteWishListItem(deleteWishListItemRequest);

        if(deleteWishListItemResponse != null
                && (deleteWishListItemResponse.getResponseStatus() == ResponseStatus.SUCCESS
                || deleteWishListItemResponse.getResponseText() ==
                ResponseText.WISHLIST_ITEM_NOT_FOUND)) {

            RxBus.post(new WishListChangedEvent(wishListItemId, WishListChangedEvent.Action.REMOVED));
            showMessage(String.format(removedFromWishList, track.getTitle()));
        }
        else {
            showMessage(String.format(errorRemovingFromWishList, track.getTitle()));
        }
    }

    /**
     * The loadingMenu flag drops repeated taps while a status request is in progress. Ownership is
     * updated only on a successful response. The menu opens either way and uses the track's
     * current owned flag when the request fails.
     */
    void loadMenu(Track t, String coverUrl, int position) {
        if(!loadingMenu) {
            loadingMenu = true;
            GetTrackStatusRequest trackStatusRequest = new GetTrackStatusRequest(t.getCode());
            GetTrackStatusResponse trackStatusResponse = (GetTrackStatusResponse)
                    catalogController.getTrackStatus(trackStatusRequest);

            if(trackStatusResponse != null
                    && trackStatusResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                t.setTrackOwned(trackStatusResponse.isTrackOwned());
            }

            showMoreOptionsMenu(t, coverUrl, position);
            loadingMenu = false;
        }
    }

    /**
     * Local state changes only after the server confirms. Then the row is removed from both lists,
     * the playing index is recomputed for the shifted rows, and a PlaylistChangedEvent is posted
     * with a full refresh.
     */
    void deleteUserPlaylistTrack(UserPlaylistTrack userPlaylistTrack, int position) {
        DeleteUserPlaylistTrackRequest deleteUserPlaylistTrackRequest =
                new DeleteUserPlaylistTrackRequest(userPlaylistTrack.getCode());
        CommonResponse deleteTrackFromPlaylistResponse = userPlaylistController.deleteUserPlaylistTrack(
                deleteUserPlaylistTrackRequest);

        if(deleteTrackFromPlaylistResponse != null
                && deleteTrackFromPlaylistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            updatePlaylistDeletion(position, userPlaylistTrack);
            loadIndexes();
            updateAdapter(userPlaylistTrack);
        }
    }

    /**
     * Removes the same index from both lists to keep them aligned. The stored row is deleted only
     * when it has a local id, meaning it was saved before.
     */
    void updatePlaylistDeletion(int position, UserPlaylistTrack userPlaylistTrack) {
        userTrackList.remove(position);
        userPlaylistTrackList.remove(position);

        if(userPlaylistTrack != null && userPlaylistTrack.getId() != null) {
            userPlaylistTrack.delete();
        }
    }

    /**
     * Sends the entry's new index to the server. The response is not checked, so the local order
     * stays as dragged whatever the result.
     */
    void changeUserTrackPosition(Long code, int position) {
        ChangeUserTrackPositionRequest request = new ChangeUserTrackPositionRequest(
                code,
                position);
        userPlaylistController.changeUserTrackPosition(request);
    }

    void showNoPurchaseAllowedDialog() {
        PurchaseNotAllowedDialog_.builder()
                .build()
                .show(fragmentManager, "purchase_not_allowed");
    }

    /**
     * A full refresh follows the deletion because removing a row shifts every position after it,
     * including the numbering.
     */
    void updateAdapter(UserPlaylistTrack track) {
        RxBus.post(new PlaylistChangedEvent(track, PlaylistChangedEvent.Action.TRACK_REMOVED));
        notifyDataSetChanged();
    }

    void showMoreOptionsMenu(final Track t, final String coverUrl, final int position) {
        // Catalog menu. Label navigation is offered only online, and album navigation is hidden
        // when the screen is already an album page.
        MoreOptionsDialog_.FragmentBuilder_ builder = MoreOptionsDialog_.builder()
                                                                       .selectedIndex(position)
                                                                       .library(false)
                                                                       .trackId(t.getCode())
                                                                       .titleStr(t.getTitle())
                                                                       .coverUrl(coverUrl)
                                                                       .playOrPlayAll(false)
                                                                       .goToLabel(!eMusic.isOfflineMode())
                                                                       .goToAlbum(!cameFromAlbumDetails)
                                                                       .releaseId(t.getRelease()
                                                                                   .getCode())
                                                                       .subtitleStr(t.getArtist()
                                                                                     .getName())
                                                                       .artistId(t.getArtist()
                                                                                  .getCode())
                                                                       .removeFromWishList(
                                                                               showRemoveFromWishList);
        MoreOptionsDialog moreOptionsDialog;
        // Adding to the wish list is offered only outside library mode, for tracks not owned, and
        // not on the wish-list screen itself, where removal is offered instead.
        if(!library) {
            moreOptionsDialog = builder.addToWishList(
                    !t.isTrackOwned() && !showRemoveFromWishList).build();
        }
        else {
            moreOptionsDialog = builder.build();
        }

        moreOptionsDialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final BaseDialog dialog, final int selectedIndex, final int
                    pos) {
                // Menu rows are matched by fixed index: 0 plays, 2 changes the wish list, 4 opens
                // the album, 5 the artist and 6 the label. Any other index only closes the dialog.
                switch(pos) {
                    case 0:
                        mediaManager.playTrack(t);
                        break;
                    case 2:
                        // A signed-out user is sent to sign in, with the track and an
                        // add-to-wish-list request passed along. Removal looks up the wish-list
                        // item at the row position captured when the menu opened, after cancelling
                        // any earlier deleteFromWishList tasks.
                        if(accountDAO.getUser() != null) {
                            if(!t.isTrackOwned() && !showRemoveFromWishList) {
                                WishListDialog_.builder()
                                               .track(t)
                                               .coverUrl(coverUrl)
                                               .build()
                                               .show(fragmentManager, "wish_list_dialog");
                            }
                            else if(showRemoveFromWishList) {
                                WishListItem wishListItem = wishListItemList.get(position);
                                BackgroundExecutor.cancelAll("deleteFromWishList", true);
                                deleteFromWishList(t, wishListItem.getId());
                            }
                        }
                        else {
                            NotLoggedInActivity_.intent(context)
                                                .trackId(t.getCode())
                                                .trackTitle(t.getTitle())
                                                .addToWishList(true)
                                                .start();
                        }
                        break;
                    case 4:
                        AlbumDetailActivity_.intent(context)
                                            .localyticsReferral("Track More Options")
                                            .release(t.getRelease())
                                            .start();
                        break;
                    case 5:
                        ArtistDetailActivity_.intent(context)
                                             .artistId(t.getArtist().getCode())
                                             .start();
                        break;
                    case 6:
                        if (t.getRelease().getLabel() != null)
                            LabelDetailActivity_.intent(context)
                                                .labelId(t.getRelease().getLabel().getCode())
                                                .start();
                        break;
                }
                dialog.dismiss();
            }
        });

        // The dialog is not shown once the fragment manager is destroyed. An IllegalStateException
        // from show, which it throws after state has been saved, is ignored and no menu appears.
        if(!fragmentManager.isDestroyed()) {
            try {
                moreOptionsDialog.show(fragmentManager, "more_options_dialog");
            }
            catch(IllegalStateException ignored) {

            }
        }
    }

    /**
     * Decides how a purchase continues. With subscription details: a user who may not buy a plan
     * and has no subscription gets the not-allowed dialog, and everyone else gets the confirmation
     * with the plan's credit mode (credit-based with no plan). Without them: user details lead to a
     * credit-based confirmation; failing that, the plans screen opens if buying a plan is allowed,
     * else the not-allowed dialog. A signed-in user is expected, which the buy click checks first.
     */
    void loadSubscriptionInfo(String coverUrl, Track track, FormatPricing sdPricing) {
        GetSubscriptionDetailsResponse subscriptionDetailsResponse =
                (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
        if(subscriptionDetailsResponse != null
                && subscriptionDetailsResponse.getResponseStatus() ==
                ResponseStatus.SUCCESS) {
            User user = accountDAO.getUser();
            Subscription subscription = subscriptionDetailsResponse.getSubscription();
            // If the details call succeeds but the user has no stored account record, this line
            // throws, because the user is dereferenced before the subscription check.
            if(!user.isSubscriptionPurchaseAllowed() && subscription == null) {
                showNoPurchaseAllowedDialog();
            }
            else {
                // Example: with no subscription the confirmation is credit-based; with a
                // subscription, credit mode follows its plan. The wallet balance shown is the
                // response's available credit.
                showConfirmationPopup(coverUrl,
                                      track,
                                      sdPricing,
                                      subscription == null || subscription.getPlan().isCreditBased(),
                                      subscriptionDetailsResponse.getAvailableCredit());
            }
        }
        else {
            GetUserDetailsResponse userDetailsResponse =
                    (GetUserDetailsResponse) accountController.getUserDetails();
            if(userDetailsResponse != null
                    && userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                showConfirmationPopup(coverUrl,
                                      track,
                                      sdPricing,
                                      true,
                                      userDetailsResponse.getAvailableCredit());
            }
            else if(accountDAO.getUser().isSubscriptionPurchaseAllowed()) {
                PlansListActivity_.intent(context)
                                  .localyticsReferral("Track Purchase")
                                  .isChangePlan(false)
                                  .start();
            }
            else {
                showNoPurchaseAllowedDialog();
            }
        }
    }

    void showConfirmationPopup(String coverUrl, Track track,
                               FormatPricing sdPricing,
                               boolean isCreditBased,
                               String availableCredit) {
        // The subtitle is built from the adapter's release field, not the track's release, and
        // joined as "title - artist". The wallet balance is parsed with Double.parseDouble, so a
        // null credit throws NullPointerException and a non-numeric one throws
        // NumberFormatException.
        ConfirmPurchaseDialog confirmPurchaseDialog = ConfirmPurchaseDialog_.builder()
                                                                             .coverUrl(coverUrl)
                                                                             .titleStr(track.getTitle())
                                                                             .subtitleStr(release
                                                                                                  .getTitle()
                                                                                                  .concat(
                                                                                                          " - ")
                                                                                                  .concat(
                                                                                                          track.getArtist()
                                                                                                               .getName()))
                                                                             .price(sdPricing.getMemberPrice())
                                                                             .isCreditBased(
                                                                                     isCreditBased)
                                                                             .currency(Currency.getInstance(
                                                                                     sdPricing.getCurrency())
                                                                                               .getSymbol())
                                                                             .walletBalance(
                                                                                     Double.parseDouble(
                                                                                             availableCredit))
                                                                             .nonMemberPriceValue(
                                                                                     sdPricing.getNonMemberPrice())
                                                                             .memberPriceValue(
                                                                                     sdPricing.getMemberPrice())
                                                                             .build();
        // Track and release are passed to the dialog directly, apart from its builder arguments.
        confirmPurchaseDialog.setTrack(track);
        confirmPurchaseDialog.setRelease(release);
        confirmPurchaseDialog.show(fragmentManager, "confirm_purchase_dialog");
    }

    public void setRelease(final Release release) {
        this.release = release;
    }

    public void setUserRelease(final UserRelease userRelease) {
        this.userRelease = userRelease;
    }

    public void setShowCover(final boolean showCover) {
        this.showCover = showCover;
    }

    public void setShowPrice(final boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isCameFromAlbumDetails() {
        return cameFromAlbumDetails;
    }

    public void setCameFromAlbumDetails(final boolean cameFromAlbumDetails) {
        this.cameFromAlbumDetails = cameFromAlbumDetails;
    }

    public void setFragmentManager(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setDummy(final boolean dummy) {
        this.dummy = dummy;
    }

    public List<Track> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<Track> trackList) {
        // Disc labels are added only when the release is set beforehand and marked multi-disc.
        // Otherwise the list is used as given, and the promo placeholder may be added to it.
        boolean isVolumeAlbum = release != null && release.isMultiDisc();

        if(isVolumeAlbum) {
            // Insert a disc label row whenever the disc number changes
            List<Track> tempList = new ArrayList<>();

            // The first disc number always differs from this starting value, so the first track
            // always gets a label. For example, disc numbers 1, 1, 2 become label 1, track, track,
            // label 2, track. A null disc number maps to -1 and gets a label whose number is null.
            int prevDiscNumber = Integer.MIN_VALUE + 1;

            for(Track track : trackList) {
                int currentDiscNumber = track.getDiscNumber() == null ? -1 : track.getDiscNumber();

                if(prevDiscNumber != currentDiscNumber) {
                    Track discLabel = new Track();
                    // Label rows use code -1 and the label flag, which getItemViewType turns into
                    // disc-label rows.
                    discLabel.setCode(-1L);
                    discLabel.setDiscNumberLabel(true);
                    discLabel.setDiscNumber(currentDiscNumber == -1 ? null : currentDiscNumber);
                    tempList.add(discLabel);
                }

                tempList.add(track);
                prevDiscNumber = currentDiscNumber;
            }

            this.trackList = tempList;
        }
        else {
            // The caller's list is kept and changed in place when the promo placeholder is added,
            // so it must be modifiable.
            this.trackList = trackList;

            if(showPromoBanner) {
                // Lists longer than promoPosition get the placeholder at that index. Shorter or
                // equal lists get it appended, and promoPosition moves to that index. For example,
                // 10 tracks put the promo at index 10, making 11 rows. promoPosition is never
                // raised again, so a later longer list keeps the promo at the lower index.
                if(trackList.size() > promoPosition) {
                    this.trackList.add(promoPosition, new Track());
                }
                else {
                    promoPosition = this.trackList.size();
                    this.trackList.add(promoPosition, new Track());
                }
            }
        }
    }

    public List<? extends BaseModel> getUserTrackList() {
        return userTrackList;
    }

    public void setUserTrackList(final List<? extends BaseModel> userTrackList) {
        // Any user-track list switches the adapter into library mode and turns add-to-playlist on,
        // overriding an earlier setRemoveFromPlaylist.
        library = true;
        addToPlaylist = true;

        boolean isVolumeAlbum = userRelease != null && userRelease.isMultiDisc();

        if(isVolumeAlbum) {
            // Insert a disc label row whenever the disc number changes
            List<UserTrack> tempList = new ArrayList<>();

            int prevDiscNumber = Integer.MIN_VALUE + 1;

            for(BaseModel obj : userTrackList) {
                UserTrack userTrack = (UserTrack) obj;
                Track track = userTrack.getTrack();
                int currentDiscNumber = track.getDiscNumber() == null ? -1 : track.getDiscNumber();

                if(prevDiscNumber != currentDiscNumber) {
                    // Label rows here are UserTrack wrappers with code -1 holding a label Track,
                    // so casts to UserTrack still work on them.
                    UserTrack empty = new UserTrack();
                    empty.setCode(-1L);
                    Track headerTrack = new Track();
                    headerTrack.setCode(-1L);
                    headerTrack.setDiscNumberLabel(true);
                    headerTrack.setDiscNumber(currentDiscNumber == -1 ? null : currentDiscNumber);
                    empty.setTrack(headerTrack);
                    tempList.add(empty);
                }

                tempList.add(userTrack);
                prevDiscNumber = currentDiscNumber;
            }

            this.userTrackList = tempList;
        }
        else {
            this.userTrackList = userTrackList;
        }
    }

    public void setOnDialogItemClickListener(
            final DialogAdapter.OnItemClickListener onDialogItemClickListener) {
        this.onDialogItemClickListener = onDialogItemClickListener;
    }

    public void setSequentialNumbering(final boolean sequentialNumbering) {
        this.sequentialNumbering = sequentialNumbering;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(final boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public void setShowNumber(final boolean showNumber) {
        this.showNumber = showNumber;
    }

    public Track getTrack(final int position) {
        // Chooses by null check only. Because trackList starts as an empty list, any position is
        // read from trackList unless it has been replaced with null.
        if(trackList != null) {
            return trackList.get(position);
        }
        else if(userTrackList != null) {
            UserTrack userTrack = (UserTrack) userTrackList.get(position);
            return userTrack.getTrack();
        }
        else {
            return null;
        }
    }

    public UserTrack getUserTrack(final int position) {
        if(userTrackList != null) {
            UserTrack userTrack = (UserTrack) userTrackList.get(position);
            return userTrack;
        }
        else {
            return null;
        }
    }

    public void loadIndexes() {
        // Sets both indexes to the recomputed row, so the next updatePlayingTrack does not treat
        // this row as a change, then refreshes the row so its highlight is redrawn.
        playingIndex = getCurrentlyPlayingIndex();
        previousPlayingIndex = playingIndex;
        if(playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    public int getCurrentlyPlayingIndex() {
        int index = -1;
        if(mediaManager.getSongPlayer() != null
                && mediaManager.getSongPlayer().getTrack() != null) {
            // A non-empty playlist-entry list takes this branch and never falls through to the
            // others. A match requires the screen's playlist to be the player's current playlist
            // (codes compared as ints), and rows then match by playlist-entry id. A different
            // playlist gives -1.
            if(userPlaylistTrackList != null
                    && !userPlaylistTrackList.isEmpty()) {
                if(playlist != null
                        && mediaManager.getPlaylist() != null
                        && playlist.getCode().intValue() == mediaManager.getPlaylist().getCode().intValue()) {
                    for(int i = 0; i < userPlaylistTrackList.size(); i++) {
                        UserPlaylistTrack userPlaylistTrack = userPlaylistTrackList.get(i);
                        if(userPlaylistTrack != null) {
                            if(userPlaylistTrack.getCode() != null
                                    && mediaManager.getSongPlayer().getUserTrack() != null
                                    && mediaManager.getSongPlayer()
                                                   .getUserTrack()
                                                   .getUserTrackPlaylistId() != null
                                    && userPlaylistTrack.getCode().intValue()
                                            == mediaManager.getSongPlayer()
                                                           .getUserTrack()
                                                           .getUserTrackPlaylistId()
                                                           .intValue()) {
                                return i;
                            }
                        }
                    }
                }
            }
            else if(trackList != null && !trackList.isEmpty()) {
                // The catalog and library lists find the row with indexOf, so they depend on the
                // models' equals. Wish-list rows are matched by track code instead.
                return trackList.indexOf(mediaManager.getSongPlayer().getTrack());
            }
            else if(userTrackList != null && !userTrackList.isEmpty()) {
                return userTrackList.indexOf(mediaManager.getSongPlayer().getUserTrack());
            }
            else if(wishListItemList != null && !wishListItemList.isEmpty()) {
                for(int i = 0; i < wishListItemList.size(); i++) {
                    WishListItem wishListItem = wishListItemList.get(i);
                    if(wishListItem.getTrack().getCode()
                                   .intValue() ==
                            mediaManager.getSongPlayer().getTrack().getCode().intValue()) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    public void updatePlayingTrack() {
        // The old row is refreshed so its highlight clears, and the new row is refreshed unless it
        // is the same row. Then the index fields move forward one step.
        if(previousPlayingIndex != -1) {
            notifyItemChanged(previousPlayingIndex);
        }

        int index = getCurrentlyPlayingIndex();

        if(index != -1 && previousPlayingIndex != index) {
            notifyItemChanged(index);
        }

        previousPlayingIndex = playingIndex;
        playingIndex = index;
    }

    public void removeUserTrack(final UserTrack userTrack) {
        if(userTrackList != null && userTrackList.size() > 0) {
            // indexOf relies on UserTrack equality, and only the first match is removed when the
            // same track appears more than once.
            int index = userTrackList.indexOf(userTrack);

            if(index != -1) {
                userTrackList.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void updateTrackDownloadStatus(final UserTrack userTrack) {
        if(userTrackList != null && userTrackList.size() > 0) {
            int index = userTrackList.indexOf(userTrack);
            if(index != -1) {
                // The entry already in the list is updated instead of replaced, so views and other
                // holders of that object see the new status. Only the status is copied.
                UserTrack t = (UserTrack) userTrackList.get(index);
                t.setDownloadStatus(userTrack.getDownloadStatus());
                notifyItemChanged(index);
            }
        }
    }

    public void updateTrackDownloadProgress(final UserTrack userTrack,
                                            DownloadProgressEvent event,
                                            RecyclerView.LayoutManager layoutManager) {
        try {
            int index;
            // A track can appear several times in one list, for example a playlist that holds it
            // twice, so every matching row is updated. Indexes are filled from the end: with
            // matches at 2 and 7 the array becomes [7, 2].
            int frequency = Collections.frequency(userTrackList, userTrack);

            int[] duplicateIndexes = new int[frequency];

            if(frequency > 1) {
                index = frequency - 1;
                for(int i = 0; i < userTrackList.size(); i++) {
                    if(((UserTrack) userTrackList.get(i)).equals(userTrack)) {
                        duplicateIndexes[index] = i;
                        index--;
                    }
                }
            }
            else {
                // When the track is absent, the frequency is 0 and this write to the empty array
                // throws. The catch below prints it and no row changes.
                duplicateIndexes[0] = userTrackList.indexOf(userTrack);
            }

            for(int i = 0; i < frequency; i++) {
                int position = duplicateIndexes[i];
                if(position != -1) {
                    UserTrack t = (UserTrack) userTrackList.get(position);

                    // Each matching entry receives the event's download fields before its row is
                    // refreshed. onBindViewHolder reads status and progress from these list
                    // entries.
                    t.setEnqueueId(userTrack.getEnqueueId());
                    t.setDownloadStatus(userTrack.getDownloadStatus());
                    t.setDownloadCanceled(userTrack.isDownloadCanceled());
                    t.setDownloadFinished(userTrack.isDownloadFinished());
                    t.setDownloadProgress(userTrack.getDownloadProgress());

                    notifyItemChanged(position);
                }
            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowWhitePlayingIcon(boolean showWhitePlayingIcon) {
        // The two flat icon flags are kept opposite each other. These setters do not touch
        // red-on-cover, which binding checks first, so that flag wins if it was turned on before.
        this.showWhitePlayingIcon = showWhitePlayingIcon;
        this.showRedPlayingIcon = !showWhitePlayingIcon;
    }

    public void setShowRedPlayingIcon(boolean showRedPlayingIcon) {
        this.showRedPlayingIcon = showRedPlayingIcon;
        this.showWhitePlayingIcon = !showRedPlayingIcon;
    }

    public void setShowRedPlayingIconOnCover(boolean showRedPlayingIconOnCover) {
        // Turning the on-cover icon on clears both other flags. Turning it off sets both to true,
        // and binding then picks red, because red is checked before white.
        this.showRedPlayingIconOnCover = showRedPlayingIconOnCover;
        this.showWhitePlayingIcon = !showRedPlayingIconOnCover;
        this.showRedPlayingIcon = !showRedPlayingIconOnCover;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShowArtistName(final boolean showArtistName) {
        this.showArtistName = showArtistName;
    }

    public void setShowLength(final boolean showLength) {
        this.showLength = showLength;
    }

    public void setRoundedCover(final boolean roundedCover) {
        this.roundedCover = roundedCover;
    }

    public void setTrackDownloadManager(final TrackDownloadManager trackDownloadManager) {
        this.trackDownloadManager = trackDownloadManager;
    }

    public void setWishListItemList(final List<WishListItem> wishListItemList) {
        this.wishListItemList = wishListItemList;
    }

    public List<WishListItem> getWishListItemList() {
        return wishListItemList;
    }

    public void setShowRemoveFromWishList(final boolean showRemoveFromWishList) {
        this.showRemoveFromWishList = showRemoveFromWishList;
    }

    public void setLoadTrackStatus(final boolean loadTrackStatus) {
        this.loadTrackStatus = loadTrackStatus;
    }

    public void setPlayingOrSamplingDisabled(final boolean playingOrSamplingDisabled) {
        this.playingOrSamplingDisabled = playingOrSamplingDisabled;
    }

    void showProgress(String message) {
        // The dialog cannot be cancelled, so the user waits until showMessage or dismissProgress
        // closes it. Only the newest dialog is kept in the field.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showMessage(String message) {
        // The context must be an Activity, because the snackbar is attached to the window's
        // content view. Any other context fails the cast.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        Snackbar.make(((Activity) context).getWindow()
                                          .findViewById(android.R.id.content), message,
                      Snackbar.LENGTH_LONG)
                .show();
    }

    public boolean isShowPromoBanner() {
        return showPromoBanner;
    }

    public void setShowPromoBanner(final boolean showPromoBanner) {
        this.showPromoBanner = showPromoBanner;
    }

    public void setRemoveFromPlaylist(final boolean removeFromPlaylist) {
        // Clears add-to-playlist so the library menu's position 1 removes the entry from the
        // playlist instead.
        this.addToPlaylist = false;
        this.removeFromPlaylist = removeFromPlaylist;
    }

    public void setShowReorder(final boolean showReorder) {
        this.showReorder = showReorder;
    }

    public void setDragStartListener(final OnStartDragListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    public void setUserPlaylistTrackList(final List<UserPlaylistTrack> userPlaylistTrackList) {
        this.userPlaylistTrackList = userPlaylistTrackList;
    }

    public List<UserPlaylistTrack> getUserPlaylistTrackList() {
        return userPlaylistTrackList;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(final Playlist playlist) {
        this.playlist = playlist;
    }

    public MyLibraryPlaylistDetailActivity.UserPlaylistTrackClickListener getUserPlaylistTrackClickListener() {
        return userPlaylistTrackClickListener;
    }

    public void setUserPlaylistTrackClickListener(
            final MyLibraryPlaylistDetailActivity.UserPlaylistTrackClickListener userPlaylistTrackClickListener) {
        this.userPlaylistTrackClickListener = userPlaylistTrackClickListener;
    }

    public boolean isFromSearchQuickResults() {
        return isFromSearchQuickResults;
    }

    public void setFromSearchQuickResults(final boolean fromSearchQuickResults) {
        this.isFromSearchQuickResults = fromSearchQuickResults;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(final boolean search) {
        this.isSearch = search;
    }

    public boolean isMyTracksList() {
        return isMyTracksList;
    }

    public void setMyTracksList(final boolean myTracksList) {
        this.isMyTracksList = myTracksList;
    }

    public boolean isTapOnCoverOnlyPlays() {
        return tapOnCoverOnlyPlays;
    }

    public void setTapOnCoverOnlyPlays(final boolean tapOnCoverOnlyPlays) {
        this.tapOnCoverOnlyPlays = tapOnCoverOnlyPlays;
    }

    public void runPendingDownload() {
        // The deferred download is posted to the handler's thread, not run here. The field is
        // cleared at once, so a second call does nothing.
        if(pendingDownload != null) {
            handler.post(pendingDownload);
        }
        pendingDownload = null;
    }

    public boolean hasPendingDownload() {
        return pendingDownload != null;
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public Context context;

        public PromoViewHolder(Context context, View view, final FragmentManager fragmentManager) {
            super(view);
            this.context = context;
            this.view = view;

            // The click shows the extra-credit options with the fragment manager captured when the
            // holder was created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraCreditOptionsDialog_.builder().build().show(fragmentManager,
                                                                     "extra_credit_options");
                }
            });
        }
    }

    public static class DiscNumberLabelViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public View topDivider;
        public CustomFontTextView discNumberLabel;

        public DiscNumberLabelViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            // Views are looked up once per holder. onBindViewHolder only sets their text and
            // visibility.
            this.topDivider = view.findViewById(R.id.top_divider);
            this.discNumberLabel = (CustomFontTextView) view.findViewById(R.id.disc_number_label);
        }
    }

    /**
     * Inner class, so its listeners use the adapter's current lists and flags directly when a
     * click happens, not values copied at bind time.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {
        public TextView length;
        public TextView sale;
        public TextView title;
        public TextView artist;
        public TextView number;
        public AppCompatButton buy;
        public LinearLayout textContainer;
        public RelativeLayout leftContainer;
        public AlphaAnimation animation;
        public Context context;
        public AppCompatButton free;
        public View layer;
        public View view;
        public ImageView cover;
        public ImageView more;
        public ImageView reorder;
        public ImageView downloadStatus;
        public ImageView downloadProgress;
        public ImageView redPlayingIcon;
        public ImageView whitePlayingIcon;
        public ImageView redPlayingIconOnCover;
        /**
         * Copied from roundedCover when the holder is created. onBindViewHolder reads it to choose
         * rounded cover loading.
         */
        public boolean rounded;

        public SimpleViewHolder(Context context,
                                final TrackAdapter adapter,
                                View view,
                                boolean showReorder,
                                boolean showLength,
                                boolean showNumber,
                                boolean showCover,
                                boolean rounded,
                                final boolean playingOrSamplingDisabled) {
            super(view);
            this.view = view;
            this.context = context;
            this.rounded = rounded;
            this.buy = (AppCompatButton) view.findViewById(R.id.buy);
            this.free = (AppCompatButton) view.findViewById(R.id.free);
            this.more = (ImageView) view.findViewById(R.id.more);
            this.sale = (TextView) view.findViewById(R.id.sale);
            this.cover = (ImageView) view.findViewById(R.id.cover);
            this.title = (TextView) view.findViewById(R.id.title);
            this.layer = view.findViewById(R.id.layer);
            this.length = (TextView) view.findViewById(R.id.length);
            this.number = (TextView) view.findViewById(R.id.number);
            this.artist = (TextView) view.findViewById(R.id.artist);
            this.reorder = (ImageView) view.findViewById(R.id.reorder);
            this.leftContainer = (RelativeLayout) view.findViewById(R.id.left_container);
            this.textContainer = (LinearLayout) view.findViewById(R.id.text_container);
            this.downloadStatus = (ImageView) view.findViewById(R.id.download_status);
            this.downloadProgress = (ImageView) view.findViewById(R.id.download_progress);
            this.redPlayingIcon = (ImageView) view.findViewById(R.id.red_playing_icon);
            this.whitePlayingIcon = (ImageView) view.findViewById(R.id.white_playing_icon);
            this.redPlayingIconOnCover =
                    (ImageView) view.findViewById(R.id.red_playing_icon_on_cover);

            // Read once when the holder is built, so changing tapOnCoverOnlyPlays later affects
            // only new holders.
            if(tapOnCoverOnlyPlays) {

                this.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playTrack(adapter);
                    }
                });
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps do nothing when playing is disabled. Otherwise playback starts
                    // unless this row is already the playing one or has no position (-1). The
                    // click listener is notified either way.
                    if(!playingOrSamplingDisabled) {
                        try {
                            if(adapter.playingIndex != getAdapterPosition() && getAdapterPosition() != -1) {
                                playTrack(adapter);
                            }

                            if(adapter.onItemClickListener != null) {
                                // Library screens pass the UserTrack at this position. Other
                                // screens report a store-search click, split into quick and full
                                // results, and pass the catalog Track.
                                if(library) {
                                    if(userTrackList != null && !userTrackList.isEmpty()) {
                                        adapter.onItemClickListener.onClick((UserTrack) userTrackList.get(getAdapterPosition()));
                                    }
                                }
                                else {
                                    if(isFromSearchQuickResults) {
                                        googleAnalyticsReporter.reportClickEvent(
                                                "Store Search Results",
                                                "Quick Results",
                                                "Track Quick Result Clicks",
                                                getAdapterPosition());
                                    }
                                    else {
                                        googleAnalyticsReporter.reportClickEvent(
                                                "Store Search Results",
                                                "Full Results",
                                                "Track Full Result Clicks",
                                                getAdapterPosition());
                                    }
                                    adapter.onItemClickListener.onClick(trackList.get(getAdapterPosition()));
                                }
                            }
                        } catch(IndexOutOfBoundsException iobe) {
                            iobe.printStackTrace();
                        }

                    }
                }
            });

            // Tap-to-cancel on the progress icon exists only outside playlists, which matches the
            // icons without a cancel mark used there.
            if(playlist == null) {
                this.downloadProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(trackDownloadManager != null) {
                            UserTrack userTrack = null;
                            if(userTrackList.size() > 0) {
                                userTrack = (UserTrack) userTrackList.get(getAdapterPosition());
                            }
                            if(userTrack != null) {
                                // stopDownload returns the track object to keep. It replaces the
                                // list entry at this position before the row is refreshed, and the
                                // more button comes back right away.
                                userTrack = trackDownloadManager.stopDownload(userTrack);
                                Utils.replace(userTrackList, userTrack, getAdapterPosition());
                                notifyItemChanged(getAdapterPosition());
                                more.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            else {
                downloadProgress.setOnClickListener(null);
            }

            this.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A signed-out user goes to the sign-in screen. Otherwise the track is taken
                    // from the first non-empty list, and buying starts only when the track has an
                    // SD price.
                    if(accountDAO.getUser() != null) {
                        Track t;
                        if(trackList != null && !trackList.isEmpty()) {
                            t = trackList.get(getAdapterPosition());
                        }
                        else if(userTrackList != null && !userTrackList.isEmpty()) {
                            UserTrack userTrack = (UserTrack)
                                    userTrackList.get(getAdapterPosition());
                            t = userTrack.getTrack();
                        }
                        else {
                            WishListItem wishListItem = wishListItemList.get(getAdapterPosition());
                            t = wishListItem.getTrack();
                        }
                        String resizedCoverUrl = null;
                        if(t.getCoverUrl() != null) {
                            resizedCoverUrl = t.getCoverUrl()
                                               .concat("&width=")
                                               .concat("300");
                        }

                        FormatPricing sdPricing = (FormatPricing) t.getPricingMap().get(Quality.SD.getName());

                        if(sdPricing != null) {
                            // Any subscription lookup still queued from an earlier tap is
                            // cancelled before a new one starts, so fast repeated taps lead to one
                            // confirmation.
                            BackgroundExecutor.cancelAll("load_subscription_info", true);
                            loadSubscriptionInfo(resizedCoverUrl, t, sdPricing);
                        }
                    }
                    else {
                        NotLoggedInActivity_.intent(context).start();
                    }
                }
            });

            this.free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(accountDAO.getUser() != null) {
                        Track t;
                        if(trackList != null && !trackList.isEmpty()) {
                            t = trackList.get(getAdapterPosition());
                        }
                        else if(userTrackList != null && !userTrackList.isEmpty()) {
                            UserTrack userTrack = (UserTrack)
                                    userTrackList.get(getAdapterPosition());
                            t = userTrack.getTrack();
                        }
                        else {
                            WishListItem wishListItem = wishListItemList.get(getAdapterPosition());
                            t = wishListItem.getTrack();
                        }

                        // Copied to a final local so the dialog's OK callback can buy this exact
                        // track even if the row is rebound before it is tapped.
                        final Track track = t;

                        AddDailyDownloadToMyMusicDialog dialog =
                                AddDailyDownloadToMyMusicDialog_.builder()
                                                                .track(track)
                                                                .build();
                        dialog.setOkClickListener(new AddDailyDownloadToMyMusicDialog.OkClickListener() {
                            @Override
                            public void onClick() {
                                purchaseTrack(track);
                            }
                        });

                        // The free-download dialog is skipped silently when no fragment manager
                        // was provided.
                        if(fragmentManager != null) {
                            dialog.show(fragmentManager, "add_daily_download_to_my_music");
                        }
                    }
                    else {
                        NotLoggedInActivity_.intent(context).start();
                    }
                }
            });

            this.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(fragmentManager != null) {
                            Track t;
                            if(trackList != null && !trackList.isEmpty()) {
                                t = trackList.get(getAdapterPosition());
                            }
                            else if(userTrackList != null && !userTrackList.isEmpty()) {
                                UserTrack userTrack = (UserTrack)
                                        userTrackList.get(getAdapterPosition());
                                t = userTrack.getTrack();
                            }
                            else {
                                WishListItem wishListItem = wishListItemList.get(
                                        getAdapterPosition());
                                t = wishListItem.getTrack();
                            }

                            String resizedCoverUrl = null;
                            if(t.getCoverUrl() != null) {
                                resizedCoverUrl = t.getCoverUrl()
                                                   .concat("&width=")
                                                   .concat("300");
                            }

                            // In library mode the stored copy of the user track is fetched by code
                            // so the menu shows current download state, falling back to the list
                            // entry. For an owned catalog track, the library copy is looked up. If
                            // no user track is found, the catalog menu is used.
                            UserTrack userTrack = null;
                            if(library) {
                                userTrack = (UserTrack) userTrackList.get(getAdapterPosition());

                                UserTrack dbUserTrack = libraryDAO.get(UserTrack.class,
                                                                       "code",
                                                                       userTrack.getCode());

                                if(dbUserTrack != null) {
                                    userTrack = dbUserTrack;
                                }
                            }
                            else if(t.isTrackOwned()) {
                                userTrack = libraryDAO.getUserTrack(t);
                            }

                            if(userTrack != null) {
                                final UserTrack ut = userTrack;

                                Release r;
                                // The release comes from the user release, then from the track,
                                // then from the tapped catalog track.
                                if(ut.getUserRelease() != null) {
                                    r = ut.getUserRelease().getRelease();
                                }
                                else if(ut.getTrack() != null) {
                                    r = ut.getTrack().getRelease();
                                }
                                else {
                                    r = t.getRelease();
                                }

                                final Release release = r;
                                // The download choices cannot overlap: cancel while downloading,
                                // download when neither downloaded nor downloading, and remove
                                // when downloaded. All three are hidden in remove-from-playlist
                                // mode. Delete is offered only when the entry is not a playlist
                                // entry, and label navigation in the library only when the release
                                // has a label.
                                MoreOptionsDialog moreOptionsDialog = MoreOptionsDialog_.builder()
                                                                                        .selectedIndex(
                                                                                                getAdapterPosition())
                                                                                        .library(library)
                                                                                        .addToPlaylist(
                                                                                                addToPlaylist)
                                                                                        .playOrPlayAll(
                                                                                                false)
                                                                                        .removeFromPlaylist(
                                                                                                removeFromPlaylist)
                                                                                        .goToLabel(
                                                                                                !library ||
                                                                                                        release.getLabel() != null)
                                                                                        .goToAlbum(
                                                                                                !cameFromAlbumDetails)
                                                                                        .trackId(t.getCode())
                                                                                        .titleStr(t.getTitle())
                                                                                        .coverUrl(
                                                                                                resizedCoverUrl)
                                                                                        .releaseId(
                                                                                                release.getCode())
                                                                                        .subtitleStr(
                                                                                                t.getArtist()
                                                                                                 .getName())
                                                                                        .artistId(
                                                                                                t.getArtist()
                                                                                                 .getCode())
                                                                                        .cancelDownload(
                                                                                                !removeFromPlaylist &&
                                                                                                        ut.getDownloadStatus() == DownloadStatus.DOWNLOADING)
                                                                                        .downloadToDevice(
                                                                                                !removeFromPlaylist &&
                                                                                                        ut.getDownloadStatus() != DownloadStatus.DOWNLOADED &&
                                                                                                        ut.getDownloadStatus() != DownloadStatus.DOWNLOADING)
                                                                                        .removeFromDevice(
                                                                                                !removeFromPlaylist &&
                                                                                                        ut.getDownloadStatus() == DownloadStatus.DOWNLOADED)
                                                                                        .deleteFromDevice(
                                                                                                ut.getUserTrackPlaylistId() != null
                                                                                                ?
                                                                                                false :
                                                                                                true)
                                                                                        .build();
                                moreOptionsDialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(final BaseDialog dialog,
                                                            final int selectedIndex,
                                                            final int position) {
                                        try {
                                            // Library menu rows by index: 0 play, 1 add to or
                                            // remove from a playlist, 2 download/cancel/remove
                                            // from device, 4 album, 5 artist, 6 label, 8 delete.
                                            // Indexes 3 and 7 only close the dialog. Any exception
                                            // is printed and the dialog still closes.
                                            switch(position) {
                                                case 0:
                                                    // On playlist screens the queue is built from the
                                                    // playlist entries in order and starts at this
                                                    // track's index. This playlist is also set as the
                                                    // current one, which is what
                                                    // getCurrentlyPlayingIndex checks.
                                                    if(playlist != null) {

                                                        List<UserTrack> userTracks = new ArrayList<>();
                                                        for(UserPlaylistTrack songTrack : userPlaylistTrackList
                                                                ) {
                                                            userTracks.add(songTrack.getUserTrack());
                                                        }
                                                        int currentPosition = userTracks.indexOf(ut);
                                                        mediaManager.playUserTracks(userTracks,
                                                                                    currentPosition);

                                                        mediaManager.setPlaylist(playlist);

                                                        localStatisticsReporter.reportPlaylistPlay(
                                                                playlist);
                                                        localyticsReporter.reportPlayPlaylist(
                                                                playlist.isAvailableOffline(),
                                                                userTrackList.size(),
                                                                userPrefs.isMediaPlayerShuffleOn());
                                                    }
                                                    else {
                                                        int currentPosition = userTrackList.indexOf(ut);
                                                        mediaManager.playUserTracks((List<UserTrack>) userTrackList,
                                                                                    currentPosition);
                                                    }
                                                    break;
                                                case 1:
                                                    if(!eMusic.isOfflineMode()) {
                                                        if(addToPlaylist) {
                                                            Artist artist;
                                                            if(ut.getUserRelease() != null) {
                                                                artist = ut.getUserRelease()
                                                                           .getUserArtist()
                                                                           .getArtist();
                                                            }
                                                            else {
                                                                artist = ut.getTrack().getArtist();
                                                            }

                                                            // The playlist picker receives the user track code.
                                                            // Its artist comes from the user release when there
                                                            // is one, otherwise from the track.
                                                            AddToPlaylistActivity_.intent(context)
                                                                                  .trackId(ut.getCode())
                                                                                  .titleStr(
                                                                                          ut.getTrack()
                                                                                            .getTitle())
                                                                                  .subtitleStr(
                                                                                          artist.getName())
                                                                                  .coverUrl(
                                                                                          ut.getTrack()
                                                                                            .getCoverUrl())
                                                                                  .start();
                                                        }
                                                        else if(removeFromPlaylist &&
                                                                getAdapterPosition() != -1) {
                                                            deleteUserPlaylistTrack(userPlaylistTrackList.get(
                                                                                            getAdapterPosition()),
                                                                                    getAdapterPosition());
                                                        }
                                                    }
                                                    else {
                                                        RxBus.post(new SnackbarEvent(context.getString(
                                                                R.string
                                                                        .no_connection_snackbar_message)));
                                                    }

                                                    break;
                                                case 2:
                                                    if(!eMusic.isOfflineMode()) {
                                                        // Online, the action toggles: stop a running
                                                        // download, start a missing one, or remove a
                                                        // finished one from the device.
                                                        if(ut.getDownloadStatus() ==
                                                                DownloadStatus.DOWNLOADING) {
                                                            if(trackDownloadManager != null) {
                                                                trackDownloadManager.stopDownload(ut);
                                                            }
                                                        }
                                                        else if(ut.getDownloadStatus() !=
                                                                DownloadStatus.DOWNLOADED) {
                                                            // From API 23 on, storage permission is granted at
                                                            // runtime. Without it, a permission request event is
                                                            // posted and the download is saved in
                                                            // pendingDownload instead of started.
                                                            if(Build.VERSION.SDK_INT >= Build
                                                                    .VERSION_CODES.M) {

                                                                boolean hasWriteStoragePermission =
                                                                        ContextCompat
                                                                                .checkSelfPermission(
                                                                                        context,
                                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                                == PackageManager
                                                                                .PERMISSION_GRANTED;

                                                                if(!hasWriteStoragePermission) {
                                                                    RxBus.post(new RequestPermissionEvent(
                                                                            Manifest.permission
                                                                                    .WRITE_EXTERNAL_STORAGE,
                                                                            1));

                                                                    // Download resumes once the permission has been granted
                                                                    pendingDownload =
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run
                                                                                        () {

                                                                                    // The playlist listener gets the entry at this
                                                                                    // position. The entry passed to the download queue
                                                                                    // is null outside playlist screens. All three
                                                                                    // download paths do the same steps.
                                                                                    if(userPlaylistTrackClickListener !=
                                                                                            null) {

                                                                                        userPlaylistTrackClickListener.onUserPlaylistTrackDownloadClick(
                                                                                                userPlaylistTrackList.get(
                                                                                                        getAdapterPosition()));
                                                                                    }

                                                                                    UserPlaylistTrack pt;
                                                                                    if (userPlaylistTrackList != null && userPlaylistTrackList.size() > 0) {
                                                                                        pt = userPlaylistTrackList.get(
                                                                                                getAdapterPosition());
                                                                                    } else {
                                                                                        pt = null;
                                                                                    }
                                                                                    mediaManager.getTrackDownloadManager()
                                                                                                .addTrackToDownloadQueue(
                                                                                                        ut,
                                                                                                        pt);
                                                                                }
                                                                            };
                                                                }
                                                                else {
                                                                    if(userPlaylistTrackClickListener !=
                                                                            null) {

                                                                        userPlaylistTrackClickListener.onUserPlaylistTrackDownloadClick(
                                                                                userPlaylistTrackList.get(
                                                                                        getAdapterPosition()));
                                                                    }
                                                                    UserPlaylistTrack pt;
                                                                    if (userPlaylistTrackList != null && userPlaylistTrackList.size() > 0) {
                                                                        pt = userPlaylistTrackList.get(
                                                                                getAdapterPosition());
                                                                    } else {
                                                                        pt = null;
                                                                    }
                                                                    mediaManager.getTrackDownloadManager()
                                                                                .addTrackToDownloadQueue(
                                                                                        ut,
                                                                                        pt);
                                                                }
                                                            }
                                                            else {
                                                                if(userPlaylistTrackClickListener !=
                                                                        null) {

                                                                    userPlaylistTrackClickListener.onUserPlaylistTrackDownloadClick(
                                                                            userPlaylistTrackList.get(
                                                                                    getAdapterPosition()));
                                                                }
                                                                UserPlaylistTrack pt;
                                                                if (userPlaylistTrackList != null && userPlaylistTrackList.size() > 0) {
                                                                    pt = userPlaylistTrackList.get(
                                                                            getAdapterPosition());
                                                                } else {
                                                                    pt = null;
                                                                }
                                                                mediaManager.getTrackDownloadManager()
                                                                            .addTrackToDownloadQueue(
                                                                                    ut,
                                                                                    pt);
                                                            }

                                                        }
                                                        else {
                                                            // A downloaded track that belongs to an offline
                                                            // playlist is not removed, and a warning dialog
                                                            // opens 250 ms later instead.
                                                            if(libraryDAO.getUserTracksOnOfflinePlaylists()
                                                                         .contains(ut)) {
                                                                new Handler().postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run
                                                                                    () {
                                                                                showWarningDialog();
                                                                            }
                                                                        },
                                                                        250);
                                                            }
                                                            else {
                                                                libraryUtils.deleteDownloadedUserTrack(
                                                                        ut);
                                                                if(userTrackList != null &&
                                                                        userTrackList.size() > 0) {

                                                                    // The list change is posted to the main looper. In
                                                                    // downloaded-only mode the row is removed, with a
                                                                    // track or album deleted event depending on whether
                                                                    // rows remain. Otherwise the row stays and is
                                                                    // redrawn as not downloaded.
                                                                    Handler handler = new Handler(
                                                                            Looper.getMainLooper
                                                                                    ());
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run
                                                                                () {
                                                                            int index =
                                                                                    userTrackList.indexOf(
                                                                                            ut);

                                                                            if(eMusic.isDownloadedOnly()) {
                                                                                userTrackList.remove(
                                                                                        index);
                                                                                if(userTrackList.size() > 0) {
                                                                                    RxBus.post(new TrackDeletedFromDeviceEvent());
                                                                                }
                                                                                else {
                                                                                    RxBus.post(new AlbumDeletedFromDeviceEvent());
                                                                                }
                                                                            }
                                                                            else {
                                                                                if(
                                                                                        index !=
                                                                                                -1) {
                                                                                    notifyItemChanged(
                                                                                            index);
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else {
                                                        // Offline, only removing a downloaded track from the
                                                        // device is allowed, and its row is always taken out
                                                        // of the list. Every other download action shows the
                                                        // no-connection snackbar.
                                                        if(ut.getDownloadStatus() ==
                                                                DownloadStatus.DOWNLOADED) {

                                                            if(libraryDAO.getUserTracksOnOfflinePlaylists()
                                                                         .contains(ut)) {
                                                                new Handler().postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run
                                                                                    () {
                                                                                showWarningDialog();
                                                                            }
                                                                        },
                                                                        250);
                                                            }
                                                            else {
                                                                libraryUtils.deleteDownloadedUserTrack(
                                                                        ut);
                                                                if(userTrackList != null &&
                                                                        userTrackList.size() > 0) {

                                                                    Handler handler = new Handler(
                                                                            Looper.getMainLooper
                                                                                    ());
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run
                                                                                () {
                                                                            int index =
                                                                                    userTrackList.indexOf(
                                                                                            ut);
                                                                            userTrackList.remove(
                                                                                    index);
                                                                            if(userTrackList.size() > 0) {
                                                                                RxBus.post(new TrackDeletedFromDeviceEvent());
                                                                            }
                                                                            else {
                                                                                RxBus.post(new AlbumDeletedFromDeviceEvent());
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                        else {
                                                            RxBus.post(new SnackbarEvent(context.getString(
                                                                    R.string
                                                                            .no_connection_snackbar_message)));
                                                        }
                                                    }
                                                    break;
                                                // Album, artist and label pages need a connection.
                                                // They use the release chosen above, so the artist
                                                // comes from that release, not from the track.
                                                case 4:
                                                    if(!eMusic.isOfflineMode()) {
                                                        MyLibraryAlbumDetailActivity_.intent(
                                                                context)
                                                                                     .releaseId(
                                                                                             release.getCode())
                                                                                     .start();
                                                    }
                                                    else {
                                                        RxBus.post(new SnackbarEvent(context.getString(
                                                                R.string
                                                                        .no_connection_snackbar_message)));
                                                    }
                                                    break;
                                                case 5:
                                                    if(!eMusic.isOfflineMode()) {
                                                        MyLibraryArtistDetailActivity_.intent(
                                                                context)
                                                                                      .artistId(
                                                                                              release.getArtist()
                                                                                                     .getCode())
                                                                                      .start();
                                                    }
                                                    else {
                                                        RxBus.post(new SnackbarEvent(context.getString(
                                                                R.string
                                                                        .no_connection_snackbar_message)));
                                                    }
                                                    break;
                                                case 6:
                                                    if(!eMusic.isOfflineMode()) {
                                                        LabelDetailActivity_.intent(context)
                                                                            .labelId(release.getLabel()
                                                                                            .getCode())
                                                                            .start();
                                                    }
                                                    else {
                                                        RxBus.post(new SnackbarEvent(context.getString(
                                                                R.string
                                                                        .no_connection_snackbar_message)));
                                                    }
                                                    break;
                                                case 8:
                                                    if(!eMusic.isOfflineMode()) {
                                                        DeleteDialog deleteDialog = DeleteDialog_.builder()
                                                                                                 .userTrack(
                                                                                                         ut)
                                                                                                 .build();
                                                        // Once deletion finishes, the row is removed on the
                                                        // main thread. An empty list then posts an album
                                                        // deleted event, and a list that was already empty
                                                        // posts a track deleted event.
                                                        deleteDialog.setOnFinishListener(new DeleteDialog.OnFinishListener() {
                                                            @Override
                                                            public void onFinish() {
                                                                Handler handler = new Handler(Looper.getMainLooper());
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if(userTrackList != null
                                                                                && userTrackList
                                                                                .size() > 0) {

                                                                            removeUserTrack(ut);
                                                                            if(userTrackList.size() == 0) {
                                                                                RxBus.post(new AlbumDeletedFromDeviceEvent());
                                                                            }
                                                                        }
                                                                        else {
                                                                            RxBus.post(new TrackDeletedFromDeviceEvent());
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                        deleteDialog.show(fragmentManager,
                                                                          "delete_dialog");
                                                    }
                                                    else {
                                                        RxBus.post(new SnackbarEvent(context.getString(
                                                                R.string
                                                                        .no_connection_snackbar_message)));
                                                    }
                                                    break;
                                            }
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                if(!fragmentManager.isDestroyed()) {
                                    moreOptionsDialog.show(fragmentManager, "more_options_dialog");
                                }
                            }
                            else if(t != null) {
                                // With loadTrackStatus set, ownership is fetched before the
                                // catalog menu opens, after cancelling any earlier loadMenu tasks.
                                // Otherwise the menu opens at once with the track's current data.
                                if(loadTrackStatus) {
                                    BackgroundExecutor.cancelAll("loadMenu", true);
                                    loadMenu(t,
                                             resizedCoverUrl,
                                             getAdapterPosition());
                                }
                                else {
                                    showMoreOptionsMenu(t,
                                                        resizedCoverUrl,
                                                        getAdapterPosition());
                                }
                            }
                        }
                    }
                    catch(IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void playTrack(final TrackAdapter adapter) {
            // Playlist play queues userTrackList from this position, not the playlist entries, so
            // the two lists must be aligned. The playback label reports casting, a downloaded
            // playlist or streaming. Analytics failures are printed and do not stop playback.
            if(playlist != null && !adapter.userPlaylistTrackList.isEmpty()) {

                localStatisticsReporter.reportPlaylistPlay(adapter.playlist);
                localyticsReporter.reportPlayPlaylist(adapter.playlist.isAvailableOffline(),
                                                      userTrackList.size(),
                                                      userPrefs.isMediaPlayerShuffleOn());
                adapter.mediaManager.playUserTracks((List<UserTrack>) adapter.userTrackList,
                                                    getAdapterPosition());
                adapter.mediaManager.setPlaylist(adapter.playlist);

                try {
                    String action = adapter.mediaManager.getSongPlayer()
                                                        .getCastPlayback() != null ? "Chromecast Playlist Track Play"
                                                                                   : playlist.isDownloaded() ? "Downloaded Playlist Track Play"
                                                                                                             : "Streamed Playlist Track Play";

                    googleAnalyticsReporter.reportClickEvent("Playback",
                                                             "Play Playlist Track",
                                                             action);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else if(adapter.userTrackList != null && !adapter.userTrackList.isEmpty()) {

                final int position = getAdapterPosition();
                // Library rows queue the whole user-track list from this position. The analytics
                // label uses the adapter's user release, or else the first entry's, to tell
                // downloaded from streamed album plays.
                adapter.mediaManager.playUserTracks((List<UserTrack>) adapter.userTrackList, position);

                try {
                    UserRelease ur = adapter.userRelease != null ?
                                     adapter.userRelease :
                                     ((UserTrack) adapter.userTrackList.get(0)).getUserRelease();
                    String action;
                    String label;
                    if(isMyTracksList) {
                        action = "Play Track";
                        label = adapter.mediaManager.getSongPlayer()
                                                    .getCastPlayback() != null ?
                                "Chromecast Track Play" :
                                "Regular Track Play";

                    }
                    else {
                        action = "Play Album Track";
                        label = adapter.mediaManager.getSongPlayer()
                                                    .getCastPlayback() != null ?
                                "Chromecast Track Play" :
                                ur.isDownloaded() ?
                                "Downloaded Album Track Play" :
                                "Streamed Album Track Play";
                    }

                    googleAnalyticsReporter.reportClickEvent("Playback",
                                                             action,
                                                             label,
                                                             adapter.userTrackList.size());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else if(adapter.userRelease == null) {
                if(adapter.wishListItemList != null && !adapter.wishListItemList.isEmpty()) {
                    adapter.mediaManager.playTrack(adapter.wishListItemList
                                                           .get(getAdapterPosition())
                                                           .getTrack());
                }
                else if(adapter.trackList != null && !adapter.trackList.isEmpty()) {
                    adapter.mediaManager.playTrack(adapter.trackList.get(getAdapterPosition()));
                }
            }

            // The highlight update is posted to the main looper. It refreshes the old and new rows
            // and moves the indexes so the next tap compares against this row.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(adapter.previousPlayingIndex != -1) {
                        adapter.notifyItemChanged(adapter.previousPlayingIndex);
                    }
                    int position = getAdapterPosition();
                    if(position != -1 &&
                            position != adapter.previousPlayingIndex) {
                        adapter.notifyItemChanged(position);
                    }
                    adapter.previousPlayingIndex = adapter.playingIndex;
                    adapter.playingIndex = position;
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Gives the row a gray background while it is being dragged. onItemClear resets it to
            // 0, which is fully transparent.
            itemView.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
        }

        @Override
        public void onItemClear() {
            // Runs when the drag ends. The playing index is recomputed for the new order, and the
            // entry now at the last move target is sent to the server with that index.
            loadIndexes();
            code = userPlaylistTrackList.get(toPosition).getCode();
            changeUserTrackPosition(code, toPosition);
            itemView.setBackgroundColor(0);
        }
    }

}
