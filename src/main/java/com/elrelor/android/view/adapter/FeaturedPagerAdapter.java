/*
 * Shows a Section's SectionItems as featured cards in a RecyclerView, picking one of four card
 * layouts, or a fallback, from each item's template string. Call setSection before the list is
 * shown, and call setFragmentManager before any dialog button is tapped; getItemCount reports 0
 * while no section is set. Binding reads localized text by the device's language code, loads
 * images with Glide, and sets click handlers. Those handlers start activities, show dialogs, begin
 * media uploads, or fetch and play a release's tracks. Track fetching runs off the main thread in
 * loadTracks, which passes the list to updateUi on the UI thread.
 */
package com.elrelor.android.view.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.activity.SeeAllBySectionNameActivity_;
import com.elrelor.android.view.activity.SignUpActivity_;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;
import com.elrelor.android.view.utils.UnknonwContentViewHolder;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Its injected fields (context, controllers and the uploading string) are filled only by
 * FeaturedPagerAdapter_.init_, so get instances from that subclass's getInstance_ rather than
 * constructing this class directly.
 */
@EBean
public class FeaturedPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct from UnknonwContentViewHolder.UNKNOWN_TYPE, or a card type would collide with
     * the fallback.
     */
    public static final int MEMBERSHIP_ID = 0;
    public static final int ALBUM_ID = 1;
    public static final int ARTIST_ID = 2;
    public static final int PRODUCT_ID = 3;

    /**
     * Null until setSection is called; getItemCount treats null as zero items, while
     * getItemViewType and onBindViewHolder index into it with no null check.
     */
    private Section section;

    /**
     * Needed to show the extra-credit and purchase-not-allowed dialogs; the booster-promo tap does
     * nothing when this is null.
     */
    private FragmentManager fragmentManager;

    /**
     * The context and the collaborators below are null on a plain instance until the subclass's
     * init_ assigns them.
     */
    @RootContext
    Context context;

    @Bean
    CatalogController catalogController;

    @Bean
    AccountDAO accountDAO;

    @Bean
    MediaScanner mediaScanner;

    @Bean
    MediaManager mediaManager;

    @Bean
    BugFenderHelper bugFenderHelper;

    /**
     * Label for the upload button while an upload runs, used both at bind time and right after a
     * tap starts one.
     */
    @StringRes(R.string.uploading)
    String uploading;

    /**
     * Inflates without attaching to parent, since RecyclerView attaches the view itself; any type
     * other than the four constants gets the unknown-section layout, so an unrecognized template
     * shows a placeholder card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case MEMBERSHIP_ID:
                view = LayoutInflater.from(context).inflate(R.layout.featured_membership_card, parent, false);
                viewHolder = new FeaturedPagerAdapter.MembershipViewHolder(view);
                break;
            case ALBUM_ID:
                view = LayoutInflater.from(context).inflate(R.layout.featured_album_card, parent, false);
                viewHolder = new FeaturedPagerAdapter.AlbumViewHolder(view);
                break;
            case ARTIST_ID:
                view = LayoutInflater.from(context).inflate(R.layout.featured_artist_card, parent, false);
                viewHolder = new FeaturedPagerAdapter.ArtistViewHolder(view);
                break;
            case PRODUCT_ID:
                view = LayoutInflater.from(context).inflate(R.layout.featured_product_card, parent, false);
                viewHolder = new FeaturedPagerAdapter.ProductViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.unknonw_section, parent, false);
                viewHolder = new UnknonwContentViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Template matching is exact and case-sensitive: "FEATURED_RELEASE" gives ALBUM_ID (1),
        // but "featured_release" falls through to UNKNOWN_TYPE.
        if (section.getSectionItemList().get(position).getTemplate().equals("FEATURED_MEMBERSHIP"))
            return MEMBERSHIP_ID;
        if (section.getSectionItemList().get(position).getTemplate().equals("FEATURED_RELEASE"))
            return ALBUM_ID;
        if (section.getSectionItemList().get(position).getTemplate().equals("FEATURED_ARTIST"))
            return ARTIST_ID;
        if (section.getSectionItemList().get(position).getTemplate().equals("FEATURED_PRODUCT"))
            return PRODUCT_ID;
        return UnknonwContentViewHolder.UNKNOWN_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionItem sectionItem = section.getSectionItemList().get(position);
        // Localized fields (headline, subtitle, cta, eyebrow) are looked up by the default
        // locale's language code, such as "en" on an English device.
        String currentLanguageCode = Locale.getDefault().getLanguage();
        if (holder instanceof MembershipViewHolder) {
            ((MembershipViewHolder) holder).title.setText(sectionItem.getHeadline().get(currentLanguageCode));
            ((MembershipViewHolder) holder).subtitle.setText(sectionItem.getSubtitle().get(currentLanguageCode));
            ((MembershipViewHolder) holder).signUpNow.setText(sectionItem.getCta().get(currentLanguageCode));
            // Only a "SIGN_UP" action sets a listener; with any other action, the recycled button
            // keeps whatever listener an earlier bind gave it.
            if (sectionItem.getSectionAction().equals("SIGN_UP")){
                ((MembershipViewHolder) holder).signUpNow.setOnClickListener(
                        view -> {
                            SignUpActivity_.intent(context).showMainActivity(false).start();
                        }
                );
            }
        } else if (holder instanceof AlbumViewHolder) {
            // The width parameter is appended with "&", so the URL must already carry a query
            // string; for example, "…/img?id=7" becomes "…/img?id=7&width=300".
            Glide
                    .with(context)
                    .load(sectionItem.getBackgroundUrl().concat("&width=").concat("300"))
                    .into(((AlbumViewHolder) holder).background);
            Release release = sectionItem.getRelease();
            ((AlbumViewHolder) holder).eyebrown.setText(sectionItem.getEyebrow().get(currentLanguageCode));
            ((AlbumViewHolder) holder).title.setText(release.getTitle());
            ((AlbumViewHolder) holder).subtitle.setText(release.getArtist().getName());
            ((AlbumViewHolder) holder).buyNow.setText(sectionItem.getCta().get(currentLanguageCode));
            // One listener serves both the buy button and the whole card, so either opens the
            // album detail screen for the release captured in this bind.
            View.OnClickListener onClickListener = view ->
                    AlbumDetailActivity_.intent(context).localyticsReferral("Featured")
                            .release(release).start();
            ((AlbumViewHolder) holder).buyNow.setOnClickListener(onClickListener);
            ((AlbumViewHolder) holder).itemView.setOnClickListener(onClickListener);
            ((AlbumViewHolder) holder).play.setOnClickListener(view -> {
                // Cancels any queued or running "load_tracks" task, with interruption allowed, so
                // an earlier tap's fetch still in progress gives way to this release.
                BackgroundExecutor.cancelAll("load_tracks", true);
                loadTracks(release);
            });
            Glide
                    .with(context)
                    .load(release.getCoverUrl().concat("&width=").concat("300"))
                    .into(((AlbumViewHolder) holder).albumCover);
        } else if (holder instanceof ArtistViewHolder) {
            Glide
                    .with(context)
                    .load(sectionItem.getBackgroundUrl().concat("&width=").concat("300"))
                    .into(((ArtistViewHolder) holder).background);
            // The whole card opens the artist screen for the artist code captured at bind time.
            Artist artist = sectionItem.getArtist();
            ((ArtistViewHolder) holder).title.setText(sectionItem.getHeadline().get(currentLanguageCode));
            ((ArtistViewHolder) holder).description.setText(sectionItem.getSubtitle().get(currentLanguageCode));
            ((ArtistViewHolder) holder).view.setOnClickListener(
                    v -> ArtistDetailActivity_
                            .intent(context)
                            .artistId(artist.getCode())
                            .start());
        } else if (holder instanceof ProductViewHolder) {
            // The eyebrow view (unlimitedStorage) is made visible on every bind and then hidden
            // again by the SUBSCRIBE and SEE_ALL branches, so a recycled card never keeps it
            // hidden for another action.
            Glide
                    .with(context)
                    .load(sectionItem.getBackgroundUrl().concat("&width=").concat("300"))
                    .into(((ProductViewHolder) holder).background);
            ((ProductViewHolder) holder).title.setText(sectionItem.getHeadline().get(currentLanguageCode));
            ((ProductViewHolder) holder).unlimitedStorage.setVisibility(View.VISIBLE);
            ((ProductViewHolder) holder).unlimitedStorage.setText(sectionItem.getEyebrow().get(currentLanguageCode));
            ((ProductViewHolder) holder).subtitle.setText(sectionItem.getSubtitle().get(currentLanguageCode));
            // This check matches the action case-insensitively, but the branch below uses exact
            // equals; while an upload runs, an UPLOAD card keeps the uploading label across
            // rebinding.
            if (mediaScanner.isUploading() && sectionItem.getSectionAction().equalsIgnoreCase("UPLOAD")) {
                ((ProductViewHolder) holder).uploadMusic.setText(uploading);
            } else {
                ((ProductViewHolder) holder).uploadMusic.setText(sectionItem.getCta().get(currentLanguageCode));
            }
            // Converts a 14dp top margin for the subtitle into pixels for the current display.
            int defaultScreenBorderMargin = (int) Utils.convertDpToPixel(14, context);
            // The cast requires the subtitle's parent in the product card layout to be a
            // LinearLayout; any other parent type makes it throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ProductViewHolder) holder).subtitle.getLayoutParams();
            // Changes the view's own params object in place, keeping the left, right and bottom
            // margins; the branches that call setLayoutParams apply it, and SUBSCRIBE overwrites
            // the top margin first.
            layoutParams.setMargins(layoutParams.leftMargin, defaultScreenBorderMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            // Every branch below sets topIcon's visibility and the button's click listener, so a
            // recycled holder never keeps the previous item's tap behaviour; button colours are
            // set in every branch except the last.
            if (sectionItem.getSectionAction().equals("UPLOAD")) {
                ((ProductViewHolder) holder).topIcon.setVisibility(View.VISIBLE);
                ((ProductViewHolder) holder).subtitle.setLayoutParams(layoutParams);
                ((ProductViewHolder) holder).uploadMusic.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((ProductViewHolder) holder).uploadMusic.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(
                        view -> {
                            if (accountDAO.getUser() != null) {
                                // Runtime storage permission exists only from Android 6.0 (API
                                // 23); on older versions the permission granted at install is
                                // enough.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Posts a permission request on the event bus for a
                                        // subscriber to handle, then returns without uploading;
                                        // the user must tap again once the permission is granted.
                                        RxBus.post(new RequestPermissionEvent(Manifest.permission.READ_EXTERNAL_STORAGE, 0));
                                        return;
                                    }
                                }
                                ((ProductViewHolder) holder).uploadMusic.setText(uploading);
                                // The label changes before uploadFiles is called, so the tap shows
                                // feedback at once; later binds keep the label through the
                                // isUploading check above.
                                mediaScanner.uploadFiles();
                            } else {
                                NotLoggedInActivity_.intent(context).runUpload(true).start();
                            }
                        }
                );
            }else if(sectionItem.getSectionAction().equals("BOOSTER_PROMO")){
                ((ProductViewHolder) holder).topIcon.setVisibility(View.INVISIBLE);
                ((ProductViewHolder) holder).subtitle.setLayoutParams(layoutParams);
                ((ProductViewHolder) holder).uploadMusic.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((ProductViewHolder) holder).uploadMusic.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(
                        view -> {
                            if(accountDAO.getUser()!=null){
                                // With no fragment manager set, a logged-in user's tap does
                                // nothing.
                                if (fragmentManager != null) {
                                    ExtraCreditOptionsDialog_.builder().build().show(fragmentManager, "extra_credit_options");
                                }
                            }else{
                                // Logged-out users go to the same not-logged-in screen with
                                // runUpload(true) as the UPLOAD action uses.
                                NotLoggedInActivity_.intent(context).runUpload(true).start();
                            }
                        }
                );
            } else if (sectionItem.getSectionAction().equals("SUBSCRIBE")) {
                ((ProductViewHolder) holder).topIcon.setVisibility(View.INVISIBLE);
                ((ProductViewHolder) holder).unlimitedStorage.setVisibility(View.GONE);
                // SUBSCRIBE uses a tighter 8dp top margin, overwriting the 14dp value before the
                // params are applied.
                defaultScreenBorderMargin = (int) Utils.convertDpToPixel(8, context);
                layoutParams.setMargins(layoutParams.leftMargin, defaultScreenBorderMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                ((ProductViewHolder) holder).subtitle.setLayoutParams(layoutParams);
                ((ProductViewHolder) holder).uploadMusic.setBackgroundColor(ContextCompat.getColor(context, R.color.emusic_red));
                ((ProductViewHolder) holder).uploadMusic.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(
                        view -> {
                            User user = accountDAO.getUser();
                            if (user != null) {
                                // Users whose account disallows subscription purchases get a
                                // dialog instead of the plan list; this path requires
                                // fragmentManager to be set, because it is not null-checked the
                                // way the booster branch is.
                                if(!user.isSubscriptionPurchaseAllowed()) {
                                    showNoPurchaseAllowedDialog();
                                } else {
                                    PlansListActivity_.intent(context).localyticsReferral("Discover Banner")
                                            .isChangePlan(false).start();
                                }
                            } else
                                NotLoggedInActivity_.intent(context).start();
                        });
            } else if (sectionItem.getSectionAction().equalsIgnoreCase("LINK")) {
                ((ProductViewHolder) holder).topIcon.setVisibility(View.INVISIBLE);
                ((ProductViewHolder) holder).uploadMusic.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((ProductViewHolder) holder).uploadMusic.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(
                        view -> {
                            // Any failure is caught, printed and logged with the target, or "EMPTY
                            // URL" when it is null; examples are no app handling the URI
                            // (ActivityNotFoundException) or a null target making Uri.parse throw.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sectionItem.getActionTarget())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                String actionTarget = sectionItem.getActionTarget();
                                bugFenderHelper.logAppError(String.format("CANT OPEN DISCOVER BANNER ACTION TARGET LINK: %s", actionTarget != null ? actionTarget : "EMPTY URL"));
                            }
                        });
            } else if(sectionItem.getSectionAction().equalsIgnoreCase("SEE_ALL")) {
                ((ProductViewHolder) holder).topIcon.setVisibility(View.INVISIBLE);
                ((ProductViewHolder) holder).unlimitedStorage.setVisibility(View.GONE);
                ((ProductViewHolder) holder).uploadMusic.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((ProductViewHolder) holder).uploadMusic.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(
                        view -> SeeAllBySectionNameActivity_.intent(context).sectionName(sectionItem.getActionTarget()).start()
                );
            } else {
                ((ProductViewHolder) holder).topIcon.setVisibility(View.INVISIBLE);
                ((ProductViewHolder) holder).uploadMusic.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items until a section is set, so a RecyclerView attached before data
        // arrives shows nothing.
        return section != null ? section.getSectionItemList().size() : 0;
    }

    /**
     * Runs on a background thread under the id "load_tracks", which the play click cancels by. It
     * fetches the release details synchronously, links each returned track to the tapped release
     * object, and passes the list to updateUi. A null or non-SUCCESS response ends the task with
     * no playback and no message.
     */
    @Background(id = "load_tracks")
    void loadTracks(Release release) {
        GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release.getCode());
        GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);
        if(response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            for (Track track : response.getTrackList()) {
                track.setRelease(release);
            }
            updateUi(response.getTrackList());
        }
    }

    /**
     * Starts playback at index 0, the first track of the fetched list; this must run on the main
     * thread, which the subclass ensures by posting there when it is called from the background
     * task.
     */
    @UiThread
    void updateUi(List<Track> trackList) {
        mediaManager.playTracks(trackList, 0);
    }

    /**
     * Requires fragmentManager to have been set; the dialog is shown under the tag
     * "purchase_not_allowed".
     */
    @UiThread
    void showNoPurchaseAllowedDialog() {
        PurchaseNotAllowedDialog_.builder().build().show(fragmentManager, "purchase_not_allowed");
    }

    /**
     * Replaces the items without notifying the RecyclerView; call notifyDataSetChanged afterwards
     * if the adapter is already attached.
     */
    public void setSection(Section section) {
        this.section = section;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Caches the membership card's views and applies its fonts once, at creation, so binding only
     * has to set text and the listener.
     */
    public class MembershipViewHolder extends RecyclerView.ViewHolder {

        public TextView title, subtitle;
        public AppCompatButton signUpNow;

        public MembershipViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            signUpNow = (AppCompatButton) itemView.findViewById(R.id.sign_up_now);

            Utils.setFont(title, "MaisonNeue-Bold.otf");
            Utils.setFont(subtitle, "Georgia-Italic.ttf");
            Utils.setFont(signUpNow, "MaisonNeue-Demi.otf");
        }
    }

    /**
     * Caches the album card's views; unlike the other holders, it applies no fonts.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ImageView background, albumCover;
        public TextView eyebrown, title, subtitle, buyNow;
        public ImageButton play;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.background);
            albumCover = (ImageView) itemView.findViewById(R.id.album_cover);
            eyebrown = (TextView) itemView.findViewById(R.id.eyebrown);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            buyNow = (TextView) itemView.findViewById(R.id.buy_now);
            play = (ImageButton) itemView.findViewById(R.id.play);
        }
    }

    /**
     * Keeps itemView as view so binding can make the whole artist card clickable.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageView background;
        public TextView title;
        public TextView description;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            background = (ImageView) itemView.findViewById(R.id.background);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);

            Utils.setFont(title, "MaisonNeue-Demi.otf");
            Utils.setFont(description, "MaisonNeue-Book.otf");
        }
    }

    /**
     * Caches the product card's views; onBindViewHolder changes topIcon and unlimitedStorage
     * visibility per action, and the fonts are set once here.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView background, topIcon;
        public TextView title;
        public TextView unlimitedStorage;
        public TextView subtitle;
        public AppCompatButton uploadMusic;

        public ProductViewHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.background);
            topIcon = (ImageView) itemView.findViewById(R.id.top_icon);
            title = (TextView) itemView.findViewById(R.id.title);
            unlimitedStorage = (TextView) itemView.findViewById(R.id.unlimited_storage);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            uploadMusic = (AppCompatButton) itemView.findViewById(R.id.upload_music);

            Utils.setFont(title, "MaisonNeue-Bold.otf");
            Utils.setFont(unlimitedStorage, "MaisonNeue-Bold.otf");
            Utils.setFont(subtitle, "Georgia.ttf");
            Utils.setFont(uploadMusic, "MaisonNeue-Demi.otf");
        }
    }
}
