/*
 * Feeds album cards to a RecyclerView from whichever of three lists is filled: catalog releases,
 * the user's library releases (which switches the adapter into library mode) or wish list items.
 * While `dummy` is true it reports six rows and leaves each row's placeholder views untouched;
 * once `dummy` is false, binding fades in the real title, artist, label/year, cover, tags and
 * rating stars. Tapping a card opens a detail screen. Tapping "more" goes through `loadMenu`,
 * which asks the controllers for the release's state and then calls `showMenu` to build an options
 * dialog whose chosen index picks an action. Shared state includes the `library` flag, the
 * `loadingMenu` guard, the `myReview` from the last library menu load and a `pendingDownload` that
 * waits for storage permission until `runPendingDownload` is called. An optional promo banner
 * takes one adapter position, backed by an empty `Release` inserted into the catalog list.
 */
package com.elrelor.android.view.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.enumeration.Type;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.controller.request.DeleteWishListItemRequest;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.GetReleaseStatusRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.controller.response.GetReleaseStatusResponse;
import com.elrelor.android.controller.response.GetUserReleaseDetailsResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AddToPlaylistActivity_;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryArtistDetailActivity_;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.DeleteDialog;
import com.elrelor.android.view.dialog.DeleteDialog_;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.OopsDialog;
import com.elrelor.android.view.dialog.OopsDialog_;
import com.elrelor.android.view.dialog.RateAndReviewDialog_;
import com.elrelor.android.view.dialog.TwoOptionsDialog;
import com.elrelor.android.view.dialog.WishListDialog_;
import com.elrelor.android.view.editmetadata.EditReleaseMetadataBottomSheet;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class AlbumCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These collaborators, the string fields below and `context` are never assigned in this class,
     * only read, so they must be set from outside before rows are created or menus are used.
     */
    AccountDAO accountDAO;
    LibraryDAO libraryDAO;
    TagFilterAdapter tagFilterAdapter;
    GoogleAnalyticsReporter googleAnalyticsReporter;
    LibraryUtils libraryUtils;

    UserController userController;

    CatalogController catalogController;

    ReviewController reviewController;

    WishListController wishListController;

    LocalStatisticsReporter localStatisticsReporter;

    eMusic eMusic;

    MediaManager mediaManager;

    /**
     * The wish list strings are templates passed to `String.format` with the release title. The
     * edit-metadata strings and `cancel` label the warning dialog shown before editing a partly
     * downloaded release.
     */
    String cancel, uploaded, single, removedFromWishList, removingFromWishList,
            errorRemovingFromWishList, editMetadataWarningTitle, editMetadataWarningMessage, editDetails;

    Context context;

    /**
     * While true, `getItemCount` reports 6 and `onBindViewHolder` binds nothing, so each row keeps
     * the placeholder views from its layout.
     */
    private boolean dummy = true;
    /**
     * Set to true by `setUserReleaseList` and never set back to false here. It makes binding, card
     * taps and the menu read `userReleaseList` as `UserRelease` items.
     */
    private boolean library = false;
    private boolean subtitle = true;
    /**
     * Stops `loadMenu` from running again while a previous call is still building its menu.
     */
    private boolean loadingMenu;
    private String localyticsReferral;
    /**
     * Filled by the library branch of `loadMenu` and passed to the rate-and-review dialog, so it
     * holds whatever the last library menu load stored.
     */
    private Review myReview;
    /**
     * Despite the names, both values are converted from dp in `onCreateViewHolder`. Zero in either
     * one falls back to sizing the cover from the laid-out card.
     */
    private int widthInPx;
    private int heightInPx;
    private TwoOptionsDialog editMetadataWarningDialog;
    private boolean showRemoveFromWishList = false;

    /**
     * Binding and clicks read `releaseList` if it is non-empty, then `userReleaseList`, then
     * `wishListItemList`. An adapter position is used directly as an index into the chosen list.
     */
    private List<Release> releaseList = new ArrayList<>();
    private List<WishListItem> wishListItemList = new ArrayList<>();
    private List<? extends BaseModel> userReleaseList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    public static final int DEFAULT_HEIGHT = 193;
    public static final int DEFAULT_WIDTH = 128;
    public static final int DEFAULT_MARGIN = 5;

    private boolean showPromoBanner = false;
    /**
     * Adapter position of the promo banner. `setReleaseList` moves it to the end when the list is
     * too short to reach it.
     */
    private int promoPosition = 6;
    public static final int LIST_ITEM_TYPE = 0;
    public static final int PROMO_BANNER_TYPE = 1;
    private UserActionCallback fullPlayerUserActionCallback;
    private TrackDownloadManager trackDownloadManager;
    /**
     * Bound to the Looper of the thread that constructs the adapter. It runs card-tap actions and
     * the queued download.
     */
    private Handler handler = new Handler();
    /**
     * A download deferred until storage permission is granted. It is started and cleared only by
     * `runPendingDownload`.
     */
    private Runnable pendingDownload;

    /**
     * Inflates either an album card or the promo banner. For cards, it makes the cover square,
     * either from fixed dp sizes or from the card's measured width.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LIST_ITEM_TYPE:
                View listItemView = LayoutInflater.from(context).inflate(R.layout.list_item_card_album, parent, false);

                // Make the cover image square
                final CardView card = listItemView.findViewById(R.id.card_view);
                // Example: with `widthInPx` 128, `heightInPx` 193 and a display density of 2.0,
                // the card becomes 256 by 386 px with a 10 px margin on every side.
                if (widthInPx != 0 && heightInPx != 0) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) card.getLayoutParams();
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            heightInPx, context.getResources().getDisplayMetrics());
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            widthInPx, context.getResources().getDisplayMetrics());
                    int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_MARGIN, context.getResources().getDisplayMetrics());
                    params.setMargins(marginInPx, marginInPx, marginInPx, marginInPx);

                    ImageView cover = card.findViewById(R.id.album_art);
                    // The cover uses the width for both of its sides, so it stays square while the
                    // card is taller than it is wide.
                    cover.setLayoutParams(new RelativeLayout.LayoutParams(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInPx,
                                    context.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInPx,
                                    context.getResources().getDisplayMetrics())));
                    cover.setAdjustViewBounds(true);
                } else {
                    // Without fixed sizes, the card width is known only after layout, so the cover
                    // is sized in the first global layout pass.
                    card.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    ImageView cover = card.findViewById(R.id.album_art);
                                    cover.setLayoutParams(new RelativeLayout.LayoutParams(card.getWidth(), card.getWidth()));
                                    cover.setAdjustViewBounds(true);
                                    // Removing the listener makes it run once, instead of on every
                                    // later layout of the row.
                                    card.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                }
                return new SimpleViewHolder(context, listItemView);
            case PROMO_BANNER_TYPE:
                View promoView = LayoutInflater.from(context).inflate(R.layout.list_item_extra_credit_promo, parent, false);
                return new PromoViewHolder(context, promoView, fragmentManager);
        }
        // Only reached for a view type other than the two this adapter reports.
        return null;
    }

    /**
     * Only one position can ever be the banner, and only while `showPromoBanner` is true.
     */
    @Override
    public int getItemViewType(int position) {
        if (showPromoBanner && position == getPromoPosition())
            return PROMO_BANNER_TYPE;
        else
            return LIST_ITEM_TYPE;
    }

    /**
     * Fills a card from the release at this position. Views that depend on a condition are set in
     * every branch, because a recycled row keeps whatever an earlier bind left.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Promo rows and the dummy phase are skipped. In the dummy phase the placeholder views
        // stay as inflated.
        if (holder instanceof SimpleViewHolder && !dummy) {

            // This uses the same list order as the click handlers. A library row is unwrapped from
            // its `UserRelease`, and a wish list row from its item.
            final Release release;

            // Get release from corresponding list
            if (releaseList != null && !releaseList.isEmpty())
                release = releaseList.get(position);
            else
                if (userReleaseList != null && !userReleaseList.isEmpty())
                    release = ((UserRelease) userReleaseList.get(position)).getRelease();
                else
                    release = wishListItemList.get(position).getRelease();

            final SimpleViewHolder holder1 = (SimpleViewHolder) holder;

            // Set font
            Utils.setFont(holder1.title, "MaisonNeue-Demi.otf");
            Utils.setFont(holder1.artist, "MaisonNeue-Book.otf");
            Utils.setFont(holder1.labelYear, "MaisonNeue-Medium.otf");

            // Update UI
            holder1.title.clearAnimation();
            // Without a subtitle, the artist is made invisible rather than gone, and the title is
            // held at exactly two lines, so rows stay the same height.
            if (subtitle)
                holder1.artist.clearAnimation();
            else {
                holder1.artist.setVisibility(View.INVISIBLE);
                holder1.artistDummy.setVisibility(View.GONE);
                holder1.title.setMaxLines(2);
                holder1.title.setMinLines(2);
            }
            holder1.labelYear.clearAnimation();
            // One animation instance is shared by all three real text views, so they fade in
            // together.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            holder1.title.startAnimation(fadeInAnimation);
            if (subtitle)
                holder1.artist.startAnimation(fadeInAnimation);
            holder1.labelYear.startAnimation(fadeInAnimation);
            holder1.title.setVisibility(View.VISIBLE);
            if (subtitle)
                holder1.artist.setVisibility(View.VISIBLE);
            holder1.labelYear.setVisibility(View.VISIBLE);

            // Update UI
            holder1.titleDummy.clearAnimation();
            if (subtitle)
                holder1.artistDummy.clearAnimation();
            holder1.labelYearDummy.clearAnimation();
            // The placeholder views fade out and are then set to GONE, so the real text takes
            // their place.
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            holder1.titleDummy.startAnimation(fadeOutAnimation);
            if (subtitle)
                holder1.artistDummy.startAnimation(fadeOutAnimation);
            holder1.labelYearDummy.startAnimation(fadeOutAnimation);
            holder1.titleDummy.setVisibility(View.GONE);
            if (subtitle)
                holder1.artistDummy.setVisibility(View.GONE);
            holder1.labelYearDummy.setVisibility(View.GONE);

            holder1.title.setText(release.getTitle());
            if (subtitle && release.getArtist() != null)
                holder1.artist.setText(release.getArtist().getName());
            // Example: label "Acme" with year 2001 shows "Acme / 2001". A label alone shows only
            // its name, and a year alone shows only the number.
            holder1.labelYear.setMaxLines(1);
            // When both label and year are missing, a recycled row's line is cleared.
            if (release.getLabel() != null && release.getYear() != null) {
                holder1.labelYear.setVisibility(View.VISIBLE);
                holder1.labelYear.setText(release.getLabel().getName().concat(" / ").concat(String.valueOf(release.getYear())));
            } else if (release.getLabel() != null) {
                holder1.labelYear.setVisibility(View.VISIBLE);
                holder1.labelYear.setText(release.getLabel().getName());
            } else if (release.getYear() != null) {
                holder1.labelYear.setVisibility(View.VISIBLE);
                holder1.labelYear.setText(String.valueOf(release.getYear()));
            } else {
                holder1.labelYear.setText("");
            }

            // Modify cover image path to have the desired image size
            String url = null;
            // The width parameter is appended to the existing cover URL, so the URL is expected to
            // already carry a query string. No load is started when the release has no cover URL.
            if (release.getCoverUrl() != null)
                url = release.getCoverUrl().concat("&width=").concat("300");
            // Load image
            if (url != null)
                Glide.with(context)
                        .load(url)
                        .into(holder1.cover);

            // Library rows only. A downloaded release shows the small icon when the artist line is
            // visible, and otherwise the label-row variant. The two are never shown together.
            if (library) {
                boolean isDownloaded = ((UserRelease) userReleaseList.get(position)).isDownloaded();
                // Show status label
                boolean showDownloadStatusLabelRow = isDownloaded && holder1.artist.getVisibility() != View.VISIBLE;
                holder1.downloadStatusLabelRow.setVisibility(showDownloadStatusLabelRow ? View.VISIBLE : View.GONE);
                // Show status icon
                boolean showDownloadStatus = isDownloaded && holder1.artist.getVisibility() == View.VISIBLE;
                holder1.downloadStatus.setVisibility(showDownloadStatus ? View.VISIBLE : View.GONE);
            }

            // Show tag
            if (release.getProviderType() == ProviderType.USER) {
                // A user-provided release gets the uploaded tag even in the library. The single
                // tag applies only outside the library, and any other row hides the tag.
                holder1.coverTag.setVisibility(View.VISIBLE);
                holder1.coverTag.setText(uploaded);
                holder1.coverTag.setTextColor(Color.WHITE);
                holder1.coverTag.setBackgroundResource(R.drawable.gray_tag);
                // `setLetterSpacing` exists only from API 21 onward, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    holder1.coverTag.setLetterSpacing(0);
            } else if (!library && release.getType() == Type.SINGLE) {
                holder1.coverTag.setVisibility(View.VISIBLE);
                holder1.coverTag.setText(single);
                holder1.coverTag.setTextColor(Color.WHITE);
                holder1.coverTag.setBackgroundResource(R.drawable.black_tag);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    holder1.coverTag.setLetterSpacing(0.04f);
            } else
                holder1.coverTag.setVisibility(View.GONE);

            // Show token tag
            holder1.tokenPromoTag.setVisibility(release.isOnEmuQualifiedSale() ? View.VISIBLE : View.GONE);

            // Show ratings
            if (!library) {
                // Stars are shown only outside the library and only for a positive rating. A null
                // or zero rating hides the whole star row.
                Float rating = release.getRatingRounded();
                if (rating != null && rating > 0) {
                    holder1.starsContainer.setVisibility(View.VISIBLE);
                    // Example: a rating of 3.5 fills stars 0 to 2 and empties stars 3 and 4. The
                    // half-star step below then turns star 3 into a half star.
                    for (int i = 0; i < 5; i++) {
                        ImageView star = holder1.stars.get(i, null);
                        if (i < Math.floor(rating))
                            star.setImageResource(R.drawable.ic_rating_star_100_blk);
                        else
                            star.setImageResource(R.drawable.ic_rating_star_0_blk);
                    }
                    // Any fractional part counts, so 4.2 also gets a half star, at index 4. A
                    // whole number like 5.0 gets none.
                    boolean decimal = rating % 1 > 0;
                    if (decimal) {
                        int halfStarIndex = (int) Math.floor(rating);
                        ImageView star = holder1.stars.get(halfStarIndex, null);
                        star.setImageResource(R.drawable.ic_rating_star_50_blk);
                    }
                }
                else
                    holder1.starsContainer.setVisibility(View.GONE);
            } else
                holder1.starsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Outside the dummy phase, the last non-empty list in the order release, user release, wish
     * list sets the count. If all three lists are empty or null, the count is 0.
     */
    @Override
    public int getItemCount() {
        int result = 0;
        if (dummy)
            result = 6;
        else {
            if (releaseList != null && !releaseList.isEmpty())
                result = releaseList.size();
            if (userReleaseList != null && !userReleaseList.isEmpty())
                result = userReleaseList.size();
            if (wishListItemList != null && !wishListItemList.isEmpty())
                result = wishListItemList.size();
        }
        return result;
    }

    /**
     * The whole banner is clickable and opens the extra-credit options dialog through the given
     * fragment manager.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public View view;

        public PromoViewHolder(Context context, View view, final FragmentManager fragmentManager) {
            super(view);
            this.context = context;
            this.view = view;
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraCreditOptionsDialog_.builder().build().show(fragmentManager, "extra_credit_options");
                }
            });
        }
    }

    /**
     * An inner class, so its click handlers read the adapter's current lists, `library` flag and
     * `fragmentManager` at click time, not at creation time.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        public View card;

        public TextView title, artist, labelYear;
        public TextView titleDummy, artistDummy, labelYearDummy;
        public ImageView cover;
        public CustomFontTextView coverTag;
        public ImageView more, downloadStatus, downloadStatusLabelRow;
        public ImageButton play;
        public View tokenPromoTag;
        public View starsContainer;
        public SparseArray<ImageView> stars;

        public SimpleViewHolder(Context context, View view) {
            super(view);

            this.context = context;

            card = view;
            title = view.findViewById(R.id.title);
            artist = view.findViewById(R.id.artist);
            labelYear = view.findViewById(R.id.label_year);
            titleDummy = view.findViewById(R.id.title_dummy);
            artistDummy = view.findViewById(R.id.artist_dummy);
            labelYearDummy = view.findViewById(R.id.label_year_dummy);
            cover = view.findViewById(R.id.album_art);
            more = view.findViewById(R.id.more);
            downloadStatus = view.findViewById(R.id.download_status);
            downloadStatusLabelRow = view.findViewById(R.id.download_status_label_row);
            coverTag = view.findViewById(R.id.cover_tag);
            tokenPromoTag = view.findViewById(R.id.token_promo_tag);
            starsContainer = view.findViewById(R.id.stars_container);
            // Indexes 0 to 4 map to the five star views in order, matching the loop in
            // `onBindViewHolder`.
            stars = new SparseArray<>();
            ImageView star1 = view.findViewById(R.id.star_one);
            ImageView star2 = view.findViewById(R.id.star_two);
            ImageView star3 = view.findViewById(R.id.star_three);
            ImageView star4 = view.findViewById(R.id.star_four);
            ImageView star5 = view.findViewById(R.id.star_five);
            stars.put(0, star1);
            stars.put(1, star2);
            stars.put(2, star3);
            stars.put(3, star4);
            stars.put(4, star5);

            // The release is looked up inside the runnable, at the moment it runs, using the
            // current adapter position.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Runnable action = new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // In the library, only the release code is passed, and the library
                                // detail screen is opened. Elsewhere the whole `Release` and the
                                // referral string are passed.
                                if (library) {
                                    UserRelease userRelease = (UserRelease) userReleaseList.get(getAdapterPosition());
                                    MyLibraryAlbumDetailActivity_.intent(context).releaseId(userRelease.getRelease().getCode()).start();
                                } else {
                                    Release release;
                                    if (releaseList != null && !releaseList.isEmpty())
                                        release =  releaseList.get(getAdapterPosition());
                                    else
                                        if (userReleaseList != null && !userReleaseList.isEmpty())
                                            release = ((UserRelease) userReleaseList.get(getAdapterPosition())).getRelease();
                                        else
                                            release = wishListItemList.get(getAdapterPosition()).getRelease();
                                    AlbumDetailActivity_.intent(context).release(release).localyticsReferral(localyticsReferral).start();
                                }
                            } catch (Exception e) {
                                // A stale position (`getAdapterPosition` returns -1 for a row no
                                // longer bound) makes the list lookup throw. It is printed here
                                // and nothing opens.
                                e.printStackTrace();
                            }
                        }
                    };

                    // When a callback is set, it receives the action and decides when to run it.
                    // Otherwise the action is posted to the adapter's handler.
                    if (fullPlayerUserActionCallback != null)
                        fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                    else
                        handler.post(action);
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a fragment manager no dialog can be shown, so the tap is ignored.
                    if (fragmentManager != null) {
                        try {
                            // Cancels any queued or running `BackgroundExecutor` task with the id
                            // "load_menu", including any it is interrupting, before a new menu
                            // load starts.
                            BackgroundExecutor.cancelAll("load_menu", true);
                            Release release;
                            if (releaseList != null && !releaseList.isEmpty())
                                release = releaseList.get(getAdapterPosition());
                            else if (userReleaseList != null && !userReleaseList.isEmpty())
                                release = ((UserRelease) userReleaseList.get(getAdapterPosition())).getRelease();
                            else
                                release = wishListItemList.get(getAdapterPosition()).getRelease();

                            String url = null;
                            if (release.getCoverUrl() != null)
                                url = release.getCoverUrl().concat("&width=").concat("300");
                            // A `UserRelease` is passed only when the library list is filled, and
                            // a wish list item only when the wish list is filled. Otherwise null
                            // is passed.
                            loadMenu(userReleaseList != null && !userReleaseList.isEmpty() ? (UserRelease) userReleaseList.get(getAdapterPosition()) : null,
                                    release,
                                    !wishListItemList.isEmpty() ? wishListItemList.get(getAdapterPosition()) : null,
                                    url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides which options the menu offers, then calls `showMenu`. Controller calls run on the
     * calling thread, and their responses are used directly.
     */
    void loadMenu(UserRelease userRelease, Release release, WishListItem wishListItem, String coverUrl) {

        // A second call while `loadingMenu` is true returns at once, with no menu.
        if (!loadingMenu) {

            loadingMenu = true;

            if (library) {

                // Only one provider type is checked for a review. For any other provider, `isMine`
                // stays false and rate-and-review is not offered.
                boolean isMine = release.getProviderType() == ProviderType.SEVENDIGITAL;
                if (isMine) {
                    // A single-item first page, sorted by date added, is enough because only
                    // `getMyReview()` is read from the response. A failed request turns `isMine`
                    // off.
                    Pagination pagination = new Pagination();
                    pagination.setSortField(SortField.DATE_ADDED);
                    pagination.setCountTotalResults(true);
                    pagination.setPageNumber(1);
                    pagination.setPageSize(1);
                    GetReleaseReviewListRequest request = new GetReleaseReviewListRequest(release.getCode(), pagination);
                    GetReleaseReviewListResponse response = reviewController.getReleaseReviewList(request);
                    if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                        myReview = response.getMyReview();
                        isMine = true;
                    } else
                        isMine = false;
                }

                // Exactly one download option is offered: cancel while downloading, download when
                // neither downloading nor downloaded, remove when downloaded. The delete option is
                // always passed as true here.
                boolean isDownloaded = userRelease.isDownloaded();
                boolean isDownloading = userRelease.isDownloading();
                showMenu(userRelease, release, null, coverUrl, false, false, isDownloading,
                        !isDownloaded && !isDownloading, isDownloaded, true, isMine, true);

            } else {

                // Catalog and wish list rows ask the server whether the user owns the release.
                GetReleaseStatusRequest request = new GetReleaseStatusRequest(release.getCode());
                GetReleaseStatusResponse response = (GetReleaseStatusResponse) catalogController.getReleaseStatus(request);
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    // An owned release gets the library-style menu, through `showGoToPlaylist`,
                    // and no wish list options.
                    if (response.isReleaseOwned()) {
                        showMenu(userRelease, release, null, coverUrl, false, false, false, false,
                                false, true, false, true);
                    } else {
                        Long wishListItemId = wishListItem != null ? wishListItem.getId() : null;
                        showMenu(userRelease, release, wishListItemId, coverUrl, !showRemoveFromWishList,
                                showRemoveFromWishList, false, false, false, false, false, false);
                    }
                } else {
                    // A failed or missing status response is treated like an unowned release, but
                    // without a wish list item id.
                    showMenu(userRelease, release, null, coverUrl, !showRemoveFromWishList,
                            showRemoveFromWishList, false, false, false, false, false, false);
                }

            }

            // The flag is reset only after `showMenu` returns.
            loadingMenu = false;
        }
    }

    /**
     * Builds the options dialog from the flags and maps the chosen item index (`to`) to an action.
     * The library menu and the catalog menu use separate index tables. `userRelease` must be
     * non-null in library mode, because the label option and the library actions read it.
     */
    void showMenu(final UserRelease userRelease, final Release release, final Long wishListItemId,
                  final String coverUrl, final boolean showAddToWishList, final boolean showRemoveFromWishList,
                  final boolean showCancelDownload, final boolean showDownloadToDevice,
                  final boolean showRemoveFromDevice, final boolean showDeleteFromDevice,
                  final boolean showRateAndReview, final boolean showGoToPlaylist) {

        Log.d("DLOG", "showMoreOptionsMenu: ");

        // Download-related options are honored only in library mode, whatever flags are passed.
        // Editing details is offered only online and only for user-provided releases.
        final MoreOptionsDialog dialog = MoreOptionsDialog_.builder()
                .library(library || showGoToPlaylist)
                .goToAlbum(false)
                .addToPlaylist(library)
                .goToLabel(!library || userRelease.getRelease().getLabel() != null)
                .releaseId(release.getCode())
                .addToWishList(showAddToWishList)
                .removeFromWishList(showRemoveFromWishList)
                .cancelDownload(showCancelDownload && library)
                .downloadToDevice(showDownloadToDevice && library)
                .removeFromDevice(showRemoveFromDevice && library)
                .titleStr(release.getTitle())
                .coverUrl(coverUrl)
                .subtitleStr(release.getArtist() != null ? release.getArtist().getName() : "")
                .deleteFromDevice(showDeleteFromDevice && library)
                .showShare(!library)
                .showEditReleaseDetails(!eMusic.isOfflineMode() && release.getProviderType() == ProviderType.USER)
                .build();

        // `to` is the index of the chosen item, and each case reads the `final` parameters
        // captured from this call. Cases not listed do nothing except dismiss the dialog.
        dialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseDialog d, int from, int to) {
                if (library) {

                    switch (to) {

                        // A downloaded release plays its local track list from the first track.
                        // Otherwise the track list is fetched first by `loadUserTracks`.
                        case 0:
                            localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());

                            if (userRelease.isDownloaded())
                                mediaManager.playUserTracks(userRelease.getUserTrackList(), 0);
                            else
                                loadUserTracks((userRelease.getRelease().getCode()));
                            break;

                        // The playlist screen reads the artist name without a null check, so it
                        // expects the release to have an artist.
                        case 1:
                            if (!eMusic.isOfflineMode()) {
                                Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        AddToPlaylistActivity_.intent(context)
                                                .releaseId(userRelease.getRelease().getCode())
                                                .titleStr(userRelease.getRelease().getTitle())
                                                .subtitleStr(userRelease.getRelease().getArtist().getName())
                                                .coverUrl(userRelease.getRelease().getCoverUrl()).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        // The one download option `loadMenu` enabled decides what this index does.
                        // Online, any of the three applies. Offline, only removal works, and the
                        // other two show the no-connection snackbar.
                        case 2:
                            if (!eMusic.isOfflineMode()) {
                                // Stops the download of each track. If no download manager was
                                // set, nothing happens.
                                if (showCancelDownload) {
                                    for (UserTrack userTrack : userRelease.getUserTrackList()) {
                                        if (trackDownloadManager != null)
                                            trackDownloadManager.stopDownload(userTrack);
                                    }
                                } else if (showDownloadToDevice) {

                                    // Check if there's the necessary permission
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                                            ContextCompat.checkSelfPermission(context,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                        // Ask for permission
                                        RxBus.post(new RequestPermissionEvent(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 1));
                                        // Queue action to be performed later
                                        pendingDownload = new Runnable() {
                                            @Override
                                            public void run() {
                                                // If it's a Collection Item (from cloud)
                                                if (userRelease.isCloud())
                                                    downloadTracks(userRelease);
                                                else if (trackDownloadManager != null)
                                                    trackDownloadManager.addTracksToDownloadQueue(userRelease.getUserTrackList(), null);
                                            }
                                        };
                                        // Up to Android 10 (API 29), writing needs the storage
                                        // permission. The request event uses request code 1, and
                                        // this `break` leaves the download parked in
                                        // `pendingDownload` until `runPendingDownload` is called.
                                        break;
                                    }

                                    // If it's a Collection Item (from cloud)
                                    if (userRelease.isCloud()) {
                                        // A cloud release has its track list fetched from the
                                        // server first, inside `downloadTracks`. Other releases
                                        // queue their existing track list.
                                        downloadTracks(userRelease);
                                        break;
                                    }

                                    // If it's a Collection Item (from cloud)
                                    if (userRelease.isCloud())
                                        downloadTracks(userRelease);
                                    else if (trackDownloadManager != null)
                                        trackDownloadManager.addTracksToDownloadQueue(userRelease.getUserTrackList(), null);
                                } else if (showRemoveFromDevice) {

                                    // Tracks used by offline playlists are kept, matched by
                                    // `UserTrack.equals` through `contains`. Example: with 10
                                    // tracks and 3 on playlists, 7 are deleted and the warning is
                                    // shown. With all 10 on playlists, nothing is deleted and only
                                    // the warning is shown.
                                    List<UserTrack> userTrackList = userRelease.getUserTrackList();
                                    List<UserTrack> updatedUserTrackList = new ArrayList<>(userTrackList);
                                    List<UserTrack> tracksOnPlaylists = libraryDAO.getUserTracksOnOfflinePlaylists();
                                    boolean showWarning = false;
                                    for (UserTrack userTrack : userTrackList)
                                        if (tracksOnPlaylists.contains(userTrack)) {
                                            updatedUserTrackList.remove(userTrack);
                                            showWarning = true;
                                        }

                                    if (showWarning) {
                                        // The 250 ms delay lets this handler reach `d.dismiss()`
                                        // first, so the warning is shown after the menu closes.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showWarningDialog();
                                            }
                                        }, 250);
                                    }

                                    // Delete album tracks
                                    for (UserTrack userTrack : updatedUserTrackList) {
                                        libraryUtils.deleteDownloadedUserTrack(userTrack);
                                    }
                                    // The removal event is posted only when at least one track was
                                    // actually deleted.
                                    if (updatedUserTrackList.size() > 0)
                                        RxBus.post(new AlbumRemovedFromDeviceEvent(userRelease));
                                }
                            } else {
                                // Removal from the device needs no connection, so it repeats the
                                // online removal steps. Every other download-related choice shows
                                // the no-connection snackbar.
                                if (showRemoveFromDevice) {

                                    List<UserTrack> userTrackList = userRelease.getUserTrackList();
                                    List<UserTrack> updatedUserTrackList = new ArrayList<>(userTrackList);
                                    List<UserTrack> tracksOnPlaylists = libraryDAO.getUserTracksOnOfflinePlaylists();
                                    boolean showWarning = false;
                                    for (UserTrack userTrack : userTrackList)
                                        if (tracksOnPlaylists.contains(userTrack)) {
                                            updatedUserTrackList.remove(userTrack);
                                            showWarning = true;
                                        }

                                    if (showWarning) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showWarningDialog();
                                            }
                                        }, 250);
                                    }

                                    // Delete album tracks
                                    for (UserTrack userTrack : updatedUserTrackList) {
                                        libraryUtils.deleteDownloadedUserTrack(userTrack);
                                    }
                                    if (updatedUserTrackList.size() > 0)
                                        RxBus.post(new AlbumRemovedFromDeviceEvent(userRelease));

                                } else {
                                    RxBus.post(new SnackbarEvent(
                                            context.getResources().getString(R.string.no_connection_snackbar_message)));
                                }
                            }
                            break;

                        // Uses the `myReview` stored by the latest library menu load.
                        case 3:
                            if (!eMusic.isOfflineMode())
                                RateAndReviewDialog_.builder().cameFromStore(!library).myReview(myReview).release(release).build().show(fragmentManager, "rate_review_dialog");
                            else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 4:
                            if (!eMusic.isOfflineMode()) {
                                Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        MyLibraryAlbumDetailActivity_.intent(context).releaseId(userRelease.getRelease().getCode()).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 5:
                            if (!eMusic.isOfflineMode()) {
                                Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        MyLibraryArtistDetailActivity_.intent(context).artistId(userRelease.getRelease().getArtist().getCode()).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 6:
                            if (!eMusic.isOfflineMode()) {
                                Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        LabelDetailActivity_.intent(context).labelId(userRelease.getRelease().getLabel().getCode()).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 7:
                            // A partly downloaded release first shows a two-button warning. The
                            // first button opens the editor and closes the warning, and the second
                            // button only closes it. There is no offline check at this step.
                            if (userRelease.isPartiallyDownloaded()) {
                                editMetadataWarningDialog = TwoOptionsDialog.Companion.newInstance(
                                        editMetadataWarningTitle,
                                        editMetadataWarningMessage,
                                        editDetails,
                                        cancel,
                                        view -> {
                                            EditReleaseMetadataBottomSheet bottomSheet = EditReleaseMetadataBottomSheet.Companion.getInstance(userRelease, context);
                                            bottomSheet.show(fragmentManager, "edit_release_bottom_sheet");
                                            editMetadataWarningDialog.dismiss();
                                        },
                                        view -> editMetadataWarningDialog.dismiss(), 0
                                );
                                editMetadataWarningDialog.show(fragmentManager, "fb_permission_dialog");
                            } else {
                                EditReleaseMetadataBottomSheet bottomSheet = EditReleaseMetadataBottomSheet.Companion.getInstance(userRelease, context);
                                bottomSheet.show(fragmentManager, "edit_release_bottom_sheet");
                            }
                            break;

                        case 8:
                            if (!eMusic.isOfflineMode()) {
                                // The deletion event is posted only when the delete dialog reports
                                // that it finished.
                                DeleteDialog deleteDialog = DeleteDialog_.builder().userRelease(userRelease).build();
                                deleteDialog.setOnFinishListener(new DeleteDialog.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        RxBus.post(new AlbumDeletedFromDeviceEvent());
                                    }
                                });
                                deleteDialog.show(fragmentManager, "delete_dialog");
                            } else {
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            }

                            break;

                        case 9:
                            if (!eMusic.isOfflineMode()) {
                                // Shares plain text through the system chooser, then records the
                                // share with the analytics reporter.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getSubjectText(userRelease.getRelease()));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getShareText(userRelease.getRelease()));
                                sendIntent.setType("text/plain");
                                context.startActivity(Intent.createChooser(sendIntent, "Share"));
                                googleAnalyticsReporter.reportShare("Album Sharing");
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;
                    }
                } else {
                    switch (to) {
                        case 0:
                            // `showGoToPlaylist` is true here only for an owned release, which
                            // plays the user's copy. Otherwise the catalog tracks are played.
                            if (showGoToPlaylist)
                                loadUserTracks(release.getCode());
                            else
                                loadTracks(release);
                            break;

                        case 2:
                            if (!eMusic.isOfflineMode()) {
                                // A signed-in user adds or removes, according to which wish list
                                // flag `loadMenu` set. A signed-out user is sent to the
                                // not-logged-in screen, with the release and a request to add it.
                                if (accountDAO.getUser() != null) {
                                    if (showAddToWishList) {
                                        WishListDialog_.builder().release(release).coverUrl(coverUrl).build().show(fragmentManager, "wish_list_dialog");
                                    } else if (showRemoveFromWishList) {
                                        deleteFromWishList(release, wishListItemId);
                                    }
                                } else {
                                    final Runnable action = new Runnable() {
                                        @Override
                                        public void run() {
                                            NotLoggedInActivity_.intent(context)
                                                    .releaseId(release.getCode())
                                                    .releaseTitle(release.getTitle())
                                                    .addToWishList(true)
                                                    .start();
                                        }
                                    };
                                    if (fullPlayerUserActionCallback != null)
                                        fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                    else
                                        new Handler().post(action);
                                }
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 3:
                            if (!eMusic.isOfflineMode())
                                RateAndReviewDialog_.builder().cameFromStore(!library).myReview(myReview).release(release).build().show(fragmentManager, "rate_review_dialog");
                            else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 4:
                            if (!eMusic.isOfflineMode()) {
                                final Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        AlbumDetailActivity_.intent(context).release(release).localyticsReferral(localyticsReferral).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 5:
                            if (!eMusic.isOfflineMode()) {
                                // Nothing opens when the release has no artist.
                                if (release.getArtist() != null) {
                                    final Runnable action = new Runnable() {
                                        @Override
                                        public void run() {
                                            ArtistDetailActivity_.intent(context).artistId(release.getArtist().getCode()).start();
                                        }
                                    };
                                    if (fullPlayerUserActionCallback != null)
                                        fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                    else
                                        new Handler().post(action);
                                }
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 6:
                            if (!eMusic.isOfflineMode()) {
                                final Runnable action = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The label is checked when the runnable runs, so a
                                        // release without a label opens nothing.
                                        if (release.getLabel() != null)
                                            LabelDetailActivity_.intent(context).labelId(release.getLabel().getCode()).start();
                                    }
                                };
                                if (fullPlayerUserActionCallback != null)
                                    fullPlayerUserActionCallback.onUserOpenedDifferentActivity(action);
                                else
                                    new Handler().post(action);
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;

                        case 9:
                            if (!eMusic.isOfflineMode()) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getSubjectText(release));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getShareText(release));
                                sendIntent.setType("text/plain");
                                context.startActivity(Intent.createChooser(sendIntent, "Share"));
                                googleAnalyticsReporter.reportShare("Album Sharing");
                            } else
                                RxBus.post(new SnackbarEvent(
                                        context.getResources().getString(R.string.no_connection_snackbar_message)));
                            break;
                    }
                }

                // Runs after every choice, including indexes with no case.
                d.dismiss();
            }
        });

        // `show` throws `IllegalStateException` once the host has saved its state, and that
        // exception is swallowed, so the menu silently does not appear.
        if (!fragmentManager.isDestroyed()) {
            try {
                dialog.show(fragmentManager, "more_options_dialog");
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Explains that tracks used by offline playlists were kept on the device.
     */
    public void showWarningDialog() {
        OopsDialog oopsDialog = OopsDialog_.builder().build();
        oopsDialog.setMessage(R.string.cant_remove_all_playlist_files_message);
        oopsDialog.show(fragmentManager, "warning_dialog");
    }

    /**
     * Shows a non-cancelable progress dialog, deletes the item on the server, and then replaces
     * the progress dialog with a snackbar through `showMessage`.
     */
    void deleteFromWishList(Release release, Long wishListItemId) {
        showProgress(String.format(removingFromWishList, release.getTitle()));
        DeleteWishListItemRequest request = new DeleteWishListItemRequest();
        request.setWishlistItemId(wishListItemId);
        CommonResponse response = wishListController.deleteWishListItem(request);
        // A "not found" answer means the item is already gone, so it counts as removed, and
        // listeners still get the `REMOVED` event for this id.
        if (response != null &&
                (response.getResponseStatus() == ResponseStatus.SUCCESS ||
                        response.getResponseText() == ResponseText.WISHLIST_ITEM_NOT_FOUND)) {
            RxBus.post(new WishListChangedEvent(wishListItemId, WishListChangedEvent.Action.REMOVED));
            showMessage(String.format(removedFromWishList, release.getTitle()));
        } else {
            showMessage(String.format(errorRemovingFromWishList, release.getTitle()));
        }
    }

    /**
     * Replaces the release's track list with the server's list, links each track back to the
     * release, and queues them on the media manager's download manager (not the adapter's own
     * field). If the request fails, nothing is queued.
     */
    void downloadTracks(UserRelease userRelease) {
        if (userRelease != null) {
            GetUserReleaseDetailsRequest request = new GetUserReleaseDetailsRequest(userRelease.getRelease().getCode());
            GetUserReleaseDetailsResponse response = (GetUserReleaseDetailsResponse) userController.getReleaseDetails(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                userRelease.setUserTrackList(response.getTrackList());
                // Each pass attaches a new `UserArtist` carrying the release's artist. Since it is
                // the same release on every pass, the release ends up with the one from the last
                // pass.
                for (UserTrack userTrack : userRelease.getUserTrackList()) {
                    UserArtist userArtist = new UserArtist();
                    userArtist.setArtist(userRelease.getRelease().getArtist());
                    userRelease.setUserArtist(userArtist);
                    userTrack.setUserRelease(userRelease);
                }

                // With no download manager on the media manager, the tracks are fetched but never
                // queued.
                if (mediaManager.getTrackDownloadManager() != null)
                    mediaManager.getTrackDownloadManager().addTracksToDownloadQueue(userRelease.getUserTrackList(), null);
            }
        }
    }

    /**
     * Fetches the user's tracks for this release and plays them from index 0. A null id or a
     * failed response plays nothing.
     */
    void loadUserTracks(Long releaseId) {
        if (releaseId != null) {
            GetUserReleaseDetailsRequest request = new GetUserReleaseDetailsRequest(releaseId);
            GetUserReleaseDetailsResponse response = (GetUserReleaseDetailsResponse) userController.getReleaseDetails(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                playUserRelease(response.getTrackList());
            }
        }
    }

    void playUserRelease(List<UserTrack> userTracks) {
        mediaManager.playUserTracks(userTracks, 0);
    }

    /**
     * Each catalog track gets its release set before playback starts at index 0, so every track
     * carries the release it came from.
     */
    void loadTracks(Release release) {
        if (release != null) {
            GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release.getCode());
            GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                for (Track track : response.getTrackList())
                    track.setRelease(release);

                playTracks(response.getTrackList());
            }
        }
    }

    void playTracks(List<Track> tracks) {
        mediaManager.playTracks(tracks, 0);
    }

    /**
     * Finds the row with `equals` and rebinds only that row. A release that is not in the list is
     * ignored.
     */
    public void updateAlbumDownloadStatus(UserRelease userRelease) {
        int index = userReleaseList.indexOf(userRelease);
        if (index != -1)
            notifyItemChanged(index);
    }

    public void setSubtitle(boolean b) {
        subtitle = b;
    }

    /**
     * Leaving the dummy phase makes the count and binding switch to the real lists.
     */
    public void setDummy(boolean b) {
        dummy = b;
    }

    /**
     * The value is read in `onCreateViewHolder`, so it affects only rows created after it is set.
     */
    public void setWidthInPx(int widthInPx) {
        this.widthInPx = widthInPx;
    }

    public void setHeightInPx(int heightInPx) {
        this.heightInPx = heightInPx;
    }

    /**
     * The passed list is kept and changed in place, so it must support `add`. `setShowPromoBanner`
     * must be called first for the placeholder `Release` to be inserted.
     */
    public void setReleaseList(List<Release> releaseList) {
        this.releaseList = releaseList;
        // Example: with 10 releases and position 6, the placeholder goes to index 6 and the list
        // grows to 11. With 4 releases, `promoPosition` becomes 4 and the placeholder is appended.
        if (showPromoBanner) {
            if (releaseList.size() > getPromoPosition())
                releaseList.add(getPromoPosition(), new Release());
            else {
                promoPosition = releaseList.size();
                releaseList.add(new Release());
            }
        }
    }

    public List<Release> getReleaseList() {
        return releaseList;
    }

    public List<? extends BaseModel> getUserReleaseList() {
        return userReleaseList;
    }

    /**
     * Setting a library list also turns on library mode for binding, taps and menus.
     */
    public void setUserReleaseList(List<? extends BaseModel> userReleaseList) {
        this.userReleaseList = userReleaseList;
        library = true;
    }

    public List<WishListItem> getWishListItemList() {
        return wishListItemList;
    }

    public void setWishListItemList(List<WishListItem> wishListItemList) {
        this.wishListItemList = wishListItemList;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTrackDownloadManager(TrackDownloadManager trackDownloadManager) {
        this.trackDownloadManager = trackDownloadManager;
    }

    /**
     * Decides whether `loadMenu` offers removal from the wish list instead of adding to it, for
     * releases the user does not own.
     */
    public void setShowRemoveFromWishList(boolean showRemoveFromWishList) {
        this.showRemoveFromWishList = showRemoveFromWishList;
    }

    /**
     * Each call creates a new dialog and overwrites the reference, so only the latest one can be
     * dismissed through this field.
     */
    void showProgress(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Closes any progress dialog before showing the message.
     */
    void showMessage(String message) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // The cast requires `context` to be an Activity, because the snackbar is attached to its
        // content view.
        Snackbar.make(((Activity) context).getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Read by `getItemViewType` and `setReleaseList`, so it must be set before the release list.
     */
    public void setShowPromoBanner(boolean b) {
        showPromoBanner = b;
    }

    public boolean isShowPromoBanner() {
        return showPromoBanner;
    }

    public int getPromoPosition() {
        return promoPosition;
    }

    public String getLocalyticsReferral() {
        return localyticsReferral;
    }

    public void setLocalyticsReferral(String localyticsReferral) {
        this.localyticsReferral = localyticsReferral;
    }

    public UserActionCallback getFullPlayerUserActionCallback() {
        return fullPlayerUserActionCallback;
    }

    public void setFullPlayerUserActionCallback(UserActionCallback fullPlayerUserActionCallback) {
        this.fullPlayerUserActionCallback = fullPlayerUserActionCallback;
    }

    /**
     * The reference is cleared at once, so a second call does nothing unless a new download has
     * been queued since.
     */
    public void runPendingDownload() {
        if (pendingDownload != null)
            handler.post(pendingDownload);
        pendingDownload = null;
    }

    /**
     * Lets the host receive each navigation action and choose when to run it, instead of having it
     * posted straight to a handler.
     */
    public interface UserActionCallback {

        void onUserOpenedDifferentActivity(Runnable action);
    }
}
