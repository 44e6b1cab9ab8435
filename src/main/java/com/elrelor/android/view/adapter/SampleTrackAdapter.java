/*
 * Backs a RecyclerView that lists one release's tracks, with a disc label row put in front of each
 * disc when the release has more than one disc. setRelease builds adapterItems, which mixes tracks
 * and disc labels, and keeps the plain track list for playback. getItemViewType and
 * onBindViewHolder use each item's own type to pick and fill a row. A track row shows playing
 * state from MediaManager's song player and an owned, free, album-only or price action. Taps start
 * playback, open a more-options menu, or go through purchase checks that end in a confirm dialog
 * or purchaseTrack. playingIndex holds the adapter position of the current track, and
 * progressDialog is shared by showProgress and showMessage.
 */
package com.elrelor.android.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.model.TrackDisc;
import com.elrelor.android.controller.request.PurchaseTrackRequest;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.adapter.helper.TrackItem;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog_;
import com.elrelor.android.view.dialog.BaseDialog;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog_;
import com.elrelor.android.view.dialog.MoreOptionsDialog;
import com.elrelor.android.view.dialog.MoreOptionsDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;
import com.elrelor.android.view.dialog.WishListDialog_;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class SampleTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared collaborators, read without null checks by binding and the click handlers; they must
     * be set before rows are bound or tapped.
     */
    Context context;
    AccountController accountController;
    CatalogController catalogController;
    SubscriptionController subscriptionController;
    MediaManager mediaManager;
    GoogleAnalyticsReporter googleAnalyticsReporter;
    BugFenderHelper bugFenderHelper;

    AccountDAO accountDAO;

    eMusic eMusic;

    /**
     * User-facing texts; addingToYourCollection and successfullyAddedToYourCollection are
     * String.format patterns that take the track title as their argument.
     */
    String addingToYourCollection;
    String successfullyAddedToYourCollection;
    String youAlreadyOwnThisTrack;
    String unexpectedErrorTryAgain;
    String saleText;
    String freeText;

    /**
     * Tracks only, in release order; this list goes to the player, so its indices differ from
     * adapter positions once disc labels are added.
     */
    private List<Track> tracksList = new ArrayList<>();
    /**
     * Rows as shown, tracks and TrackDisc labels mixed; every position the adapter reports indexes
     * this list.
     */
    private List<TrackItem> adapterItems = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Adapter position of the playing track, or -1 when none of the listed tracks is playing; disc
     * label rows count toward it.
     */
    private int playingIndex = -1;
    /**
     * Set to the position playingIndex held before each update.
     */
    private int previousPlayingIndex = -1;
    /**
     * Most recent progress dialog; each showProgress replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * Release shown by this adapter; set by setRelease and used for the confirm dialog's subtitle
     * and release.
     */
    private Release release;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a track row, and any other type gives a disc label row; the value comes
        // from getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_track, parent, false);
            return new SimpleViewHolder(context, view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_disc_number_label, parent, false);
        return new DiscNumberLabelViewHolder(context, view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each item reports its own row type, so this list can hold Track and TrackDisc entries
        // and onBindViewHolder casts by holder type.
        return adapterItems.get(position).getTrackItemType();
    }

    @Override
    public int getItemCount() {
        return adapterItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof SimpleViewHolder) {

            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
            Track track = (Track) adapterItems.get(position);

            Utils.setFont(holder.buy, "MaisonNeue-Bold.otf");
            Utils.setFont(holder.sale, "MaisonNeue-Bold.otf");
            Utils.setFont(holder.title, "MaisonNeue-Medium.otf");
            Utils.setFont(holder.number, "MaisonNeue-Medium.otf");
            Utils.setFont(holder.artist, "MaisonNeue-Medium.otf");
            Utils.setFont(holder.length, "MaisonNeue-Medium.otf");

            // Playing visuals are set only while a song player exists; with none, a reused holder
            // keeps whatever it showed before.
            if (mediaManager.getSongPlayer() != null) {
                RequestManager glide = Glide.with(context.getApplicationContext());
                // Both icons get the animated or static drawable from the player's global state;
                // the check below decides which row actually shows them.
                if (mediaManager.getSongPlayer().getState() == SongPlayer.State.PLAYING) {
                    glide.load(R.drawable.playing_animation).into(holder.redPlayingIcon);
                    glide.load(R.drawable.playing_animation).into(holder.redPlayingIconOnCover);
                } else {
                    glide.load(R.drawable.start_state).into(holder.redPlayingIcon);
                    glide.load(R.drawable.start_state).into(holder.redPlayingIconOnCover);
                }
                // playingIndex is an adapter position, so this compares like with like even when
                // disc labels shift the tracks down.
                boolean isPlaying = position == playingIndex;
                if (isPlaying) {
                    holder.layer.setVisibility(View.VISIBLE);
                    holder.number.setVisibility(View.GONE);
                    holder.redPlayingIcon.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(context.getResources().getColor(R.color.emusic_red));
                } else {
                    holder.number.setVisibility(View.VISIBLE);
                    holder.layer.setVisibility(View.GONE);
                    holder.redPlayingIcon.setVisibility(View.GONE);
                    holder.redPlayingIconOnCover.setVisibility(View.GONE);
                    holder.title.setTextColor(context.getResources().getColor(R.color.light_black));
                }
            }

            // A null track number or 0 shows "-" in place of a number.
            if (track.getTrackNumber() != null && track.getTrackNumber() != 0) {
                holder.number.setText(String.valueOf(track.getTrackNumber()));
            } else {
                holder.number.setText("-");
            }

            holder.title.setText(track.getTitle());
            holder.artist.setText(track.getArtist().getName());
            holder.length.setText(Utils.formatSecondsToMinutesAndSeconds(track.getDurationInSeconds()));

            // Sale is hidden on every bind because holders are reused, and only the on-sale branch
            // below turns it back on.
            holder.sale.setVisibility(View.GONE);
            // Checks run in order: owned beats daily download, which beats not purchasable; only a
            // purchasable track reaches the price branch.
            if (track.isTrackOwned()) {
                holder.buy.setVisibility(View.GONE);
                holder.free.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
            } else if (track.isDailyDownload()) {
                holder.buy.setVisibility(View.GONE);
                holder.free.setVisibility(View.VISIBLE);
            } else if (!track.isPurchasable()) {
                // The purchasable branch sets enabled, text colour and background again, so a
                // reused holder does not keep this disabled look.
                holder.buy.setEnabled(false);
                holder.buy.setText("Album Only");
                holder.buy.setVisibility(View.VISIBLE);
                holder.buy.setBackgroundResource(0);
                holder.buy.setTextColor(context.getResources().getColor(R.color.divider_gray));
                holder.free.setVisibility(View.GONE);
            } else {
                // The price shown is always the one stored under the SD quality name.
                FormatPricing priceDetail = track.getPricingMap().get(Quality.SD.getName());
                String formattedMemberPrice = priceDetail.getMemberPrice();

                if (priceDetail.isOnSale()) {
                    // Worked example on sale: member price "0.00" gives freeText, "1.29" gives
                    // saleText, and a null or empty price gives saleText.
                    String sale = (formattedMemberPrice != null && !formattedMemberPrice.isEmpty() && Float.valueOf(formattedMemberPrice) == 0) ? freeText : saleText;
                    holder.sale.setText(sale);
                    holder.sale.setVisibility(View.VISIBLE);
                }
                holder.buy.setEnabled(true);
                holder.buy.setVisibility(View.VISIBLE);
                // The currency code picks the symbol and the member price string is appended, so
                // code "USD" and price "0.99" give "$0.99" in a US English locale.
                Currency currency = Currency.getInstance(priceDetail.getCurrency());
                String price = currency.getSymbol().concat(formattedMemberPrice);
                holder.buy.setText(price);
                holder.buy.setTextColor(context.getResources().getColor(R.color.emusic_red));
                holder.buy.setBackgroundResource(R.drawable.outlined_red_button);
                holder.free.setVisibility(View.GONE);
            }
        } else {
            DiscNumberLabelViewHolder holder = (DiscNumberLabelViewHolder) viewHolder;
            // Rows other than track rows hold a TrackDisc, so the cast matches the holder type.
            Integer discNumber = ((TrackDisc) adapterItems.get(position)).getNumber();

            // A null number, or the -1 used for tracks with no disc number, gives "No Disc".
            if (discNumber == null || discNumber == -1) {
                holder.discNumberLabel.setText("No Disc");
            } else {
                holder.discNumberLabel.setText(String.format("Disc %s", String.valueOf(discNumber)));
            }

            // Only discs 0 and 1 show the top divider; other numbers and the -1 "No Disc" label
            // hide it.
            if (discNumber != null && (discNumber == 1 || discNumber == 0)) {
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Inner class, so its listeners can reach adapter state such as adapterItems, accountDAO and
     * fragmentManager.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public ImageView cover;
        public TextView title;
        public AppCompatButton free;
        public AppCompatButton buy;
        public TextView sale;
        public TextView artist;
        public TextView length;
        public LinearLayout textContainer;
        public ImageView downloadProgress;
        public ImageView more;
        public ImageView reorder;
        public RelativeLayout leftContainer;
        public View layer;
        public TextView number;
        public ImageView downloadStatus;
        public ImageView redPlayingIcon;
        public ImageView redPlayingIconOnCover;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.view = view;
            this.context = context;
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
            this.downloadStatus = (ImageView)view.findViewById(R.id.download_status);
            this.leftContainer = (RelativeLayout) view.findViewById(R.id.left_container);
            this.textContainer = (LinearLayout) view.findViewById(R.id.text_container);
            this.downloadProgress = (ImageView) view.findViewById(R.id.download_progress);
            this.redPlayingIcon = (ImageView) view.findViewById(R.id.red_playing_icon);
            this.redPlayingIconOnCover = (ImageView) view.findViewById(R.id.red_playing_icon_on_cover);

            // This list always shows the more button and length and hides the left container and
            // reorder handle, whatever the layout defaults are.
            more.setVisibility(View.VISIBLE);
            length.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.GONE);
            reorder.setVisibility(View.GONE);

            // Tapping the row plays that track; a tap with no position makes get(-1) throw
            // IndexOutOfBoundsException, which is caught and printed.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        playTrack(getAdapterPosition());
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                }
            });

            buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A logged-out user is sent to the not-logged-in screen instead of starting a
                    // purchase.
                    if (accountDAO.getUser() != null) {
                        // A tap during a layout change has no position and is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Track track = (Track) adapterItems.get(position);
                        String url = null;
                        // "&width=300" joins an existing query string, so a cover URL ending in
                        // "?id=7" becomes "?id=7&width=300".
                        if (track.getCoverUrl() != null) {
                            int dimension = 300;
                            String pixel = "&width=";
                            url = track.getCoverUrl().concat(pixel).concat(String.valueOf(dimension));
                        }
                        FormatPricing priceDetail = track.getPricingMap().get(Quality.SD.getName());

                        // With no SD pricing the tap does nothing.
                        if (priceDetail != null) {
                            // Any task queued under the "load_subscription_info" id is cancelled
                            // before the subscription check starts again.
                            BackgroundExecutor.cancelAll("load_subscription_info", true);
                            loadSubscriptionInfo(url, track, priceDetail);
                        }
                    } else {
                        NotLoggedInActivity_.intent(context).start();
                    }
                }
            });

            free.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (accountDAO.getUser() != null) {
                        // A tap during a layout change has no position and is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Final so the OK listener can pass this same track to purchaseTrack.
                        final Track track = (Track) adapterItems.get(position);
                        AddDailyDownloadToMyMusicDialog dialog = AddDailyDownloadToMyMusicDialog_.builder().track(track).build();
                        dialog.setOkClickListener(new AddDailyDownloadToMyMusicDialog.OkClickListener() {
                            @Override
                            public void onClick() {
                                purchaseTrack(track);
                            }
                        });
                        // The confirm dialog opens only when a fragment manager has been set;
                        // without one the tap shows nothing.
                        if (fragmentManager != null) {
                            dialog.show(fragmentManager, "add_daily_download_to_my_music");
                        }
                    } else {
                        NotLoggedInActivity_.intent(context).start();
                    }
                }
            });

            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read three times; if it returns NO_POSITION the list
                    // lookup throws and the catch swallows it.
                    try {
                        if (fragmentManager != null) {
                            Track track = (Track) adapterItems.get(getAdapterPosition());
                            String url = null;
                            if (track.getCoverUrl() != null) {
                                int dimension = 300;
                                String pixel = "&width=";
                                url = track.getCoverUrl().concat(pixel).concat(String.valueOf(dimension));
                            }

                            showMoreOptionsMenu((Track) adapterItems.get(getAdapterPosition()), url, getAdapterPosition());
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the track's options menu with library, go-to-album and play entries turned off,
     * wish-list adding offered only for unowned tracks, and label shown only when not offline.
     */
    void showMoreOptionsMenu(final Track track, final String coverUrl, final int selectedIndex) {

        MoreOptionsDialog dialog = MoreOptionsDialog_.builder()
                .titleStr(track.getTitle())
                .coverUrl(coverUrl)
                .library(false)
                .goToAlbum(false)
                .playOrPlayAll(false)
                .trackId(track.getCode())
                .artistId(track.getArtist().getCode())
                .releaseId(track.getRelease().getCode())
                .subtitleStr(track.getArtist().getName())
                .addToWishList(!track.isTrackOwned())
                .removeFromWishList(false)
                .goToLabel(!eMusic.isOfflineMode())
                .selectedIndex(selectedIndex)
                .build();

        dialog.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseDialog baseDialog, int dialogItemIndex, int viewItemIndex) {
                // viewItemIndex picks the action: 0 plays, 2 wish list, 4 album, 5 artist, 6
                // label; any other index only closes the menu.
                switch (viewItemIndex) {
                    case 0: {
                        // dialogItemIndex is used as an adapter position, the same kind of index
                        // passed in as selectedIndex.
                        playTrack(dialogItemIndex);
                        break;
                    }
                    case 2: {
                        if (accountDAO.getUser() != null) {
                            WishListDialog_
                                    .builder()
                                    .track(track)
                                    .coverUrl(coverUrl)
                                    .build()
                                    .show(fragmentManager, "wish_list_dialog");
                        } else {
                            // A logged-out user goes to the login screen with the track id and
                            // title and the wish-list flag, instead of the wish-list dialog.
                            NotLoggedInActivity_.intent(context).trackId(track.getCode()).trackTitle(track.getTitle()).addToWishList(true).start();
                        }
                        break;
                    }
                    case 4: {
                        AlbumDetailActivity_
                                .intent(context)
                                .release(track.getRelease())
                                .localyticsReferral("Track More Options")
                                .start();
                        break;
                    }
                    case 5: {
                        ArtistDetailActivity_
                                .intent(context)
                                .artistId(track.getArtist().getCode())
                                .start();
                        break;
                    }
                    case 6: {
                        // Without a label on the release, choosing the label entry just closes the
                        // menu.
                        if (track.getRelease().getLabel() != null)
                            LabelDetailActivity_
                                    .intent(context)
                                    .labelId(track.getRelease().getLabel().getCode())
                                    .start();
                        break;
                    }

                }
                // Every choice, including unhandled indexes, closes the menu afterwards.
                baseDialog.dismiss();
            }
        });

        // The menu is skipped on a destroyed fragment manager, and an IllegalStateException from
        // show is ignored, so the menu simply does not appear.
        if (!fragmentManager.isDestroyed()) {
            try {
                dialog.show(fragmentManager, "more_options_dialog");
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Shows a progress dialog, requests the track in SD quality and waits for the catalog response
     * in this call. Every branch ends in showMessage, which also closes the progress dialog.
     */
    void purchaseTrack(final Track track) {
        showProgress(String.format(addingToYourCollection, track.getTitle()));
        PurchaseTrackRequest request = new PurchaseTrackRequest(track.getCode(), Quality.SD, true);
        CatalogResponse response = catalogController.purchaseTrack(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {

            // Only a successful purchase posts TrackPurchasedEvent, carrying the track, its
            // release and the response status and text.
            RxBus.post(new TrackPurchasedEvent(track, track.getRelease(), response.getResponseStatus(), response.getResponseText(), null));

            String confirmation = String.format(successfullyAddedToYourCollection, track.getTitle());
            showMessage(confirmation);
        } else if (response != null && response.getResponseText() == ResponseText.TRACK_ALREADY_OWNED) {
            showMessage(youAlreadyOwnThisTrack);
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    /**
     * Picks the purchase step. If subscription details load, a user allowed subscription purchases
     * or holding a subscription gets the confirm dialog, and everyone else gets the not-allowed
     * dialog. If they fail, user details decide: positive credit opens the confirm dialog as
     * credit-based, else the plans list or the not-allowed dialog.
     */
    void loadSubscriptionInfo(String url, Track track, FormatPricing priceDetail) {
        GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            User user = accountDAO.getUser();
            Subscription subscription = response.getSubscription();
            // This branch reads the stored user without a null check, so it relies on the
            // logged-in check made by the buy button.
            if (user.isSubscriptionPurchaseAllowed() || subscription != null) {
                // The credit-based flag comes from the subscription's plan (no plan counts as
                // credit-based). The credit amount comes from the same response.
                showConfirmationPopup(url, track, priceDetail, subscription == null || subscription.getPlan().isCreditBased(), response.getAvailableCredit());
            } else {
                showNoPurchaseAllowedDialog();
            }
        } else {
            GetUserDetailsResponse response2 = (GetUserDetailsResponse) accountController.getUserDetails();

            // Credit arrives as a string; "5.00" parses above zero and opens the confirm dialog,
            // while "0.00" falls to the plans or not-allowed branch.
            if (response2 != null && response2.getResponseStatus() == ResponseStatus.SUCCESS && Double.valueOf(response2.getAvailableCredit()) > 0) {
                showConfirmationPopup(url, track, priceDetail, true, response2.getAvailableCredit());
            } else {
                // With no credit, a user allowed to buy subscriptions is sent to the plans list
                // instead of a purchase.
                if (accountDAO.getUser().isSubscriptionPurchaseAllowed()) {
                    PlansListActivity_.
                            intent(context)
                            .localyticsReferral("Track Purchase")
                            .isChangePlan(false)
                            .start();
                } else {
                    showNoPurchaseAllowedDialog();
                }
            }
        }
    }

    void showNoPurchaseAllowedDialog() {
        // Uses fragmentManager directly, so the manager must be set before a buy tap reaches here.
        PurchaseNotAllowedDialog_.builder().build().show(fragmentManager, "purchase_not_allowed");
    }

    /**
     * Opens the confirm dialog. Any exception, such as a non-numeric credit string failing
     * parseDouble, is caught, printed and logged with this method's name, and no dialog appears.
     */
    void showConfirmationPopup(String url, Track track, FormatPricing priceDetail, boolean credit, String availableCredit) {
        try {

            Currency currencyData = Currency.getInstance(priceDetail.getCurrency());

            // The subtitle joins the release title and the track's artist with " - ", and the
            // member price is passed both as price and as memberPriceValue.
            ConfirmPurchaseDialog dialog = ConfirmPurchaseDialog_.builder()
                    .coverUrl(url)
                    .titleStr(track.getTitle())
                    .subtitleStr(release.getTitle().concat(" - ").concat(track.getArtist().getName()))
                    .price(priceDetail.getMemberPrice())
                    .isCreditBased(credit)
                    .currency(currencyData.getSymbol())
                    .walletBalance(Double.parseDouble(availableCredit))
                    .nonMemberPriceValue(priceDetail.getNonMemberPrice())
                    .memberPriceValue(priceDetail.getMemberPrice())
                    .build();

            // Track and release are set on the built dialog before it is shown.
            dialog.setTrack(track);
            dialog.setRelease(release);
            dialog.show(fragmentManager, "confirm_purchase_dialog");

        } catch (Exception e) {
            e.printStackTrace();
            bugFenderHelper.logAppError("SampleTrackAdapter showConfirmationPopup(): " + e.getMessage());
        }
    }

    /**
     * A null release or null track list leaves the current items unchanged. Otherwise the items
     * are rebuilt from the release's tracks, with disc labels only for multi-disc releases.
     */
    public void setRelease(Release release) {
        if (release != null && release.getTrackList() != null) {
            this.release = release;
            adapterItems.clear();
            tracksList = release.getTrackList();
            if (release.isMultiDisc()) {
                // using -2147483647 value for prevDiscNumber just to make sure algorithm work on the first loop
                int prevDiscNumber = -2147483647;
                for (Track track : tracksList) {
                    // A track with no disc number counts as disc -1, which its label row shows as
                    // "No Disc".
                    int discNumber = track.getDiscNumber() == null ? -1 : track.getDiscNumber();
                    // A label goes in front of every change of disc number. Discs 1,1,2 give [Disc
                    // 1, t1, t2, Disc 2, t3], while 1,2,1 give three labels.
                    if (prevDiscNumber != discNumber) {
                        TrackDisc trackDisc = new TrackDisc(discNumber);
                        adapterItems.add(trackDisc);
                    }
                    adapterItems.add(track);
                    prevDiscNumber = discNumber;
                }
            } else {
                adapterItems.addAll(tracksList);
            }
            // Positions move once labels are added, so the playing position is worked out again
            // before the full refresh.
            loadPlayingIndex();
            notifyDataSetChanged();
        }
    }

    public void loadPlayingIndex() {
        // Both indexes get the same value, so right after a rebuild there is no earlier position.
        playingIndex = getCurrentlyPlayingIndex();
        previousPlayingIndex = playingIndex;
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Searches adapterItems, so the result is an adapter position; it is -1 with no player, no
     * player track, an empty list or a track not listed.
     */
    public int getCurrentlyPlayingIndex() {
        if (mediaManager != null && mediaManager.getSongPlayer() != null) {
            Track track = mediaManager.getSongPlayer().getTrack();
            if (track != null && !adapterItems.isEmpty()) {
                // indexOf finds the track by Track equality, not necessarily the same object.
                return adapterItems.indexOf(track);
            }
        }
        return -1;
    }

    /**
     * A null track changes nothing. Otherwise the old row and the new row are both redrawn.
     */
    public void updatePlayingTrack(Track track) {
        if (track != null) {
            // Playing 3 then switching to the track at 5 queues redraws of rows 3 and 5; both bind
            // after playingIndex is 5, so row 3 loses the highlight.
            previousPlayingIndex = playingIndex;
            if (playingIndex != -1) {
                notifyItemChanged(playingIndex);
            }
            playingIndex = adapterItems.indexOf(track);
            if (playingIndex != -1) {
                notifyItemChanged(playingIndex);
            }
        }
    }

    /**
     * The track must be in adapterItems; its listed copy is marked owned and redrawn, so the row
     * switches to the more button.
     */
    public void updateTrackOwnedState(Track track) {
        int trackIndex = adapterItems.indexOf(track);
        Track trackParam = (Track) adapterItems.get(trackIndex);
        trackParam.setTrackOwned(true);
        notifyItemChanged(trackIndex);
    }

    /**
     * Redraws only the playing row so its icon switches between the animated and static drawables
     * after a play or pause.
     */
    public void updatePlayingState() {
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * Used by every dialog here; while it is null the free and more taps skip their dialogs.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A fresh indeterminate dialog that the user cannot cancel; it stays until showMessage or
     * dismissProgress closes it.
     */
    void showProgress(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any progress dialog, then shows a long snackbar on the activity's content view, so
     * context must be an Activity for the cast.
     */
    void showMessage(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        View view = ((Activity) context).getWindow().findViewById(android.R.id.content);
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The adapter position is turned into a tracksList index before playback, because disc labels
     * take up positions. With [Disc 1, A, B, Disc 2, C], tapping C at position 4 plays index 2 of
     * the whole list.
     */
    private void playTrack(final int index) {
        Track track = (Track) adapterItems.get(index);
        int indexOfTrack = tracksList.indexOf(track);
        mediaManager.playTracks(tracksList, indexOfTrack);
        // The analytics click event carries the track count, and any exception from reporting is
        // caught so playback already started is not affected.
        try {
            String category = "Playback";
            String action = "Play Album Track";
            String label = "Streamed Album Track Play";
            googleAnalyticsReporter.reportClickEvent(category, action, label, tracksList.size());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Static because it needs no adapter state; it only holds the disc label text and the top
     * divider.
     */
    public static class DiscNumberLabelViewHolder extends RecyclerView.ViewHolder {
        public CustomFontTextView discNumberLabel;
        public View topDivider;
        public Context context;

        public DiscNumberLabelViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            topDivider = view.findViewById(R.id.top_divider);
            discNumberLabel = (CustomFontTextView) view.findViewById(R.id.disc_number_label);
        }
    }

}
