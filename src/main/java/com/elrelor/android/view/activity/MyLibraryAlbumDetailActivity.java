/*
 * Shows one release from the user's library. A background load fetches the release from the
 * server, or from the local database in offline or downloaded-only mode, and hands it to updateUi.
 * updateUi fills the header, the track list and the options menu, then starts a chain that loads
 * similar albums and after that similar artists; a separate load fetches more releases by the same
 * artist. The userRelease field is the state that the menu actions, download handlers and event
 * handlers share, and they check it for null before it is set. Events arrive through one RxBus
 * subscription made in onCreate; onDestroy releases it and cancels the named background tasks.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.GetSimilarArtistRequest;
import com.elrelor.android.controller.request.GetSimilarReleaseListRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.controller.response.GetSimilarArtistResponse;
import com.elrelor.android.controller.response.GetSimilarReleaseListResponse;
import com.elrelor.android.controller.response.GetUserReleaseDetailsResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.ReleaseMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.RequestScopedPermissionResultEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.TrackMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.GenreRelease;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.DialogAdapter;
import com.elrelor.android.view.adapter.UserTrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.DeleteDialog;
import com.elrelor.android.view.dialog.DeleteDialog_;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.OopsDialog;
import com.elrelor.android.view.dialog.OopsDialog_;
import com.elrelor.android.view.dialog.RateAndReviewDialog_;
import com.elrelor.android.view.dialog.TwoOptionsDialog;
import com.elrelor.android.view.editmetadata.EditReleaseMetadataBottomSheet;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@SuppressWarnings({"deprecation", "deprecated"})
@SuppressLint("NonConstantResourceId")
@EActivity(R.layout.activity_my_library_album_detail)
public class MyLibraryAlbumDetailActivity extends BaseActivityWithMiniPlayer {

    // Set to true only at the end of updateUi. Until then onClickPlayAll does nothing, so an early
    // tap cannot reach a userRelease that is still null.
    private boolean albumLoaded;

    // The release code passed in the intent. loadData sends it to the server and also uses it to
    // find the stored Release by its code column; nothing here reassigns it.
    @Extra
    Long releaseId;

    @ViewById
    ImageView cover;

    @ViewById
    ImageView background;

    @ViewById
    TextView genre;

    @ViewById
    TextView tracks;

    @ViewById
    TextView label;

    @ViewById
    TextView releaseDate;

    @ViewById
    TextView labelReleaseYearSeparator;

    @ViewById
    RelativeLayout headerAlbum;

    @ViewById
    NestedScrollView scroll;

    @ViewById
    RecyclerView trackList;

    @ViewById
    ImageView download;

    @ViewById
    TextView downloadStatus;

    @ViewById
    LinearLayout downloadSection;

    @ViewById
    ProgressBar downloading;

    @ViewById
    ProgressBar loading;

    @ViewById
    CardView relatedContentCard;

    @ViewById
    LinearLayout similarAlbumsSection;

    @ViewById
    TextView similarAlbumsLabel;

    @ViewById
    RecyclerView similarAlbumsList;

    @ViewById
    LinearLayout similarArtistsSection;

    @ViewById
    TextView similarArtistLabel;

    @ViewById
    RecyclerView similarArtistsList;

    @ViewById
    TextView moreBy;

    @ViewById
    LinearLayout moreBySection;

    @ViewById
    RecyclerView moreByList;

    @Bean
    UserTrackAdapter userTrackAdapter;

    @Bean
    ArtistAdapter similarArtistAdapter;

    // There are two instances of the same adapter bean type: this one feeds the similar albums
    // grid, and the next one feeds the horizontal more-by row. afterViewsInjection gives each its
    // own referral label.
    @Bean
    AlbumCardAdapter similarAlbumCardAdapter;

    @Bean
    AlbumCardAdapter moreByAlbumCardAdapter;

    @Bean
    LocalStatisticsReporter localStatisticsReporter;

    @Bean
    UserController userController;

    @Bean
    ReviewController reviewController;

    @Bean
    LibraryDAO libraryDAO;

    @Bean
    LibraryUtils libraryUtils;

    @Bean
    AlgoliaController algoliaController;

    // A format string that updateUi fills with the disc count, the number of listed tracks and the
    // formatted duration, in that order.
    @StringRes
    String tracksStr;

    // A format string that updateMoreByUi fills with the artist's name in upper case.
    @StringRes
    String moreByStr;

    @StringRes
    String unexpectedErrorTryAgain;

    @StringRes(R.string.thanks_for_rating_it)
    String thanksForRate;

    @StringRes(R.string.thanks_for_rating_and_reviewing_it)
    String thanksForRateAndReview;

    @StringRes(R.string.downloading)
    String downloadingStr;

    @StringRes(R.string.edit_metadata_warning_title)
    String editMetadataWarningTitle;

    @StringRes(R.string.edit_metadata_warning_message)
    String editMetadataWarningMessage;

    @StringRes(R.string.edit_metadata_edit_anyway_button_text)
    String editDetails;

    @StringRes(R.string.cancel)
    String cancel;

    // The release currently shown. loadData sets it from a successful server answer, and updateUi
    // reassigns it to whatever release it receives, stored or remote. While it is null, the menu
    // code, the download code and the event code skip their work.
    private UserRelease userRelease;
    // The stored copy of the same release, found by releaseId during an online load. It is set
    // only when both a stored Release and its user release exist. For cloud releases,
    // onDownloadProgressEvent switches the shown track list to this copy's list.
    private UserRelease userReleaseLocal;

    // The user's own review, set by loadReleaseReviews. Null means no review yet, so
    // onCreateOptionsMenu offers rating instead of editing.
    private Review myReview;

    // Set to true just before an online request. A successful answer clears it, and the one-second
    // runnable in loadData shows stored content only if it is still true.
    private boolean shouldPreLoadContent;
    // This flag and the next are only ever set to true in this class. The related-content card is
    // hidden only when both are true.
    private boolean similarArtistsEmpty;
    private boolean similarAlbumsEmpty;
    // Copied from a successful server answer and false before that. While it is false, the rating
    // and review items stay hidden for the provider type checked in onCreateOptionsMenu.
    private boolean availableInStore;

    // Kept in a field so that the dialog's own button lambdas can dismiss it, and so that
    // onDestroy can dismiss it if it is still showing.
    private TwoOptionsDialog editMetadataWarningDialog;

    // Holds the RxBus subscription made in onCreate. onDestroy disposes it so that events stop
    // reaching a destroyed activity.
    private CompositeDisposable disposables = new CompositeDisposable();

    // ------------------------------------------------------------------------------
    // Event handlers
    // ------------------------------------------------------------------------------
    public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent event) {
        // A removed track matters only if it belongs to the shown release. In that case the
        // download header and the download/remove menu items are refreshed.
        UserTrack userTrack = event.getUserTrack();
        // Codes are compared through intValue, so two boxed Longs holding the same value match.
        // The == operator on the Long objects themselves would compare references.
        if (userRelease != null && userTrack != null &&
                userRelease.getRelease().getCode().intValue() == userTrack.getUserRelease().getRelease().getCode().intValue()) {
            // Passing false makes updateDownloadingUI fall back to the release's own downloading
            // or downloaded state.
            updateDownloadingUI(false);
            // Update menu options related to downloads
            invalidateOptionsMenu();
        }
    }

    /**
     * Method to load the menu for the activity
     *
     * @param menu The menu to load
     * @return True if the menu was successfully loaded
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_my_library_album_detail, menu);
        // The two device items follow the download state. A downloaded release shows only remove,
        // a release that is downloading hides both, and any other release shows only download. For
        // example, before the first updateUi userRelease is null, so both stay hidden until
        // updateUi calls invalidateOptionsMenu.
        if (userRelease != null) {
            if (userRelease.isDownloaded()) {
                menu.findItem(R.id.download_to_device).setVisible(false);
            } else if (userRelease.isDownloading()) {
                menu.findItem(R.id.download_to_device).setVisible(false);
                menu.findItem(R.id.remove_from_device).setVisible(false);
            } else {
                menu.findItem(R.id.remove_from_device).setVisible(false);
            }
        } else {
            menu.findItem(R.id.download_to_device).setVisible(false);
            menu.findItem(R.id.remove_from_device).setVisible(false);
        }
        // Delete and go-to-label are shown whatever the state; onPrepareOptionsMenu does the same
        // each time the menu is prepared.
        menu.findItem(R.id.delete).setVisible(true);
        menu.findItem(R.id.go_to_label).setVisible(true);

        // For the provider type checked here, album details cannot be edited, and rating depends
        // on store availability and on myReview. Any other provider allows editing only outside
        // offline mode.
        if (userRelease != null && userRelease.getRelease() != null) {
            if (userRelease.getRelease().getProviderType() == ProviderType.SEVENDIGITAL) {
                menu.findItem(R.id.edit_album_details).setVisible(false);
                if (!availableInStore) {
                    menu.findItem(R.id.rate_this_album).setVisible(false);
                    menu.findItem(R.id.edit_my_review).setVisible(false);
                } else {
                    // loadReleaseReviews fills myReview on a worker thread and then invalidates
                    // the menu, so this branch runs again with the answer.
                    if (myReview == null) {
                        menu.findItem(R.id.rate_this_album).setVisible(true);
                        menu.findItem(R.id.edit_my_review).setVisible(false);
                    } else {
                        menu.findItem(R.id.rate_this_album).setVisible(false);
                        menu.findItem(R.id.edit_my_review).setVisible(true);
                    }
                }
            } else {
                menu.findItem(R.id.edit_album_details).setVisible(!eMusic.isOfflineMode());
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Method to prepare the menu for the activity while it's running
     *
     * @param menu The menu to prepare
     * @return True if the menu was successfully prepared
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs every time the menu is about to show, so these two items are made visible again
        // even if something hid them after creation.
        menu.findItem(R.id.delete).setVisible(true);
        menu.findItem(R.id.go_to_label).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Method called when an item from the options menu is selected
     *
     * @param item The selected item
     * @return True if the item selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most actions need the network; in offline mode they show the no-connection message
        // instead. The download and remove items share one branch that lets a downloaded album
        // through even offline, so its files can still be removed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.play_all:
                onClickPlayAll();
                break;
            case R.id.download_to_device:
            case R.id.remove_from_device:
                // In practice this branch is reached only with userRelease set, because
                // onCreateOptionsMenu hides both device items while userRelease is null.
                if (eMusic.isOfflineMode() && !userRelease.isDownloaded()) {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                } else {
                    onClickDownload();
                }
                break;
            case R.id.add_to_playlist:
                if (!eMusic.isOfflineMode()) {
                    if (userRelease != null && userRelease.getRelease() != null) {
                        // Passes the release's code, title, artist name and cover URL as extras to
                        // the playlist screen.
                        AddToPlaylistActivity_.intent(this)
                                .releaseId(userRelease.getRelease().getCode())
                                .titleStr(userRelease.getRelease().getTitle())
                                .subtitleStr(userRelease.getRelease().getArtist().getName())
                                .coverUrl(userRelease.getRelease().getCoverUrl())
                                .start();
                    }
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.delete:
                if (!eMusic.isOfflineMode()) {
                    if (userRelease != null) {
                        // The dialog receives the whole userRelease. When it finishes, an
                        // AlbumDeletedFromDeviceEvent is posted, and this activity's own
                        // subscription turns that event into finish().
                        DeleteDialog dialog = DeleteDialog_.builder()
                                .userRelease(userRelease)
                                .build();
                        dialog.setOnFinishListener(new DeleteDialog.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                RxBus.post(new AlbumDeletedFromDeviceEvent());
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "delete_dialog");
                    }
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                // Returns true directly, so unlike the other cases the delete item never reaches
                // the superclass handler.
                return true;
            case R.id.go_to_artist:
                if (!eMusic.isOfflineMode()) {
                    if (userRelease != null && userRelease.getRelease() != null && userRelease.getRelease().getArtist() != null) {
                        MyLibraryArtistDetailActivity_.intent(MyLibraryAlbumDetailActivity.this)
                                .artistId(userRelease.getRelease().getArtist().getCode())
                                .start();
                    }
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.go_to_label:
                if (!eMusic.isOfflineMode()) {
                    if (userRelease != null && userRelease.getRelease() != null && userRelease.getRelease().getLabel() != null) {
                        LabelDetailActivity_.intent(this).labelId(userRelease.getRelease().getLabel().getCode()).start();
                    }
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.edit_my_review:
            case R.id.rate_this_album:
                if (!eMusic.isOfflineMode()) {
                    if (userRelease != null) {
                        // One dialog serves both menu items: myReview is null for a first rating
                        // and holds the saved review for an edit. cameFromStore is passed as false
                        // from this screen.
                        RateAndReviewDialog_.builder().cameFromStore(false).myReview(myReview).release(userRelease.getRelease()).build()
                                .show(getSupportFragmentManager(), "rate_review_dialog");
                    }
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.edit_album_details:

                // A partially downloaded release first gets a two-button warning. The confirm
                // button opens the edit sheet and then dismisses the warning; the cancel button
                // only dismisses it. Any other release opens the edit sheet at once.
                if (userRelease.isPartiallyDownloaded()) {
                    editMetadataWarningDialog = TwoOptionsDialog.Companion.newInstance(
                            editMetadataWarningTitle, editMetadataWarningMessage,
                            editDetails, cancel,
                            view -> {
                                EditReleaseMetadataBottomSheet
                                        .Companion.getInstance(userRelease,
                                                                this).show(getSupportFragmentManager(), "edit_release_bottom_sheet");
                                editMetadataWarningDialog.dismiss();
                            },
                            view -> {
                                editMetadataWarningDialog.dismiss();
                            },
                            0
                    );
                    editMetadataWarningDialog.show(getSupportFragmentManager(), "fb_permission_dialog");
                }else{

                    EditReleaseMetadataBottomSheet
                            .Companion.getInstance(userRelease,
                                    this).show(getSupportFragmentManager(), "edit_release_bottom_sheet");
                }

                break;
            default:
                break;
        }
        // Every case except delete also passes the item to the superclass, even after handling it
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one onClickDownload posts in its RequestPermissionEvent, and
        // only a granted first result goes on. A download held by userTrackAdapter takes priority
        // over queuing the whole release.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (userTrackAdapter.hasPendingDownload()) {
                userTrackAdapter.runPendingDownload();
            } else {
                // Queues the unfiltered track list from getUserTrackList(). onClickDownload
                // instead queues the list filtered by offline and downloaded-only mode.
                mediaManager.getTrackDownloadManager().addTracksToDownloadQueue(userRelease.getUserTrackList(), null);
            }
        }
    }

    public void showWarningDialog() {
        // Shows the message about files that cannot all be removed. The remove path of
        // onClickDownload calls it 250 ms later when some tracks stay on the device because
        // offline playlists hold them.
        OopsDialog dialog = OopsDialog_.builder().build();
        dialog.setMessage(R.string.cant_remove_all_playlist_files_message);
        dialog.show(getSupportFragmentManager(), "warning_dialog");
    }

    // ------------------------------------------------------------------------------
    // MediaManager Callback methods (Start)
    // ------------------------------------------------------------------------------
    @Override
    public void updateTrackMetadata(Track track, UserTrack userTrack) {
        super.updateTrackMetadata(track, userTrack);
        // After the base handling, the track list highlights the track that is now playing.
        userTrackAdapter.updatePlayingTrack(userTrack);
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        super.updatePlaybackState(state);
        // Lets the track rows refresh their play and pause indicators after the base handling.
        userTrackAdapter.updatePlayingState();
    }
    // ------------------------------------------------------------------------------
    // MediaManager Callback methods (End)
    // ------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // The download manager and the player can each be absent, so both are checked before use.
        // The listeners registered here are unregistered in onDestroy. The adapter is updated at
        // once because it received no callbacks before registration.
        TrackDownloadManager trackDownloadManager = mediaManager.getTrackDownloadManager();
        if (trackDownloadManager != null) {
            userTrackAdapter.setTrackDownloadManager(trackDownloadManager);
        }
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
            userTrackAdapter.updatePlayingState();
            userTrackAdapter.updatePlayingTrack(songPlayer.getUserTrack());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the four background tasks by their ids. The true argument also interrupts a task
        // that is already running.
        BackgroundExecutor.cancelAll("library_load_user_release", true);
        BackgroundExecutor.cancelAll("library_load_similar_artists", true);
        BackgroundExecutor.cancelAll("library_load_similar_albums", true);
        BackgroundExecutor.cancelAll("library_load_more_by", true);
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
        // The warning dialog exists only if the edit action met a partially downloaded release,
        // hence the null check.
        if (editMetadataWarningDialog != null) {
            editMetadataWarningDialog.dismiss();
        }
        // Disposing stops the subscription from delivering events to this destroyed activity; the
        // check skips a second dispose.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // The title and subtitle stay empty until updateUi sets the release title and the artist
        // name.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Transition names exist only from Lollipop on, so the shared-element name for the cover
        // is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cover.setTransitionName(getString(R.string.cover_transition_name));
        }

        // The adapters receive the fragment manager here, and each album card adapter gets a
        // referral label naming its section.
        userTrackAdapter.setFragmentManager(getSupportFragmentManager());
        moreByAlbumCardAdapter.setLocalyticsReferral("More By");
        similarAlbumCardAdapter.setLocalyticsReferral("Similar Albums");
        moreByAlbumCardAdapter.setFragmentManager(getSupportFragmentManager());
        similarAlbumCardAdapter.setFragmentManager(getSupportFragmentManager());

        Utils.setFont(moreBy, "MaisonNeue-Bold.otf");
        Utils.setFont(label, "MaisonNeue-Medium.otf");
        Utils.setFont(genre, "MaisonNeue-Medium.otf");
        Utils.setFont(tracks, "MaisonNeue-Medium.otf");
        Utils.setFont(releaseDate, "MaisonNeue-Medium.otf");
        Utils.setFont(similarAlbumsLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(similarArtistLabel, "MaisonNeue-Bold.otf");

        int margin = getResources().getDimensionPixelOffset(R.dimen.eight_margin);
        // The lists sit inside the NestedScrollView, so nested scrolling is turned off and the
        // outer view scrolls everything as one page.
        trackList.setNestedScrollingEnabled(false);
        // The track divider uses the eight-margin dimension for both of its insets.
        trackList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, margin, margin, true));
        trackList.setLayoutManager(new LinearLayoutManager(this));
        trackList.setAdapter(userTrackAdapter);

        similarArtistsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        similarArtistsList.setLayoutManager(new LinearLayoutManager(this));

        similarArtistsList.setNestedScrollingEnabled(false);
        similarAlbumsList.setNestedScrollingEnabled(false);

        // Tints the indeterminate download spinner green by multiplying its colors.
        downloading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.MULTIPLY);

        // The loading spinner stays visible until updateUi hides it. loadData then starts on its
        // background thread.
        loading.setVisibility(View.VISIBLE);

        loadData();
    }

    void onClickPlayAll() {
        // Ignored until updateUi has run. The analytics reporting is wrapped in try, so an
        // exception there is printed and playback still starts.
        if (albumLoaded) {
            try {
                localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());
                String playSource;
                // The play source is chosen in priority order: a connected cast session first,
                // then the downloaded state, and otherwise streaming.
                if (mediaManager.isChromecastConnected()) {
                    playSource = "Chromecast Album Play";
                } else if (userRelease.isDownloaded()) {
                    playSource = "Downloaded Album Play";
                } else {
                    playSource = "Streamed Album Play";
                }
                // The release's track count is sent as the event's value.
                googleAnalyticsReporter.reportClickEvent("Playback", "Play All Album", playSource, userRelease.getRelease().getTrackCount().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Offline or downloaded-only mode plays the list filtered by those modes; otherwise
            // the full list plays. Both paths log tracks that have no Track data and start at
            // index 0.
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                bugFenderHelper.logAppEvent("MY ALBUM DETAILS - PLAY ALL OFFLINE");
                List<UserTrack> userTrackList = userRelease.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly());
                logNullTracks(userTrackList);
                mediaManager.playUserTracks(userTrackList, 0);
            } else {
                bugFenderHelper.logAppEvent("MY ALBUM DETAILS - PLAY ALL ONLINE");
                List<UserTrack> userTrackList = userRelease.getUserTrackList();
                logNullTracks(userTrackList);
                mediaManager.playUserTracks(userTrackList, 0);
            }
        }
    }

    // There are three outcomes. A downloaded release opens an options dialog that offers removal.
    // A release that is downloading is ignored. Any other release is queued, after a storage
    // permission request if write access is missing on Android 10 or lower.
    void onClickDownload() {
        if (userRelease != null) {
            if (userRelease.isDownloaded()) {
                MoreOptionsDialog dialog = MoreOptionsDialog_.builder()
                        .library(true)
                        .goToLabel(false)
                        .playOrPlayAll(false)
                        .goToAlbum(false)
                        .goToArtist(false)
                        .releaseId(userRelease.getRelease().getCode())
                        .removeFromDevice(true)
                        .titleStr(userRelease.getRelease().getTitle())
                        .coverUrl(userRelease.getRelease().getCoverUrl())
                        .subtitleStr(userRelease.getRelease().getArtist().getName())
                        .build();
                dialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseDialog dialog, int selectedIndex, int position) {
                        // Only position 2 deletes files. Any other position just refreshes the
                        // track list and closes the dialog.
                        if (position == 2) {
                            List<UserTrack> userTrackList = userRelease.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly());
                            List<UserTrack> userTracksToBeRemoved = new ArrayList<>(userTrackList);
                            // Tracks that are also on offline playlists stay on the device. Each
                            // track is fetched again from the database by code, so the contains
                            // check compares stored instances. Removal happens on a copy, so the
                            // loop can keep iterating the original list without a
                            // ConcurrentModificationException.
                            List<UserTrack> userTracksOnPlaylistsAndQueue = libraryDAO.getUserTracksOnOfflinePlaylists();
                            boolean foundPreviouslyAddedTrackToTemporaryPlaylist = false;
                            // tracks that are on offline playlists are kept on the device
                            for (UserTrack userTrack : userTrackList) {
                                UserTrack userTrackFromDb = libraryDAO.get(UserTrack.class, "code", userTrack.getCode());
                                if (userTracksOnPlaylistsAndQueue.contains(userTrackFromDb)) {
                                    userTracksToBeRemoved.remove(userTrackFromDb);
                                    foundPreviouslyAddedTrackToTemporaryPlaylist = true;
                                }
                            }
                            if (foundPreviouslyAddedTrackToTemporaryPlaylist) {
                                // The warning is posted to the main looper 250 ms later, so it
                                // shows after the dismiss below has already run.
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        showWarningDialog();
                                    }
                                }, 250L);
                            }
                            // Only the tracks that were not kept are passed to libraryUtils for
                            // deletion.
                            for (UserTrack userTrack : userTracksToBeRemoved) {
                                libraryUtils.deleteDownloadedUserTrack(userTrack);
                            }
                        }
                        if (userTrackAdapter != null) {
                            userTrackAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "more_options_dialog");
            } else if (!userRelease.isDownloading()) {
                // On API levels up to Q, writing downloads needs WRITE_EXTERNAL_STORAGE. The
                // request goes out as an event with code 1, and onRequestPermissionsResult checks
                // that code when the answer comes back.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    RxBus.post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1));
                } else {
                    mediaManager.getTrackDownloadManager().addTracksToDownloadQueue(userRelease.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly()), null);
                }
            }
        }
    }

    // Runs on a worker thread under the id that onDestroy cancels. Offline or downloaded-only mode
    // reads only the database and closes the screen if the release is not stored. Online mode asks
    // the server, then schedules a one-second check that shows stored content if the answer was
    // not a success. Any exception closes the screen.
    @Background(id = "library_load_user_release")
    void loadData() {
        try {
            if (!isBeyingDiscarded()) {
                if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                    loadOfflineContent(true);
                } else {
                    bugFenderHelper.logAppEvent("MY ALBUM DETAILS - LOADING ONLINE");
                    // Set before the request so that the delayed runnable can tell whether a
                    // successful answer has cleared it.
                    shouldPreLoadContent = true;

                    GetUserReleaseDetailsRequest request = new GetUserReleaseDetailsRequest(releaseId);
                    // Blocks this worker thread until the controller returns an answer or null.
                    final GetUserReleaseDetailsResponse response = (GetUserReleaseDetailsResponse) userController.getReleaseDetails(request);

                    // This is posted only after the request has returned, and a success clears the
                    // flag right after. The stored copy is therefore loaded one second later only
                    // when the answer failed.
                    new Handler(MyLibraryAlbumDetailActivity.this.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            // if the content hasn't loaded from network yet, load it from local storage
                            if (shouldPreLoadContent) {
                                loadOfflineContent(false);
                            }
                        }
                    }, 1000);

                    // On success, the store flag and the menu update first. Then userRelease
                    // becomes the server's release, with the server's track list attached.
                    if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                        availableInStore = response.isAvailableInStore();
                        invalidateOptionsMenu();
                        // album came back from server correctly
                        shouldPreLoadContent = false;

                        userRelease = response.getUserRelease();
                        userRelease.setUserTrackList(response.getTrackList());

                        bugFenderHelper.logViewEvent("My Music / Album Detail: " + userRelease.getRelease().getTitle());

                        // Looks up the stored copy by releaseId. When a user release exists for
                        // it, that copy also becomes userReleaseLocal.
                        Release release = libraryDAO.get(Release.class, "code", releaseId);
                        if (release != null) {
                            userReleaseLocal = LibraryDAO.getUserRelease(release);
                            if (userReleaseLocal != null) {
                                // A copy of the stored tracks: the local release keeps its cached list, which
                                // may hold a server answer's tracks from an earlier load (a page's release
                                // becomes the local one when a track is stored); the server's own replace them.
                                List<UserTrack> userTrackList = new ArrayList<>(userReleaseLocal.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly()));
                                // Tracks with no database id are dropped, so only stored tracks
                                // remain. For example, three stored tracks plus one with a null id
                                // leave a list of three.
                                userTrackList.removeIf(userTrack -> userTrack.getId() == null);

                                // When the counts differ, server tracks that the list does not
                                // contain (by equals) are appended after the stored ones. For
                                // example, 3 stored tracks and 10 from the server, 3 of them
                                // equal, give 3 + 7 = 10. When the counts match, the stored list
                                // is used unchanged.
                                if (userRelease.getUserTrackList().size() != userTrackList.size()) {
                                    for (UserTrack userTrack : userRelease.getUserTrackList()) {
                                        if (!userTrackList.contains(userTrack)) {
                                            userTrackList.add(userTrack);
                                        }
                                    }
                                }

                                userRelease.setUserTrackList(userTrackList);
                            }
                        }
                        // the release comes back from server so it must exist
                        userRelease.getRelease().setReleaseOwned(true);

                        // updateUi is queued to the main thread, while the more-by and review
                        // loads each start on their own worker.
                        logNullTracks(userRelease.getUserTrackList());
                        updateUi(userRelease);
                        loadMoreBy(userRelease.getRelease());
                        loadReleaseReviews(userRelease.getRelease());
                    } else {
                        // The release id is written into the log with %d, which a Long satisfies.
                        bugFenderHelper.logViewEvent(String.format("My Music / Album Detail: (release (id %d) obj not returned by server)", releaseId));

                        // check if the release has been deleted from the server
                        if (response != null && response.getResponseText() == ResponseText.RELEASE_NOT_FOUND) {
                            finish();
                            RxBus.post(new AlbumDeletedFromDeviceEvent());
                        } else {
                            // Any other failure, including a null answer, closes the screen and
                            // posts a snackbar event with the generic error text.
                            finish();
                            RxBus.post(new SnackbarEvent(unexpectedErrorTryAgain));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception anywhere in the load ends the screen instead of leaving the spinner
            // showing.
            e.printStackTrace();
            finish();
        }
    }

    // Shows the stored release if there is one. When finishIfNoContent is true and no Release has
    // this code, the screen closes. A stored Release without a user release leaves the screen as
    // it is.
    private void loadOfflineContent(boolean finishIfNoContent) {
        bugFenderHelper.logAppEvent("MY ALBUM DETAILS - LOADING OFFLINE");

        Release release = libraryDAO.get(Release.class, "code", releaseId);
        if (release != null) {
            UserRelease localUserRelease = LibraryDAO.getUserRelease(release);
            if (localUserRelease != null) {
                updateUi(localUserRelease);
            }
        } else {
            if (finishIfNoContent) {
                finish();
            }
        }
    }

    // Iterates over a copy, so changes to the passed list during the loop cannot break iteration.
    // Each entry without Track data logs the shown release's code, and any exception is logged
    // rather than thrown.
    private void logNullTracks(List<UserTrack> userTrackList) {
        for (UserTrack userTrack : new ArrayList<>(userTrackList)) {
            try {
                if(userTrack.getTrack() == null) {
                    bugFenderHelper.logPlaybackError(String.format("NULL TRACK ON RELEASE ID: %s", userRelease.getRelease().getCode()));
                }
            } catch (Exception e) {
                bugFenderHelper.logAppError(e.getMessage());
            }
        }
    }

    // Asks algoliaController for page 1, at most six releases by the same artist sorted by release
    // date, excluding this release. A failed answer changes nothing; a release with no artist
    // hides the section.
    @Background(id = "library_load_more_by")
    void loadMoreBy(Release release) {
        if (!isBeyingDiscarded()) {
            if (release != null) {
                Artist artist = release.getArtist();
                if (artist != null) {
                    Pagination pagination = new Pagination();
                    pagination.setPageNumber(1);
                    pagination.setPageSize(6);
                    pagination.setSortField(SortField.RELEASE_DATE);

                    GetReleaseListRequest request = new GetReleaseListRequest();
                    request.setExcludedReleaseId(release.getCode());
                    request.setArtistId(artist.getCode());
                    request.setPagination(pagination);
                    GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
                    if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                        updateMoreByUi(response.getReleaseList());
                    }
                } else {
                    // Looks like we don't have an artist for this release
                    updateMoreByUi(null);
                }
            }
        }
    }

    @Background
    void loadReleaseReviews(Release release) {
        // Runs only for the provider type that onCreateOptionsMenu checks. Only getMyReview is
        // read from the answer, and a failed answer leaves myReview as it was.
        if (release.getProviderType() == ProviderType.SEVENDIGITAL) {
            Pagination pagination = new Pagination();
            pagination.setSortField(SortField.DATE_ADDED);
            pagination.setCountTotalResults(true);
            pagination.setPageNumber(1);
            pagination.setPageSize(1);

            GetReleaseReviewListRequest request = new GetReleaseReviewListRequest(release.getCode(), pagination);
            GetReleaseReviewListResponse response = reviewController.getReleaseReviewList(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                myReview = response.getMyReview();
                // The menu may only be invalidated on the main thread, so the call is posted there
                // from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
            }
        }
    }

    @UiThread
    void updateUi(final UserRelease userRelease) {
        // Runs on the main thread and skips everything once isBeyingDiscarded is true or the
        // release is null. It stores the given release in the field and ends by hiding the
        // spinner, setting albumLoaded and starting loadSimilarAlbums.
        if (!isBeyingDiscarded()) {
            if (userRelease != null) {
                String title = userRelease.getRelease().getTitle();
                getSupportActionBar().setTitle(title);
                if (userRelease.getRelease().getArtist() != null) {
                    getSupportActionBar().setSubtitle(userRelease.getRelease().getArtist().getName());
                }
                this.userRelease = userRelease;

                // The listed tracks follow the mode filters. Their count, and offline their summed
                // duration, go into the header line.
                List<UserTrack> userTrackList = userRelease.getUserTrackList(eMusic.isOfflineMode(), eMusic.isDownloadedOnly());

                invalidateOptionsMenu();

                String formattedTime;
                // online mode = show duration info for the whole album.
                // offline / downloaded only mode = show duration info for the listed tracks only.
                if (!eMusic.isDownloadedOnly() && !eMusic.isOfflineMode()) {
                    formattedTime = Utils.formatSecondsToHoursMinutesAndSeconds(userRelease.getDurationInSeconds());
                } else {
                    // For example, listed tracks of 200 and 185 seconds add up to 385 seconds,
                    // which is then formatted as hours, minutes and seconds.
                    int seconds = 0;
                    for (UserTrack userTrack : userTrackList) {
                        seconds += userTrack.getTrack().getDurationInSeconds().intValue();
                    }
                    formattedTime = Utils.formatSecondsToHoursMinutesAndSeconds(seconds);
                }
                int discNumber = userRelease.getDiscCount();
                // For example, 2 discs, 12 listed tracks and the formatted time fill the three
                // placeholders of tracksStr.
                tracks.setText(String.format(tracksStr, discNumber, userTrackList.size(), formattedTime));

                // A cloud release carries its genres on the release. A stored release reads them
                // through GenreRelease rows keyed by the release's database id. Both paths join
                // names with " / ", so Rock and Pop give "Rock / Pop", and an empty result hides
                // the field.
                if (userRelease.isCloud()) {
                    List<Genre> genreList = userRelease.getRelease().getGenreList();
                    StringBuilder genreStringBuilder = new StringBuilder();
                    String genreString = "";
                    for (int i = 0; i < genreList.size(); i++) {
                        Genre genre = genreList.get(i);
                        if (i != (genreList.size() - 1)) {
                            genreStringBuilder.append(genre.getName()).append(" / ");
                        } else {
                            genreStringBuilder.append(genre.getName());
                        }
                        genreString = genreStringBuilder.toString();
                    }
                    if (genreString.trim().equals("")) {
                        genre.setVisibility(View.GONE);
                    } else {
                        genre.setVisibility(View.VISIBLE);
                        genre.setText(genreString);
                    }
                } else {
                    List<GenreRelease> genreReleaseList = libraryDAO.getAll(GenreRelease.class, "release", userRelease.getRelease().getId());
                    StringBuilder genreStringBuilder = new StringBuilder();
                    String genreString = "";
                    for (int i = 0; i < genreReleaseList.size(); i++) {
                        Genre genre = genreReleaseList.get(i).getGenre();
                        if (i != (genreReleaseList.size() - 1)) {
                            genreStringBuilder.append(genre.getName()).append(" / ");
                        } else {
                            genreStringBuilder.append(genre.getName());
                        }
                        genreString = genreStringBuilder.toString();
                    }
                    if (genreString.trim().equals("")) {
                        genre.setVisibility(View.GONE);
                    } else {
                        genre.setVisibility(View.VISIBLE);
                        genre.setText(genreString);
                    }
                }
                // A missing label or year hides that field and the separator between them. Nothing
                // here sets the separator visible, so when both values exist it keeps its layout
                // state.
                if (userRelease.getRelease().getLabel() != null) {
                    label.setVisibility(View.VISIBLE);
                    label.setText(userRelease.getRelease().getLabel().getName());
                    // The click reads the final parameter userRelease, not the field, so it keeps
                    // the release this call displayed.
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LabelDetailActivity_.intent(MyLibraryAlbumDetailActivity.this).labelId(userRelease.getRelease().getLabel().getCode()).start();
                        }
                    });
                } else {
                    label.setVisibility(View.GONE);
                    labelReleaseYearSeparator.setVisibility(View.GONE);
                }

                if (userRelease.getRelease().getYear() != null) {
                    releaseDate.setVisibility(View.VISIBLE);
                    releaseDate.setText(String.valueOf(userRelease.getRelease().getYear()));
                } else {
                    releaseDate.setVisibility(View.GONE);
                    labelReleaseYearSeparator.setVisibility(View.GONE);
                }

                // image loading
                String coverParams300 = userRelease.getRelease().getCoverUrl().concat("&width=").concat("300");
                // The cover URL gets "&width=300" appended, and a relative path is prefixed with
                // the server base URL. For example, "/img?id=5" becomes the base URL followed by
                // "/img?id=5&width=300".
                String coverUrl = !coverParams300.startsWith("http://") && !coverParams300.startsWith("https://") ?
                        ServerAddresses.BASE_URL.getValue().concat(coverParams300) : coverParams300;
                Glide.with(this).load(coverUrl).into(cover);

                // background image loading
                String backgroundParams = userRelease.getRelease().getCoverUrl().concat("&width=").concat("300");
                String backgroundUrl = !backgroundParams.startsWith("http://") && !backgroundParams.startsWith("https://") ?
                        ServerAddresses.BASE_URL.getValue().concat(backgroundParams) : backgroundParams;
                // The background loads as a bitmap. The listener blurs it, crops it to the
                // header's size and sets it as the view's background. Returning true keeps Glide
                // from also placing the raw image; if the header has no size yet, nothing appears.
                Glide.with(this)
                        .asBitmap()
                        .load(backgroundUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                        boolean isFirstResource) {
                                // Returning false leaves the failure to Glide's usual handling on
                                // the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // only once the header has been laid out
                                if (headerAlbum.getWidth() > 0 && headerAlbum.getHeight() > 0) {
                                    try {
                                        // A mutable copy is blurred so that the bitmap Glide
                                        // supplied is left untouched. A failure shows a short
                                        // toast instead of a background.
                                        Bitmap bitmap = Utils.blur(MyLibraryAlbumDetailActivity.this,
                                                resource.copy(resource.getConfig(), true));

                                        // extractThumbnail scales and center-crops the bitmap to
                                        // exactly the header's width and height.
                                        bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                                headerAlbum.getWidth(),
                                                headerAlbum.getHeight());

                                        background.setBackground(new BitmapDrawable(getResources(), bitmap));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MyLibraryAlbumDetailActivity.this, "Problems loading cover", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                                return true;
                            }
                        })
                        .into(background);

                // Each cloud track gets a back link to this release. The release is given a
                // UserArtist that wraps its artist; that object is rebuilt on every pass of the
                // loop.
                if (userRelease.isCloud()) {
                    for (UserTrack userTrack : userTrackList) {
                        UserArtist userArtist = new UserArtist();
                        userArtist.setArtist(userRelease.getRelease().getArtist());
                        userRelease.setUserArtist(userArtist);
                        userTrack.setUserRelease(userRelease);
                    }
                }

                userTrackAdapter.setUserRelease(userRelease);

                // Only here does the spinner hide and albumLoaded become true, which enables play
                // all.
                loading.setVisibility(View.GONE);
                albumLoaded = true;

                updateDownloadingUI(false);
                // loadSimilarAlbums goes on to call loadSimilarArtists, so each updateUi call
                // loads the two related lists one after the other.
                loadSimilarAlbums();
            }
        }
    }

    @UiThread
    void updateMoreByUi(List<Release> releaseList) {
        // Shows a horizontal row of cards, 128 by 193 pixels, under a heading with the artist's
        // name in upper case. A null or empty list hides the section. Each call sets the adapter
        // and the layout manager anew.
        if (!isBeyingDiscarded()) {
            if (releaseList != null && !releaseList.isEmpty()) {
                moreBySection.setVisibility(View.VISIBLE);
                moreBy.setText(String.format(moreByStr, userRelease.getRelease().getArtist().getName().toUpperCase()));
                moreByAlbumCardAdapter.setDummy(false);
                moreByAlbumCardAdapter.setSubtitle(false);
                moreByAlbumCardAdapter.setReleaseList(releaseList);
                moreByAlbumCardAdapter.setHeightInPx(193);
                moreByAlbumCardAdapter.setWidthInPx(128);
                moreByList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                moreByList.setAdapter(moreByAlbumCardAdapter);
            } else {
                moreBySection.setVisibility(View.GONE);
            }
        }
    }

    @UiThread
    public void updateDownloadingUI(boolean downloading) {
        // The downloading flag from an event takes precedence over the stored state. Downloading
        // shows the spinner; otherwise a downloaded release shows the done icon, and any other
        // release shows the download icon. Nothing changes while userRelease is null.
        if (userRelease != null) {
            if (userRelease.isDownloading() || downloading) {
                this.downloadStatus.setText(downloadingStr);
                this.downloading.setVisibility(View.VISIBLE);
                this.download.setVisibility(View.GONE);
            } else if (userRelease.isDownloaded()) {
                this.downloadStatus.setText(R.string.downloaded);
                this.download.setImageResource(R.drawable.ic_downloaded_lrg_copy_2);
                this.downloading.setVisibility(View.GONE);
                this.download.setVisibility(View.VISIBLE);
            } else {
                this.downloadStatus.setText(R.string.download);
                this.download.setImageResource(R.drawable.ic_download_album_lrg_copy);
                this.downloading.setVisibility(View.GONE);
                this.download.setVisibility(View.VISIBLE);
            }
        }
    }

    @Background(id = "library_load_similar_artists")
    void loadSimilarArtists() {
        // Sends the artist's code with 4 in the request. A failed answer marks the list empty.
        // loadSimilarAlbums calls this method after its own request, so a failed album answer is
        // already recorded when the two flags are checked.
        if (!isBeyingDiscarded() && userRelease.getRelease().getArtist() != null) {
            GetSimilarArtistRequest request = new GetSimilarArtistRequest(userRelease.getRelease().getArtist().getCode(), 4);
            GetSimilarArtistResponse response = (GetSimilarArtistResponse) catalogController.getSimilarArtistList(request);

            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                // An empty artist list is handled in updateSimilarArtistsUi, which repeats the
                // both-empty check on the main thread.
                updateSimilarArtistsUi(response.getArtistList());
            } else {
                similarArtistsEmpty = true;
            }

            if (similarAlbumsEmpty && similarArtistsEmpty) {
                updateRelatedContentUi(View.GONE);
            }
        }
    }

    @UiThread
    public void updateRelatedContentUi(int visibility) {
        // Called from both worker and main threads; @UiThread makes the visibility change always
        // run on the main thread.
        relatedContentCard.setVisibility(visibility);
    }

    @UiThread
    void updateSimilarArtistsUi(List<Artist> artistList) {
        if (!isBeyingDiscarded()) {
            // A non-empty list shows both the section and the whole related-content card, whatever
            // the albums' state.
            if (!artistList.isEmpty()) {
                similarArtistAdapter.setShowSubtitle(false);
                similarArtistAdapter.setShowArrow(false);
                similarArtistAdapter.setDummy(false);
                similarArtistAdapter.setArtistList(artistList);
                similarArtistsList.setAdapter(similarArtistAdapter);
                similarArtistsSection.setVisibility(View.VISIBLE);

                updateRelatedContentUi(View.VISIBLE);
            } else {
                similarArtistsEmpty = true;
                similarArtistsSection.setVisibility(View.GONE);

                if (similarAlbumsEmpty && similarArtistsEmpty) {
                    updateRelatedContentUi(View.GONE);
                }
            }
        }
    }

    @Background(id = "library_load_similar_albums")
    void loadSimilarAlbums() {
        // Sends the shown release's code with 4 in the request. Then, whatever the answer, it
        // starts loadSimilarArtists.
        if (!isBeyingDiscarded()) {

            GetSimilarReleaseListRequest request = new GetSimilarReleaseListRequest(userRelease.getRelease().getCode(), 4);
            GetSimilarReleaseListResponse response = (GetSimilarReleaseListResponse) catalogController.getSimilarReleaseList(request);

            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateSimilarAlbumsUi(response.getReleaseList());
            } else {
                similarAlbumsEmpty = true;
            }

            loadSimilarArtists();
        }
    }

    @UiThread
    void updateSimilarAlbumsUi(List<Release> releaseList) {
        if (!isBeyingDiscarded()) {
            // A non-empty list shows as a two-column grid with subtitles. An empty list marks the
            // albums empty and hides only this section; the card is decided in the artist path.
            if (!releaseList.isEmpty()) {
                similarAlbumCardAdapter.setDummy(false);
                similarAlbumCardAdapter.setSubtitle(true);
                similarAlbumCardAdapter.setReleaseList(releaseList);
                similarAlbumsList.setLayoutManager(new GridLayoutManager(this, 2));
                similarAlbumsList.setAdapter(similarAlbumCardAdapter);

                similarAlbumsSection.setVisibility(View.VISIBLE);
                updateRelatedContentUi(View.VISIBLE);
            } else {
                similarAlbumsEmpty = true;
                similarAlbumsSection.setVisibility(View.GONE);
            }
        }
    }

    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        UserTrack userTrack = event.getUserTrack();
        Log.e("LIBRARY", "DOWNLOAD_QUEUE " + userTrack.getEnqueueId());
        // Only events for a track of the shown release count, compared by code. For a cloud
        // release with a stored copy, the stored copy's track list is swapped in before the
        // adapter updates that track's progress.
        if (userRelease != null && userTrack.getUserRelease() != null &&
                userRelease.getRelease().getCode().intValue() == userTrack.getUserRelease().getRelease().getCode().intValue()) {

            if (userRelease.isCloud() && userReleaseLocal != null) {
                List<UserTrack> userTrackList = userReleaseLocal.getUserTrackList();
                userRelease.setUserTrackList(userTrackList);
            }
            userTrackAdapter.updateTrackDownloadProgress(event.getUserTrack());
            invalidateOptionsMenu();
        }
    }

    public void onDownloadStatusEvent(DownloadStatusEvent event) {
        final DownloadStatusEvent finalEvent = event;
        // Waits 500 ms before refreshing the header. new Handler() uses the looper of the thread
        // that delivers the event, so that thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDownloadingUI(finalEvent.isCurrentlyDownloading());
            }
        }, 500);
    }

    public void onAlbumDeletedFromDeviceEvent() {
        // Posted by this screen's delete dialog, among other senders, so deleting the album closes
        // the screen.
        finish();
    }

    public void onReviewSavedEvent(ReviewSavedEvent event) {
        // A granted reward fills reviewRewardMessage with the reward per action, that reward times
        // the maximum claims in the period, and the end date. For example, 50 and 3 give 50 and
        // 150. The date is formatted as abbreviated month, two-digit day and four-digit year. The
        // reload afterwards refreshes myReview and the menu.
        if (event.success()) {
            if (event.isRewardGiven()) {
                RewardDetails rewardDetails = event.getRewardDetails();
                SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy");
                showIndefiniteMessage(String.format(reviewRewardMessage,
                        rewardDetails.getRewardPerTimePerformed(),
                        rewardDetails.getRewardPerTimePerformed() * rewardDetails.getMaxTimesClaimableInPeriod(),
                        fmt.format(rewardDetails.getEndDate())));
            } else {
                showMessage(event.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
            }

            // need to reload data to ensure the review is updated
            loadData();
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    @Override
    public void onOfflineModeEvent(OfflineModeEvent event) {
        // Reloads, so a mode change switches between server content and stored content.
        loadData();
    }

    public void onReleaseMetadataUpdatedEvent() {
        // Reports the edit, then reloads so the new release details show.
        googleAnalyticsReporter.reportClickEvent("UX", "Edit Details", "Edit Album Details");
        loadData();
    }

    public void onTrackMetadataUpdatedEvent() {
        // Reports the track edit, then reloads so the changed track data shows.
        googleAnalyticsReporter.reportClickEvent("UX", "Edit Details", "Edit Track Details");
        loadData();
    }

    private void onRequestScopedPermissionResult(RequestScopedPermissionResultEvent event) {
        // Handles a permission answer that arrives as an event the same way
        // onRequestPermissionsResult handles code 1: a held track download first, otherwise the
        // whole unfiltered track list.
        if (event.granted) {
            if (userTrackAdapter.hasPendingDownload()) {
                userTrackAdapter.runPendingDownload();
            } else {
                mediaManager.getTrackDownloadManager().addTracksToDownloadQueue(userRelease.getUserTrackList(), null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One subscription covers nine event classes. The filter matches exact classes, so
        // subclasses of these events are dropped, and the instanceof chain routes each event to
        // its handler. No scheduler is set, so the handlers run on the thread that posts.
        disposables.add(RxBus.getSubject()
                .filter(o ->
                        o.getClass().equals(TrackRemovedFromDeviceEvent.class) ||
                                o.getClass().equals(AlbumDeletedFromDeviceEvent.class) ||
                                o.getClass().equals(DownloadStatusEvent.class) ||
                                o.getClass().equals(ReviewSavedEvent.class) ||
                                o.getClass().equals(OfflineModeEvent.class) ||
                                o.getClass().equals(ReleaseMetadataUpdatedEvent.class) ||
                                o.getClass().equals(TrackMetadataUpdatedEvent.class) ||
                                o.getClass().equals(DownloadProgressEvent.class) ||
                                o.getClass().equals(RequestScopedPermissionResultEvent.class))
                .subscribe(o -> {
                    if (o instanceof TrackRemovedFromDeviceEvent) {
                        onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) o);
                    } else if (o instanceof AlbumDeletedFromDeviceEvent) {
                        onAlbumDeletedFromDeviceEvent();
                    } else if (o instanceof DownloadStatusEvent) {
                        onDownloadStatusEvent((DownloadStatusEvent) o);
                    } else if (o instanceof ReviewSavedEvent) {
                        onReviewSavedEvent((ReviewSavedEvent) o);
                    } else if (o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) o);
                    } else if (o instanceof ReleaseMetadataUpdatedEvent) {
                        onReleaseMetadataUpdatedEvent();
                    } else if (o instanceof TrackMetadataUpdatedEvent) {
                        onTrackMetadataUpdatedEvent();
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) o);
                    } else if (o instanceof RequestScopedPermissionResultEvent) {
                        onRequestScopedPermissionResult((RequestScopedPermissionResultEvent) o);
                    }
                }));
    }
}
