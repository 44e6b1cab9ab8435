/*
 * Shows a user's tracks in a RecyclerView, either one release grouped under disc headers or a flat
 * track list, and handles taps by starting playback, toggling a track's download or opening a
 * more-options menu. adapterItems holds what is drawn, UserTrack rows mixed with TrackDisc
 * headers, while userTrackList holds only the tracks and is the queue handed to playback, so
 * positions in the two lists differ once headers exist. playingIndex marks the adapter position of
 * the track the MediaManager's player holds and is kept current through loadPlayingIndex,
 * updatePlayingTrack and updatePlayingState. Download changes arrive through
 * updateTrackDownloadProgress and are redrawn row by row. A download that waits for storage
 * permission is kept in pendingDownload until runPendingDownload posts it.
 */
package com.elrelor.android.view.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.controller.model.TrackDisc;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AddToPlaylistActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryArtistDetailActivity_;
import com.elrelor.android.view.adapter.helper.TrackItem;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.DeleteDialog;
import com.elrelor.android.view.dialog.DeleteDialog_;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.OopsDialog;
import com.elrelor.android.view.dialog.OopsDialog_;
import com.elrelor.android.view.dialog.TwoOptionsDialog;
import com.elrelor.android.view.editmetadata.EditTrackMetadataBottomSheet;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for User Tracks.
 */
