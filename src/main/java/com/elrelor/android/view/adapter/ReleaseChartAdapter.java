/*
 * Binds a chart of releases into a RecyclerView, one row per SectionItem, with a rounded cover,
 * title, artist, current rank, previous rank with a trend arrow, and a promo tag. Tapping a row
 * opens the album detail screen. Tapping the row's more-options view asks the catalog whether the
 * user owns the release, then builds a MoreOptionsDialog whose choices play, wish-list, share or
 * navigate. The fields without initialisers are filled by ReleaseChartAdapter_, which also moves
 * the load methods onto background tasks and the menu and playback calls onto the main thread; on
 * this class alone every step runs on the calling thread.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseStatusRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseStatusResponse;
import com.elrelor.android.controller.response.GetUserReleaseDetailsResponse;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.WishListDialog_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ReleaseChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, Glide requests, colours and starting activities; it is null until the
     * subclass's init_ assigns it.
     */
    Context context;

    eMusic eMusic;

    GoogleAnalyticsReporter googleAnalyticsReporter;

    CatalogController catalogController;

    UserController userController;

    AccountDAO accountDAO;

    MediaManager mediaManager;

    /**
     * Format string with one integer argument, the previous rank, applied with String.format in
     * onBindViewHolder.
     */
    String previousPosition;

    /**
     * Text shown in place of a previous rank when the item is new to the chart.
     */
    String newPosition;

    /**
     * The view holders' click listeners read this same list by adapter position, so it must match
     * what the RecyclerView last laid out.
     */
    private List<SectionItem> releaseChartItems = new ArrayList<>();
    /**
     * The more-options click does nothing while this is null, and showMenu needs it to show both
     * dialogs.
     */
    private FragmentManager fragmentManager;
    /**
     * Set for the whole run of loadMoreOptionsMenu so a second call made during that run returns
     * without sending another request.
     */
    private boolean loadingMenu;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_release_chart, parent, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates SimpleViewHolder.
        final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        final SectionItem sectionItem = releaseChartItems.get(position);
        final Release release = sectionItem.getRelease();

        // Requests a bitmap rather than a drawable so it can be wrapped in a rounded drawable; the
        // cover URL gets a width of 75 appended after its existing query parameters.
        Glide.with(context).asBitmap().load(release.getCoverUrl().concat("&width=").concat(String.valueOf(75))).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its usual failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The corner radius is in pixels, so the rounding does not scale with screen
                // density.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCornerRadius(8.0f);
                simpleViewHolder.cover.setImageDrawable(drawable);
                // Returning true tells Glide the resource is handled, so it does not also set the
                // unrounded bitmap on the ImageView.
                return true;
            }
        }).into(simpleViewHolder.cover);

        simpleViewHolder.albumName.setText(release.getTitle());

        // Falls back to the artist name as the release credits it when no artist object is
        // attached.
        if (release.getArtist() != null) {
            simpleViewHolder.artistName.setText(release.getArtist().getName());
        } else {
            simpleViewHolder.artistName.setText(release.getArtistAppearsAs());
        }

        simpleViewHolder.currentPosition.setText(String.valueOf(sectionItem.getRank()));
        // New entries have no previous rank, so they show the newPosition text in dark blue with a
        // dot instead of an arrow.
        if (sectionItem.isNew()) {
            simpleViewHolder.previousPosition.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
            simpleViewHolder.previousPosition.setText(newPosition);
            simpleViewHolder.positionArrow.setImageResource(R.drawable.ic_dot_drk_blu);
        } else {
            simpleViewHolder.previousPosition.setTextColor(ContextCompat.getColor(context, R.color.scrollbar));
            // The previous rank is rank plus change: rank 3 with change 2 shows 5 and an up arrow;
            // rank 3 with change -1 shows 2 and a down arrow; a change of 0 shows a grey dot.
            simpleViewHolder.previousPosition.setText(String.format(previousPosition, (sectionItem.getRank() + sectionItem.getChange())));
            if (sectionItem.getChange() < 0) {
                simpleViewHolder.positionArrow.setImageResource(R.drawable.ic_arrow_down_rank_red);
            } else if (sectionItem.getChange() > 0) {
                simpleViewHolder.positionArrow.setImageResource(R.drawable.ic_arrow_up_rank_grn);
            } else {
                simpleViewHolder.positionArrow.setImageResource(R.drawable.ic_dot_lt_gry);
            }
        }

        // Set on every bind because holders are recycled; GONE lets the tag take no space in the
        // row.
        simpleViewHolder.tokenPromoTag.setVisibility(release.isOnEmuQualifiedSale() ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return releaseChartItems.size();
    }

    public List<SectionItem> getReleaseChartItems() {
        return releaseChartItems;
    }

    /**
     * Stores the given list itself rather than a copy; the caller must notify the adapter after
     * setting or changing it.
     */
    public void setReleaseChartItems(List<SectionItem> releaseChartItems) {
        this.releaseChartItems = releaseChartItems;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Sends the status request synchronously. A null or unsuccessful response still opens the
     * menu, treating the release as not owned. The subclass runs this on a background task.
     */
    void loadMoreOptionsMenu(Release release) {
        if (!loadingMenu) {
            loadingMenu = true;
            GetReleaseStatusRequest request = new GetReleaseStatusRequest(release.getCode());
            GetReleaseStatusResponse response = (GetReleaseStatusResponse) catalogController.getReleaseStatus(request);
            if (response != null
                    && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                showMenu(release, response.isReleaseOwned());
            } else {
                showMenu(release, false);
            }
            // In the subclass, showMenu only posts to the main thread when called from here, so
            // the flag is cleared once the dialog is queued, not once it is shown.
            loadingMenu = false;
        }
    }

    /**
     * Owned releases get library options and no add-to-wish-list entry; the label entry appears
     * only when the app is online and the release has a label.
     */
    void showMenu(final Release release, final boolean isOwned) {
        MoreOptionsDialog moreOptionsDialog = MoreOptionsDialog_.builder()
                .library(isOwned)
                .subtitleStr(release.getArtist() != null ? release.getArtist().getName() : "")
                .goToLabel(!eMusic.isOfflineMode() && release.getLabel() != null)
                .coverUrl(release.getCoverUrl())
                .releaseId(release.getCode())
                .titleStr(release.getTitle())
                .addToWishList(!isOwned)
                .removeFromWishList(false)
                .showRateAndReview(false)
                .downloadToDevice(false)
                .removeFromDevice(false)
                .showEditMyReview(false)
                .deleteFromDevice(false)
                .cancelDownload(false)
                .addToPlaylist(false)
                .showShare(true)
                .build();

        // The position is the tapped option's position in the dialog; positions not listed do
        // nothing beyond closing the dialog.
        moreOptionsDialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseDialog dialog, int selectedIndex, int position) {
                switch (position) {
                    case 0: // play the release
                        // Owned releases play the user's own copy, found by release code; other
                        // releases play the catalog tracks.
                        if (isOwned) {
                            loadUserTracks(release.getCode());
                        } else {
                            loadTracks(release);
                        }
                        break;
                    case 2: // add to wish list
                        // Without a logged-in user, the sign-in screen opens with the release
                        // details, so the wish-list add can follow sign-in.
                        if (accountDAO.getUser() != null) {
                            WishListDialog_.builder().release(release).coverUrl(release.getCoverUrl()).build()
                                    .show(fragmentManager, "wish_list_dialog");
                        } else {
                            NotLoggedInActivity_.intent(context).releaseId(release.getCode()).releaseTitle(release.getTitle()).addToWishList(true).start();
                        }
                        break;
                    case 9: // share
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getSubjectText(release));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getShareText(release));
                        sendIntent.setType("text/plain");
                        context.startActivity(Intent.createChooser(sendIntent, "Share"));
                        // The share is reported as soon as the chooser is started, whether or not
                        // the user completes it.
                        googleAnalyticsReporter.reportShare("Album Sharing");
                        break;
                    case 4: // go to album
                        AlbumDetailActivity_.intent(context)
                                .release(release)
                                .localyticsReferral("Chart")
                                .start();
                        break;
                    case 5: // go to artist
                        // When the release has no artist nothing opens, but the dialog still
                        // closes.
                        if (release.getArtist() != null) {
                            ArtistDetailActivity_.intent(context)
                                    .artistId(release.getArtist().getCode())
                                    .start();
                        }
                        break;
                    case 6: // go to label
                        // This option is offered only when goToLabel was true, which requires a
                        // label on the release.
                        LabelDetailActivity_.intent(context)
                                .labelId(release.getLabel().getCode())
                                .start();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Showing a dialog on a destroyed FragmentManager would fail, so the menu is simply not
        // shown.
        if (!fragmentManager.isDestroyed()) {
            try {
                moreOptionsDialog.show(fragmentManager, "more_options_dialog");
            } catch (IllegalStateException e) {
                // the dialog can't be shown once the state has been saved
            }
        }
    }

    /**
     * A null code, a null response or a failed response ends quietly with no playback.
     */
    void loadUserTracks(Long userReleaseCode) {
        if (userReleaseCode != null) {
            GetUserReleaseDetailsRequest request = new GetUserReleaseDetailsRequest(userReleaseCode);
            GetUserReleaseDetailsResponse response = (GetUserReleaseDetailsResponse) userController.getReleaseDetails(request);
            if (response != null
                    && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                playUserRelease(response.getTrackList());
            }
        }
    }

    /**
     * Attaches the release to every returned track before playback, then plays the list from its
     * first track.
     */
    void loadTracks(Release release) {
        if (release != null) {
            GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release.getCode());
            GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);
            if (response != null
                    && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                for (Track track : response.getTrackList()) {
                    track.setRelease(release);
                }
                playTracks(response.getTrackList());
            }
        }
    }

    void playUserRelease(List<UserTrack> userTrackList) {
        // Playback starts at index 0; the subclass runs this on the main thread.
        mediaManager.playUserTracks(userTrackList, 0);
    }

    void playTracks(List<Track> trackList) {
        mediaManager.playTracks(trackList, 0);
    }

    /**
     * Inner, not static, so its listeners can read the adapter's item list and fragment manager.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView positionArrow;
        public CustomFontTextView currentPosition;
        public CustomFontTextView previousPosition;
        public ImageView cover;
        public CustomFontTextView saleTag;
        public CustomFontTextView albumName;
        public CustomFontTextView artistName;
        public View tokenPromoTag;
        public View moreOptions;

        public SimpleViewHolder(final Context context, View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the item was removed or the layout is pending, so there is
                    // no item to open.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SectionItem sectionItem = releaseChartItems.get(adapterPosition);
                    Release release = sectionItem.getRelease();
                    AlbumDetailActivity_.intent(context).release(release).localyticsReferral("Chart").start();
                }
            });
            positionArrow = (ImageView) view.findViewById(R.id.position_arrow);
            currentPosition = (CustomFontTextView) view.findViewById(R.id.current_position);
            previousPosition = (CustomFontTextView) view.findViewById(R.id.previous_position);
            cover = (ImageView) view.findViewById(R.id.cover);
            saleTag = (CustomFontTextView) view.findViewById(R.id.sale_tag);
            albumName = (CustomFontTextView) view.findViewById(R.id.album_name);
            artistName = (CustomFontTextView) view.findViewById(R.id.artist_name);
            tokenPromoTag = view.findViewById(R.id.token_promo_tag);
            moreOptions = view.findViewById(R.id.more_options);
            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a fragment manager for the dialog and a valid position for the list
                    // lookup; otherwise the click is ignored.
                    if (fragmentManager != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        SectionItem sectionItem = releaseChartItems.get(getAdapterPosition());
                        Release release = sectionItem.getRelease();
                        // Cancels, with interruption, any earlier menu load queued under this id,
                        // so rapid taps leave only the latest request running.
                        BackgroundExecutor.cancelAll("load_more_options_menu", true);
                        loadMoreOptionsMenu(release);
                    }
                }
            });
        }
    }
}