public class UserTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These package-private collaborators, the context and the four strings are never assigned in
     * this class, so they must be filled in before the first onCreateViewHolder, bind or
     * setUserRelease call; context and mediaManager are dereferenced there without null checks.
     */
    MediaManager mediaManager;
    LibraryUtils libraryUtils;
    BugFenderHelper bugFenderHelper;
    GoogleAnalyticsReporter googleAnalyticsReporter;
    Context context;
    eMusic eMusic;
    /**
     * Title, message and the two button labels for the warning shown before editing a track of a
     * partially downloaded release.
     */
    String editMetadataWarningTitle;
    String editMetadataWarningMessage;
    String cancel;
    String editDetails;
    private UserRelease userRelease;
    /**
     * Drawn items in display order: UserTrack rows, with TrackDisc headers between them when the
     * release is multi-disc. Every position the adapter reports or receives refers to this list.
     */
    private List<TrackItem> adapterItems = new ArrayList<>();
    /**
     * Only the tracks, in the same order as their rows in adapterItems; it is the queue passed to
     * MediaManager, and its emptiness is what signals that the last track was deleted.
     */
    private List<UserTrack> userTrackList = new ArrayList<>();
    /**
     * Adapter position of the playing track, or -1 when nothing in this list is playing.
     */
    private int playingIndex = -1;
    private int previousPlayingIndex = -1;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that created the
     * adapter; runPendingDownload posts through it.
     */
    private Handler handler = new Handler();
    /**
     * Download deferred because WRITE_EXTERNAL_STORAGE was not granted yet; null when nothing is
     * waiting.
     */
    private Runnable pendingDownload;
    private FragmentManager fragmentManager;
    /**
     * Passed to the more-options menu to show or hide its go-to-album entry.
     */
    private boolean moreOptionsShowGoToAlbum = false;
    private TrackDownloadManager trackDownloadManager;
    /**
     * When true, rows show cover art, with the playing icon drawn over it, instead of the track
     * number.
     */
    private boolean showCover = false;
    /**
     * Kept in a field so the confirm and cancel lambdas can dismiss the dialog they belong to.
     */
    private TwoOptionsDialog editMetadataWarningDialog;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets a track row and every other type a disc label. onBindViewHolder casts
        // items by holder type, so getTrackItemType must return 0 exactly for UserTrack items.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_track, parent, false);
            return new SimpleViewHolder(context, view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_disc_number_label, parent, false);
            return new DiscNumberLabelViewHolder(context, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return adapterItems.get(position).getTrackItemType();
    }

    @Override
    public int getItemCount() {
        return adapterItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SimpleViewHolder) {
            final SimpleViewHolder simpleViewHolder = ((SimpleViewHolder) holder);

            Utils.setFont(simpleViewHolder.title, "MaisonNeue-Medium.otf");
            Utils.setFont(simpleViewHolder.number, "MaisonNeue-Medium.otf");
            Utils.setFont(simpleViewHolder.artist, "MaisonNeue-Medium.otf");

            // The holder was created for this position's view type, so the item here is a
            // UserTrack.
            UserTrack userTrack = (UserTrack) adapterItems.get(position);
            Track track = userTrack.getTrack();
            // Any exception while binding is printed and the rest of the row keeps what it had,
            // which on a recycled view can be values from the track it showed before.
            try {
                // Without covers the whole left container is hidden; the number's visibility is
                // then set with the playing state below.
                if (!showCover) {
                    simpleViewHolder.leftContainer.setVisibility(View.GONE);
                } else {
                    simpleViewHolder.number.setVisibility(View.GONE);
                    simpleViewHolder.leftContainer.setVisibility(View.VISIBLE);

                    // Asks for a 300-wide image by appending a width parameter; with no cover URL
                    // no request is made.
                    String imageUrl = track.getCoverUrl() != null ? track.getCoverUrl().concat("&width=").concat("300") : null;
                    if (imageUrl != null) {
                        // The listener returns true on success, which tells Glide not to set the
                        // bitmap itself, so the view gets the rounded drawable with an 8-pixel
                        // corner radius; returning false on failure leaves Glide's own failure
                        // handling in place.
                        Glide.with(context).asBitmap().load(imageUrl)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        RoundedBitmapDrawable displayedImage = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                        float corner = 8f;
                                        displayedImage.setCornerRadius(corner);
                                        simpleViewHolder.cover.setImageDrawable(displayedImage);
                                        return true;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(simpleViewHolder.cover);
                    } else {
                        // Clearing both the request and the drawable keeps a recycled row from
                        // showing another track's cover or receiving a late load meant for it.
                        Glide.with(context).clear(simpleViewHolder.cover);
                        simpleViewHolder.cover.setImageDrawable(null);
                    }
                }

                // With no SongPlayer the playing icons, title colour and number visibility keep
                // whatever the row's last bind set.
                if (mediaManager.getSongPlayer() != null) {
                    // Both icon views get the animated drawable while playing and the still start
                    // drawable otherwise, which is why updatePlayingState only needs to rebind the
                    // playing row. Requests go through the application context, so they are not
                    // tied to the hosting screen's lifecycle.
                    RequestManager requestManager = Glide.with(context.getApplicationContext());
                    if (mediaManager.getSongPlayer().getState() == SongPlayer.State.PLAYING) {
                        requestManager.load(R.drawable.playing_animation).into(simpleViewHolder.redPlayingIcon);
                        requestManager.load(R.drawable.playing_animation).into(simpleViewHolder.redPlayingIconOnCover);
                    } else {
                        requestManager.load(R.drawable.start_state).into(simpleViewHolder.redPlayingIcon);
                        requestManager.load(R.drawable.start_state).into(simpleViewHolder.redPlayingIconOnCover);
                    }
                    // Only the row at playingIndex gets the highlight: the number is hidden, the
                    // red icon appears beside the title or over the cover depending on showCover,
                    // and the title turns red.
                    boolean isTheTrackPlaying = position == playingIndex;
                    if (isTheTrackPlaying) {
                        simpleViewHolder.layer.setVisibility(View.VISIBLE);
                        simpleViewHolder.number.setVisibility(View.GONE);
                        simpleViewHolder.redPlayingIcon.setVisibility(showCover ? View.GONE : View.VISIBLE);
                        simpleViewHolder.redPlayingIconOnCover.setVisibility(showCover ? View.VISIBLE : View.GONE);
                        simpleViewHolder.title.setTextColor(context.getResources().getColor(R.color.emusic_red));
                    } else {
                        simpleViewHolder.number.setVisibility(showCover ? View.GONE : View.VISIBLE);
                        simpleViewHolder.layer.setVisibility(View.GONE);
                        simpleViewHolder.redPlayingIcon.setVisibility(View.GONE);
                        simpleViewHolder.redPlayingIconOnCover.setVisibility(View.GONE);
                        simpleViewHolder.title.setTextColor(context.getResources().getColor(R.color.light_black));
                    }
                }

                // Null and 0 both count as no track number and show a dash.
                if (track.getTrackNumber() != null && track.getTrackNumber() != 0) {
                    simpleViewHolder.number.setText(String.valueOf(track.getTrackNumber()));
                } else {
                    simpleViewHolder.number.setText("-");
                }

                simpleViewHolder.title.setText(track.getTitle());

                Artist artist = userTrack.getTrack().getArtist();
                if (artist != null) {
                    simpleViewHolder.artist.setText(artist.getName());
                } else {
                    simpleViewHolder.artist.setText("");
                }

                // Download status drives the trailing views: DOWNLOADED shows more and the
                // downloaded marker, NOT_DOWNLOADED shows only more, DOWNLOADING hides more and
                // shows the tappable progress icon. Any other status leaves these views as the
                // last bind set them.
                if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                    simpleViewHolder.more.setVisibility(View.VISIBLE);
                    simpleViewHolder.downloadStatus.setVisibility(View.VISIBLE);
                    simpleViewHolder.downloadProgress.setClickable(false);
                    // Progress 100 on a downloaded track shows the complete icon, which fades out
                    // over 1.5 s after a 1 s wait and stays hidden through fillAfter; progress is
                    // then reset to 0 so later binds of this row skip the animation.
                    if (userTrack.getDownloadProgress() == 100) {
                        simpleViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_download_complete);
                        simpleViewHolder.animation = new AlphaAnimation(1.0f, 0.0f);
                        simpleViewHolder.animation.setDuration(1500);
                        simpleViewHolder.animation.setFillAfter(true);
                        simpleViewHolder.animation.setStartOffset(1000);
                        simpleViewHolder.downloadProgress.startAnimation(simpleViewHolder.animation);
                        userTrack.setDownloadProgress(0);
                    } else {
                        simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                    }
                } else if (userTrack.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
                    simpleViewHolder.more.setVisibility(View.VISIBLE);
                    simpleViewHolder.downloadProgress.setVisibility(View.GONE);
                    simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                } else if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                    simpleViewHolder.more.setVisibility(View.GONE);
                    simpleViewHolder.downloadStatus.setVisibility(View.GONE);
                    simpleViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    simpleViewHolder.downloadProgress.setClickable(true);

                    // Progress picks one of eight icons in bands 12 wide, except 48 to 70, which
                    // is 22 wide. For example 50 falls in the 48 to 70 band and shows
                    // ic_downloading_05, and anything from 94 up shows ic_downloading_08.
                    float downloadProgress = userTrack.getDownloadProgress();
                    if (downloadProgress < 12) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_01);
                    } else if (downloadProgress >= 12 && downloadProgress < 24) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_02);
                    } else if (downloadProgress >= 24 && downloadProgress < 36) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_03);
                    } else if (downloadProgress >= 36 && downloadProgress < 48) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_04);
                    } else if (downloadProgress >= 48 && downloadProgress < 70) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_05);
                    } else if (downloadProgress >= 70 && downloadProgress < 82) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_06);
                    } else if (downloadProgress >= 82 && downloadProgress < 94) {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_07);
                    } else {
                        simpleViewHolder.downloadProgress.setImageResource(R.drawable.ic_downloading_08);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other holder is a disc label, and the item at its position is a TrackDisc.
            final DiscNumberLabelViewHolder discNumberLabelViewHolder = (DiscNumberLabelViewHolder) holder;
            TrackDisc trackDisc = (TrackDisc) adapterItems.get(position);

            Integer number = trackDisc.getNumber();
            // Zero and positive disc numbers show "Disc N"; null and negatives, including the -1
            // that setUserRelease gives tracks without a disc number, show "No Disc".
            if (number != null && number >= 0) {
                discNumberLabelViewHolder.discNumberLabel.setText(String.format("Disc %s", number));
            } else {
                discNumberLabelViewHolder.discNumberLabel.setText("No Disc");
            }

            // The top divider is shown only for disc 0 or 1 and hidden for every other header.
            if (number != null && (number == 1 || number == 0)) {
                discNumberLabelViewHolder.topDivider.setVisibility(View.VISIBLE);
            } else {
                discNumberLabelViewHolder.topDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every dialog and bottom sheet is shown through this manager; the more-options tap does
     * nothing while it is null.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * While this is null, download start and stop requests are dropped.
     */
    public void setTrackDownloadManager(TrackDownloadManager trackDownloadManager) {
        this.trackDownloadManager = trackDownloadManager;
    }

    /**
     * A null release leaves the current items in place but still recomputes the playing index and
     * redraws everything.
     */
    public void setUserRelease(UserRelease userRelease) {
        if (userRelease != null) {
            adapterItems.clear();
            this.userRelease = userRelease;
            // Which tracks are listed depends on offline mode and the downloaded-only setting,
            // both read from eMusic at the time of this call.
            userTrackList = userRelease.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly());
            if (userRelease.isMultiDisc()) {
                // A header is added whenever a track's disc number differs from the previous one,
                // so the start value only has to differ from real disc numbers and from the -1
                // default. Discs 1, 1, 2 become Disc 1, track, track, Disc 2, track; discs 1, 2, 1
                // give three headers because only neighbours are compared.
                int prevDiscNumber = Integer.MIN_VALUE + 1;
                for (UserTrack userTrack : userTrackList) {
                    Track track = userTrack.getTrack();
                    // Tracks with no Track or no disc number are grouped under -1, which the
                    // header shows as "No Disc".
                    int discNumber = -1;
                    if (track != null) {
                        if (track.getDiscNumber() != null) {
                            discNumber = track.getDiscNumber();
                        }
                    }
                    if (prevDiscNumber != discNumber) {
                        TrackDisc trackDisc = new TrackDisc(discNumber);
                        adapterItems.add(trackDisc);
                    }
                    adapterItems.add(userTrack);
                    prevDiscNumber = discNumber;
                }
            } else {
                adapterItems.addAll(userTrackList);
            }
        }
        // Runs before notifyDataSetChanged so the full redraw already sees the new playingIndex.
        loadPlayingIndex();
        notifyDataSetChanged();
    }

    /**
     * Flat list with no disc headers, so adapter positions equal indices in userTrackList. The
     * argument's contents are copied into both lists rather than the list itself being kept.
     */
    public void setUserTrackList(List<UserTrack> userTrackList) {
        adapterItems.clear();
        adapterItems.addAll(userTrackList);
        this.userTrackList.clear();
        this.userTrackList.addAll(userTrackList);
        notifyDataSetChanged();
        loadPlayingIndex();
    }

    /**
     * Appends a page: startPos is read before adding so the inserted range starts at the old end,
     * e.g. 20 items plus 10 new notifies positions 20 to 29. playingIndex is not recomputed, so a
     * playing track among the new items is not highlighted until loadPlayingIndex or
     * updatePlayingTrack runs.
     */
    public void addUserTracks(List<UserTrack> userTracks) {
        int startPos = adapterItems.size();
        adapterItems.addAll(userTracks);
        this.userTrackList.addAll(userTracks);
        notifyItemRangeInserted(startPos, userTracks.size());
    }

    /**
     * Sets the current and previous index to the player's track and redraws that row; a result of
     * -1 triggers no redraw.
     */
    public void loadPlayingIndex() {
        previousPlayingIndex = playingIndex = getCurrentlyPlayingIndex();
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Finds the player's UserTrack in adapterItems with indexOf, so the result is an adapter
     * position counting headers and is matched by equals; -1 when there is no player, no track, no
     * items or no match.
     */
    public int getCurrentlyPlayingIndex() {
        return mediaManager.getSongPlayer() == null
                || mediaManager.getSongPlayer().getTrack() == null
                || adapterItems.isEmpty() ? -1 : adapterItems.indexOf(mediaManager.getSongPlayer().getUserTrack());
    }

    /**
     * Redraws the row that was playing, then the new track's row, so the highlight moves; a track
     * not in this list leaves playingIndex at -1 and no row highlighted. A null argument changes
     * nothing.
     */
    public void updatePlayingTrack(UserTrack userTrack) {
        if (userTrack != null) {
            previousPlayingIndex = playingIndex;
            notifyItemChanged(playingIndex);
            playingIndex = adapterItems.indexOf(userTrack);
            if (playingIndex != -1) {
                notifyItemChanged(playingIndex);
            }
        }
    }

    /**
     * Rebinds the playing row so its icons switch between the animated and still drawable after
     * play or pause.
     */
    public void updatePlayingState() {
        notifyItemChanged(playingIndex);
    }

    /**
     * indexOf matches by equals, so the argument may be a different instance of the same track;
     * its download fields are copied onto the instance held here, which is the one
     * onBindViewHolder reads, before the row is redrawn. Tracks not in this list are ignored.
     */
    public void updateTrackDownloadProgress(UserTrack userTrack) {
        int position = adapterItems.indexOf(userTrack);
        if (position != -1) {
            UserTrack userTrackToUpdate = (UserTrack) adapterItems.get(position);
            userTrackToUpdate.setEnqueueId(userTrack.getEnqueueId());
            userTrackToUpdate.setDownloadStatus(userTrack.getDownloadStatus());
            userTrackToUpdate.setDownloadCanceled(userTrack.isDownloadCanceled());
            userTrackToUpdate.setDownloadFinished(userTrack.isDownloadFinished());
            userTrackToUpdate.setDownloadProgress(userTrack.getDownloadProgress());
            notifyItemChanged(position);
        }
    }

    /**
     * Presence is checked in userTrackList, and the adapter position is read before removal
     * because notifyItemRemoved needs it afterwards. Any disc header above the track stays in
     * adapterItems.
     */
    public void removeUserTrack(UserTrack userTrack) {
        int index = userTrackList.indexOf(userTrack);
        if (index != -1) {
            int position = adapterItems.indexOf(userTrack);
            userTrackList.remove(userTrack);
            adapterItems.remove(userTrack);
            notifyItemRemoved(position);
        }
    }

    public boolean containsUserTrack(UserTrack userTrack) {
        return userTrackList.contains(userTrack);
    }

    /**
     * Posts instead of running inline, so the download starts on the handler's looper after this
     * call returns; the field is cleared either way, so a stored download is posted at most once.
     */
    public void runPendingDownload() {
        if (pendingDownload != null) {
            handler.post(pendingDownload);
        }
        pendingDownload = null;
    }

    public boolean hasPendingDownload() {
        return pendingDownload != null;
    }

    /**
     * Converts the tapped adapter position to an index in userTrackList, since disc headers shift
     * adapter positions: with a header at 0, the first track sits at adapter position 1 but queue
     * index 0. The whole list is queued, starting at that track.
     */
    private void playTrack(int position) {
        UserTrack userTrack = (UserTrack) adapterItems.get(position);
        int pos = userTrackList.indexOf(userTrack);
        mediaManager.playUserTracks(userTrackList, pos);
        // The analytics label reports cast playback first, then downloaded versus streamed album;
        // a failure while reporting is printed and does not undo playback, which was already
        // requested.
        try {
            String track = (mediaManager.getSongPlayer().getCastPlayback() != null) ?
                    "Chromecast Track Play" : (userRelease.isDownloaded()) ?
                    "Downloaded Album Track Play" : "Streamed Album Track Play";
            googleAnalyticsReporter.reportClickEvent("Playback", "Play Album Track", track, userTrackList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the download from the track's current status: a running download is stopped, a track
     * that is neither downloading nor downloaded is queued, and a downloaded track is removed from
     * the device unless a downloaded playlist still uses it.
     */
    private void updateUserTrackDownloadStatus(final UserTrack userTrack) {
        if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
            if (trackDownloadManager != null) {
                trackDownloadManager.stopDownload(userTrack);
            }
        } else if (userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
            // Offline, nothing is queued and only a snackbar is shown.
            if (eMusic.isOfflineMode()) {
                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
            } else {
                // Storage permission is checked only up to Android 10 (API 29). There, without it,
                // a permission request goes out on the bus and the download is stored in
                // pendingDownload for runPendingDownload to post instead of starting now.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    RxBus.post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1));

                    pendingDownload = new Runnable() {
                        @Override
                        public void run() {
                            // Logging the title fails if the track has no Track; the error message
                            // is logged instead so the queueing below still runs.
                            try {
                                bugFenderHelper.logDownloadEvent(String.format("UserTrack single download - track: %s", userTrack.getTrack().getTitle()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                bugFenderHelper.logDownloadEvent(String.format("UserTrack single download: %s", e.getMessage()));
                            }
                            if (trackDownloadManager != null) {
                                trackDownloadManager.addTrackToDownloadQueue(userTrack, null);
                            }
                        }
                    };
                } else {
                    try {
                        bugFenderHelper.logDownloadEvent(String.format("UserTrack single download - track: %s", userTrack.getTrack().getTitle()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        bugFenderHelper.logDownloadEvent(String.format("UserTrack single download: %s", e.getMessage()));
                    }
                    if (trackDownloadManager != null) {
                        trackDownloadManager.addTrackToDownloadQueue(userTrack, null);
                    }
                }
            }
        } else {
            // Tracks still used by a downloaded playlist stay on the device; the warning runs 250
            // ms later on the looper of the calling thread.
            if (libraryUtils.isUserTrackOnDownloadedPlaylist(userTrack)) {
                // Show the warning dialog after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWarningDialog();
                    }
                }, 250);
            } else {
                // The file is deleted first, and the list update is posted to the main looper. In
                // downloaded-only mode the row is removed. When the last row goes, the list is
                // refreshed and AlbumDeletedFromDeviceEvent is posted.
                libraryUtils.deleteDownloadedUserTrack(userTrack);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // This index comes from adapterItems, so it is an adapter position.
                        int index = adapterItems.indexOf(userTrack);
                        if (eMusic.isDownloadedOnly()) {
                            userTrackList.remove(userTrack);
                            adapterItems.remove(userTrack);
                            // While tracks remain only the removed row is animated out; removing
                            // the last one redraws everything and tells listeners the album is
                            // gone from the device.
                            if (userTrackList.size() > 0) {
                                if (index != -1) {
                                    notifyItemRemoved(index);
                                }
                            } else {
                                notifyDataSetChanged();
                                RxBus.post(new AlbumDeletedFromDeviceEvent());
                            }
                        } else if (index != -1) {
                            notifyItemChanged(index);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shown through fragmentManager, so setFragmentManager must have been called first.
     */
    public void showWarningDialog() {
        OopsDialog oopsDialog = OopsDialog_.builder().build();
        oopsDialog.setMessage(R.string.cant_remove_all_playlist_files_message);
        oopsDialog.show(fragmentManager, "warning_dialog");
    }

    /**
     * Read only at bind time, so rows already on screen change only when they are rebound.
     */
    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isMoreOptionsShowGoToAlbum() {
        return moreOptionsShowGoToAlbum;
    }

    public void setMoreOptionsShowGoToAlbum(boolean moreOptionsShowGoToAlbum) {
        this.moreOptionsShowGoToAlbum = moreOptionsShowGoToAlbum;
    }

    /**
     * Inner rather than static, so its listeners can reach the adapter's lists, fragmentManager
     * and playback methods. Listeners are set once per holder and look up their item by
     * getAdapterPosition at tap time, so a recycled holder acts on the item it currently shows.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public AppCompatButton buy;
        public ImageView more;
        public ImageView cover;
        public TextView title;
        public TextView number;
        public View layer;
        public TextView artist;
        public LinearLayout textContainer;
        public RelativeLayout leftContainer;
        public ImageView downloadStatus;
        public ImageView downloadProgress;
        public AlphaAnimation animation;
        public ImageView redPlayingIcon;
        public ImageView redPlayingIconOnCover;

        public SimpleViewHolder(final Context context, View itemView) {
            super(itemView);
            view = itemView;
            this.context = context;
            buy = itemView.findViewById(R.id.buy);
            more = itemView.findViewById(R.id.more);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            layer = itemView.findViewById(R.id.layer);
            number = itemView.findViewById(R.id.number);
            artist = itemView.findViewById(R.id.artist);
            leftContainer = itemView.findViewById(R.id.left_container);
            textContainer = itemView.findViewById(R.id.text_container);
            downloadStatus = itemView.findViewById(R.id.download_status);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            redPlayingIcon = itemView.findViewById(R.id.red_playing_icon);
            redPlayingIconOnCover = itemView.findViewById(R.id.red_playing_icon_on_cover);

            // The buy button is always hidden in this adapter.
            buy.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A position of -1, for example while the row is being removed, makes
                        // adapterItems.get throw; the exception is caught so the tap is ignored.
                        playTrack(getAdapterPosition());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

            downloadProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // After the toggle the row switches at once to showing more and hiding the
                    // progress icon; a later rebind from a status update sets the final views.
                    final UserTrack userTrack = (UserTrack) adapterItems.get(getAdapterPosition());
                    updateUserTrackDownloadStatus(userTrack);
                    more.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no fragmentManager the tap does nothing. Errors while building the
                        // menu, such as a missing artist, are printed and no menu is shown.
                        if (fragmentManager != null) {
                            final UserTrack userTrack = (UserTrack) adapterItems.get(getAdapterPosition());
                            // The release comes from userRelease when the adapter shows one,
                            // otherwise from the track itself, as in flat lists.
                            final Release release = userRelease != null ? userRelease.getRelease() : userTrack.getTrack().getRelease();
                            final Artist artist = release.getArtist();
                            final Track track = userTrack.getTrack();
                            final Label label = release.getLabel();
                            String imageUrl = track.getCoverUrl() != null ? track.getCoverUrl().concat("&width=").concat("300") : null;
                            // Entries follow the track's state: cancel while downloading, download
                            // when neither downloaded nor downloading, remove when downloaded,
                            // delete only for tracks with no playlist id, and edit details only
                            // online for user-provided releases. The subtitle and artist id use
                            // the track's artist and fall back to the release's.
                            MoreOptionsDialog dialog = MoreOptionsDialog_.builder()
                                    .selectedIndex(getAdapterPosition())
                                    .library(true)
                                    .addToPlaylist(true)
                                    .playOrPlayAll(false)
                                    .removeFromPlaylist(false)
                                    .goToLabel(release.getLabel() != null)
                                    .goToAlbum(moreOptionsShowGoToAlbum)
                                    .trackId(track.getCode())
                                    .titleStr(track.getTitle())
                                    .coverUrl(imageUrl)
                                    .releaseId(release.getCode())
                                    .subtitleStr((track.getArtist() != null ? track.getArtist() : artist).getName())
                                    .artistId((track.getArtist() != null ? track.getArtist() : artist).getCode())
                                    .cancelDownload(userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING)
                                    .downloadToDevice(userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED && userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADING)
                                    .removeFromDevice(userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED)
                                    .deleteFromDevice(userTrack.getUserTrackPlaylistId() == null)
                                    .showEditTrackDetails(!eMusic.isOfflineMode() && release.getProviderType() == ProviderType.USER)
                                    .build();
                            dialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseDialog dialog, int selectedIndex, int position) {
                                    // Cases are menu positions: 0 and 1 add to a playlist, 2
                                    // toggles the download, 4 to 6 open album, artist and label, 7
                                    // edits track details and 8 deletes the track; any other
                                    // position only dismisses the menu. The entries that open a
                                    // screen or the delete dialog show a snackbar when offline.
                                    switch (position) {
                                        case 0:
                                        case 1:
                                            if (!eMusic.isOfflineMode()) {
                                                Artist artist = release.getArtist();
                                                // The playlist screen gets the release's artist as
                                                // subtitle, while the menu itself prefers the
                                                // track's artist.
                                                AddToPlaylistActivity_.intent(SimpleViewHolder.this.context).trackId(userTrack.getCode()).titleStr(track.getTitle()).subtitleStr(artist.getName()).coverUrl(track.getCoverUrl()).start();
                                            } else {
                                                RxBus.post(new SnackbarEvent(SimpleViewHolder.this.context.getString(R.string.no_connection_snackbar_message)));
                                            }
                                            break;
                                        case 2:
                                            updateUserTrackDownloadStatus(userTrack);
                                            break;
                                        case 4:
                                            if (!eMusic.isOfflineMode()) {
                                                MyLibraryAlbumDetailActivity_.intent(context).releaseId(release.getCode()).start();
                                            } else {
                                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                                            }
                                            break;
                                        case 5:
                                            if (!eMusic.isOfflineMode()) {
                                                MyLibraryArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                                            } else {
                                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                                            }
                                            break;
                                        case 6:
                                            if (!eMusic.isOfflineMode()) {
                                                LabelDetailActivity_.intent(context).labelId(label.getCode()).start();
                                            } else {
                                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                                            }
                                            break;
                                        case 7:
                                            // If the adapter's release or the track's own release
                                            // is partially downloaded, a warning must be confirmed
                                            // before the edit sheet opens.
                                            if ((userRelease != null && userRelease.isPartiallyDownloaded()) || (userTrack.getUserRelease() != null && userTrack.getUserRelease().isPartiallyDownloaded())) {
                                                editMetadataWarningDialog = TwoOptionsDialog.Companion.newInstance(
                                                        editMetadataWarningTitle,
                                                        editMetadataWarningMessage,
                                                        editDetails,
                                                        cancel,
                                                        confirmView -> {
                                                            EditTrackMetadataBottomSheet.Companion.getInstance(userTrack, context).show(fragmentManager, "edit_track_bottom_sheet");
                                                            editMetadataWarningDialog.dismiss();
                                                        },
                                                        cancelView -> editMetadataWarningDialog.dismiss(),
                                                        0
                                                );
                                                editMetadataWarningDialog.show(fragmentManager, "fb_permission_dialog");
                                            } else {
                                                EditTrackMetadataBottomSheet.Companion.getInstance(userTrack, context).show(fragmentManager, "edit_track_bottom_sheet");
                                            }
                                            break;
                                        case 8:
                                            if (!eMusic.isOfflineMode()) {
                                                DeleteDialog deleteDialog = DeleteDialog_.builder().userTrack(userTrack).build();
                                                deleteDialog.setOnFinishListener(new DeleteDialog.OnFinishListener() {
                                                    @Override
                                                    public void onFinish() {
                                                        // Posted to the main looper so the removal and its
                                                        // notification run on the main thread; once the list
                                                        // is empty, listeners are told the album is gone
                                                        // from the device.
                                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                removeUserTrack(userTrack);
                                                                if (userTrackList.size() == 0) {
                                                                    RxBus.post(new AlbumDeletedFromDeviceEvent());
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                                deleteDialog.show(fragmentManager, "delete_dialog");
                                            } else {
                                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                                            }
                                            break;
                                    }
                                    // Dismissed after every choice, including ones that open
                                    // another dialog or screen.
                                    dialog.dismiss();
                                }
                            });
                            // The menu is not shown once the FragmentManager is destroyed.
                            if (fragmentManager.isDestroyed()) {
                                return;
                            }
                            dialog.show(fragmentManager, "more_options_dialog");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static because it holds only the header's divider and label and reads no adapter state.
     */
    public static class DiscNumberLabelViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View topDivider;
        public CustomFontTextView discNumberLabel;

        public DiscNumberLabelViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            topDivider = itemView.findViewById(R.id.top_divider);
            discNumberLabel = itemView.findViewById(R.id.disc_number_label);
        }
    }
}
