/*
 * Feeds a RecyclerView with recommendation cards built from a list of SectionItem, turning each
 * item's template string into one of four view types (or a single placeholder type while in dummy
 * mode). Track, album and artist cards share one layout and one holder whose views are shown or
 * hidden per type, while labels use their own layout with a logo and up to four release covers.
 * Label covers come from loadAlbums, which caches cover URLs per label code in urls and then asks
 * the list to rebind, so the second bind finds the cache. The album play button goes through
 * loadTracks, which fetches the release's tracks and hands them to playTracks. The context,
 * MediaManager and controllers must be set (RecommendedAdapter_.init_ does this) before any
 * binding, and the base loaders block the calling thread while RecommendedAdapter_ moves them to
 * background work.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; TYPE_LABEL doubles as the fallback for any
     * unrecognised template.
     */
    private static final int TYPE_TRACK = 1;
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_ARTIST = 0;
    private static final int TYPE_LABEL = 3;

    /**
     * Starts empty; setSectionItemList replaces it with the caller's list by reference, so
     * addSectionItem then appends to that same list.
     */
    private List<SectionItem> sectionItemList = new ArrayList<>();
    /**
     * Cover URL cache keyed by label code; a present key (even with an empty list) means the fetch
     * succeeded, an absent key makes the next label bind call loadAlbums.
     */
    private HashMap<Long, ArrayList<String>> urls = new HashMap<>();

    /**
     * Package-private so RecommendedAdapter_.init_ can assign them; they are null until then and
     * every bind and load path dereferences them.
     */
    Context context;
    MediaManager mediaManager;
    AlgoliaController algoliaController;
    CatalogController catalogController;

    String recommendedArtistDescription;

    /**
     * While true, getItemCount reports 2 and every position takes its type from
     * dummyRecommendationType; binding applies only the styling and skips content.
     */
    private boolean isDummy;
    private String dummyRecommendationType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only labels get their own layout; the other three types share one, which is why the bind
        // branches reset visibility on every pass.
        if (viewType == TYPE_LABEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_recommended_label, parent, false);
            return new LabelViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_recommended, parent, false);
            return new SimpleViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        String type;
        // In dummy mode all positions share the type set through setDummyRecommendationType, since
        // there are no items to read templates from.
        if (isDummy) {
            type = dummyRecommendationType;
        } else {
            type = sectionItemList.get(position).getTemplate();
        }

        // Exact string comparison, e.g. "RECOMMENDED_RELEASE" gives TYPE_ALBUM (2); any other
        // template, not only a label one, gives TYPE_LABEL.
        if (type.equals("RECOMMENDED_TRACK")) {
            return TYPE_TRACK;
        } else if (type.equals("RECOMMENDED_RELEASE")) {
            return TYPE_ALBUM;
        } else if (type.equals("RECOMMENDED_ARTIST")) {
            return TYPE_ARTIST;
        } else {
            return TYPE_LABEL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String url = null;
        // Holders are recycled between track, album and artist cards, so each branch sets every
        // visibility the previous type may have changed (an artist bind hides cover and play
        // button, a track bind must show them again).
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TRACK) {
            final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
            viewHolder.background.setBackgroundResource(R.drawable.recommended_red_bg_gradient);
            viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            // Makes visible the square cover, both text lines and the play button that an earlier
            // artist bind may have hidden.
            viewHolder.cover.setVisibility(View.VISIBLE);
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.artistCover.setVisibility(View.GONE);
            viewHolder.tokenSaleTag.setVisibility(View.GONE);
            // Placeholder cards stop here, keeping only the gradient and transparent card set
            // above.
            if (!isDummy) {
                final Track track = sectionItemList.get(position).getTrack();
                if (track != null) {
                    Artist artist = track.getArtist();
                    viewHolder.line1.setText(track.getTitle());
                    viewHolder.line2.setText(artist != null ? artist.getName() : "");
                    viewHolder.cover.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    // The width is appended as another query parameter, so the cover URL is
                    // expected to already carry a query string, e.g. "/cover?id=7" becomes
                    // "/cover?id=7&width=100"; paths without an http or https scheme then get the
                    // server base prefixed.
                    url = track.getCoverUrl() != null ? track.getCoverUrl().concat("&width=").concat("100") : null;
                    if (url != null) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = ServerAddresses.BASE_URL.getValue().concat(url);
                        }
                        // Loads as a Bitmap so the listener can wrap it in a rounded drawable;
                        // returning true from onResourceReady tells Glide the image is already
                        // set, and returning false on failure lets Glide's own failure handling
                        // run.
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                        // Corner radius of 8 pixels, applied to the bitmap's own
                                        // pixel size.
                                        drawable.setCornerRadius(4 * 2);
                                        viewHolder.cover.setImageDrawable(drawable);
                                        return true;
                                    }
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(viewHolder.cover);
                    }
                    final Release release = track.getRelease();
                    viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plays only this one track, unlike the album card, which queues the
                            // whole release.
                            mediaManager.playTrack(track);
                        }
                    });
                    // Without a release there is nothing to open, so the click listener is cleared
                    // to stop a recycled holder from opening the previous item's album.
                    if (release != null) {
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlbumDetailActivity_.intent(context).release(release).localyticsReferral("Discover - Recommendations").start();
                            }
                        });
                    } else {
                        viewHolder.itemView.setOnClickListener(null);
                    }
                }
            }
        } else if (viewType == TYPE_ALBUM) {
            final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
            viewHolder.background.setBackgroundResource(R.drawable.recommended_red_bg_gradient);

            viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            viewHolder.cover.setVisibility(View.VISIBLE);
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.artistCover.setVisibility(View.GONE);
            if (!isDummy) {
                final Release release = sectionItemList.get(position).getRelease();
                if (release != null) {
                    Artist artist = release.getArtist();
                    viewHolder.line1.setText(release.getTitle());
                    viewHolder.line2.setText(artist != null ? artist.getName() : "");
                    viewHolder.cover.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    // Only album cards can show the sale tag; the track and artist branches always
                    // hide it.
                    viewHolder.tokenSaleTag.setVisibility(release.isOnEmuQualifiedSale() ? View.VISIBLE : View.GONE);
                    // Albums request a 300-wide cover, against 100 for tracks.
                    url = release.getCoverUrl() != null ? release.getCoverUrl().concat("&width=").concat("300") : null;
                    if (url != null) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = ServerAddresses.BASE_URL.getValue().concat(url);
                        }
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                        drawable.setCornerRadius(4 * 2);
                                        viewHolder.cover.setImageDrawable(drawable);
                                        return true;
                                    }
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(viewHolder.cover);
                    }
                    viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The release code is looked up again on click to get its tracks; in
                            // RecommendedAdapter_ this runs in the background and playback starts
                            // on the UI thread.
                            loadTracks(release.getCode());
                        }
                    });
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlbumDetailActivity_.intent(context).release(release).localyticsReferral("Recommended For You").start();
                        }
                    });
                }
            }
        } else if (viewType == TYPE_ARTIST) {
            final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
            // Artist cards drop the gradient and use a dark grey card, showing a circular picture
            // in artistCover instead of the square cover.
            viewHolder.background.setBackground(null);
            viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.artistCover.setVisibility(View.VISIBLE);
            viewHolder.cover.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.tokenSaleTag.setVisibility(View.GONE);
            if (!isDummy) {
                final Artist artist = sectionItemList.get(position).getArtist();
                if (artist != null) {
                    viewHolder.line1.setText(artist.getName());
                    // Hidden only here; the track and album branches show line2 again when the
                    // holder is reused.
                    viewHolder.line2.setVisibility(View.GONE);
                    // Artist images get two extra parameters, e.g. "/img?id=3" becomes
                    // "/img?id=3&template=DARK&width=300".
                    url = artist.getImageUrl() != null ? artist.getImageUrl().concat("&template=DARK").concat("&width=").concat("300") : null;
                    if (url != null) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = ServerAddresses.BASE_URL.getValue().concat(url);
                        }
                        Glide.with(context).load(url)
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.artistCover);
                    }
                    // The play button is hidden for artists, and its listener is cleared so a
                    // stale track or album action is not kept.
                    viewHolder.playButton.setOnClickListener(null);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                        }
                    });
                }
            }
        } else if (viewType == TYPE_LABEL) {
            final LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            labelViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
            if (!isDummy) {
                final Label label = sectionItemList.get(position).getLabel();
                if (label != null) {
                    // A logo URL shows the logo and hides the name; with no logo the name text is
                    // shown instead.
                    url = label.getLogoUrl() != null ? label.getLogoUrl().concat("&width=").concat("300") : null;
                    if (url != null) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = ServerAddresses.BASE_URL.getValue().concat(url);
                        }
                        labelViewHolder.labelName.setVisibility(View.GONE);
                        labelViewHolder.labelLogo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(url)
                                .into(labelViewHolder.labelLogo);
                    } else {
                        labelViewHolder.labelLogo.setVisibility(View.GONE);
                        labelViewHolder.labelName.setVisibility(View.VISIBLE);
                        labelViewHolder.labelName.setText(label.getName());
                    }

                    // On a cache miss the covers are left untouched and loadAlbums is started;
                    // once it stores the URLs and posts notifyDataSetChanged, this bind runs again
                    // and takes the else branch.
                    ArrayList<String> images = urls.get(label.getCode());
                    if (images == null) {
                        loadAlbums(label.getCode());
                    } else {
                        // Everything is hidden first so a holder reused from a label with more
                        // covers does not keep extra images or dividers showing.
                        labelViewHolder.cover1.setVisibility(View.GONE);
                        labelViewHolder.cover2.setVisibility(View.GONE);
                        labelViewHolder.cover3.setVisibility(View.GONE);
                        labelViewHolder.cover4.setVisibility(View.GONE);
                        labelViewHolder.divider1.setVisibility(View.GONE);
                        labelViewHolder.divider2.setVisibility(View.GONE);
                        labelViewHolder.divider3.setVisibility(View.GONE);
                        // Reads slots by index from the four-entry covers list, which matches the
                        // page size of 4 requested in loadAlbums.
                        for (int i = 0; i < images.size(); i++) {
                            // The cache holds the raw URLs, so width and base prefix are added at
                            // bind time.
                            String cover = images.get(i).concat("&width=").concat("300");
                            if (!cover.startsWith("http://") && !cover.startsWith("https://")) {
                                cover = ServerAddresses.BASE_URL.getValue().concat(cover);
                            }
                            ImageView imageView = labelViewHolder.covers.get(i);
                            Glide.with(context).load(cover).into(imageView);
                            imageView.setVisibility(View.VISIBLE);
                            // the divider preceding every cover after the first
                            if (i - 1>= 0) {
                                // For 3 images this shows dividers 1 and 2 (indexes 0 and 1), one
                                // between each pair of covers.
                                labelViewHolder.dividers.get(i - 1).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    labelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LabelDetailActivity_.intent(context).labelId(label.getCode()).start();
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the search controller, blocking, for page 1 of up to 4 of the label's releases sorted
     * by release date, keeps the non-null cover URLs and caches them under the label code; a null
     * or unsuccessful response caches nothing, so the next bind tries again.
     */
    void loadAlbums(Long labelId) {
        Pagination pagination = new Pagination();
        pagination.setPageNumber(1);
        pagination.setPageSize(4);
        pagination.setSortField(SortField.RELEASE_DATE);
        pagination.setCountTotalResults(true);

        GetReleaseListRequest request = new GetReleaseListRequest();
        request.setLabelId(labelId);
        request.setPagination(pagination);

        GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            ArrayList<String> covers = new ArrayList<>();
            for (Release release : response.getReleaseList()) {
                if (release.getCoverUrl() != null) {
                    covers.add(release.getCoverUrl());
                }
            }
            // Stored even when empty, so a label with no covers is not fetched again on every
            // bind.
            urls.put(labelId, covers);

            // notifyDataSetChanged must run on the main thread, and this method may run on a
            // background thread (RecommendedAdapter_ runs it there), so the refresh is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fetches release details by code (blocking), then plays the track list from the start if it
     * has any tracks; a null or failed response does nothing.
     */
    void loadTracks(Long code) {
        GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(code);
        GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            Release release = response.getRelease();
            List<Track> tracks = response.getTrackList();
            for (Track track : tracks) {
                // Each track gets the full release from the details response so playback has the
                // album data.
                track.setRelease(release);
            }
            if (!tracks.isEmpty()) {
                playTracks(tracks);
            }
        }
    }

    void playTracks(List<Track> tracks) {
        // Starts at index 0, the first track of the list.
        mediaManager.playTracks(tracks, 0);
    }

    @Override
    public int getItemCount() {
        // Dummy mode always shows two placeholder cards.
        if (isDummy) {
            return 2;
        } else {
            return sectionItemList != null ? sectionItemList.size() : 0;
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it; also leaves dummy mode.
     */
    public void setSectionItemList(List<SectionItem> sectionItemList) {
        this.sectionItemList = sectionItemList;
        this.isDummy = false;
    }

    /**
     * Appends to whatever list is current and leaves dummy mode, again without notifying.
     */
    public void addSectionItem(SectionItem item) {
        this.sectionItemList.add(item);
        isDummy = false;
    }

    public SectionItem getItem(int pos) {
        // Positions past the end return null instead of throwing.
        if (pos >= sectionItemList.size()) {
            return null;
        } else {
            return sectionItemList.get(pos);
        }
    }

    public boolean isDummy() {
        return isDummy;
    }

    /**
     * Does not notify; getItemCount and getItemViewType change at once, so the caller should
     * refresh the list.
     */
    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public String getDummyRecommendationType() {
        return dummyRecommendationType;
    }

    public void setDummyRecommendationType(String dummyRecommendationType) {
        this.dummyRecommendationType = dummyRecommendationType;
    }

    /**
     * Holder shared by track, album and artist cards; each bind branch decides which of these
     * views are visible.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        View background;
        ImageView cover;
        ImageView artistCover;
        CustomFontTextView line1;
        CustomFontTextView line2;
        CardView cardView;
        ImageButton playButton;
        View tokenSaleTag;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            cover = itemView.findViewById(R.id.cover);
            artistCover = itemView.findViewById(R.id.artist_cover);
            line1 = itemView.findViewById(R.id.line_1);
            line2 = itemView.findViewById(R.id.line_2);
            cardView = itemView.findViewById(R.id.card_view);
            playButton = itemView.findViewById(R.id.play_button);
            tokenSaleTag = itemView.findViewById(R.id.token_promo_tag);
        }
    }

    /**
     * Holder for label cards: the covers and dividers lists keep the four cover and three divider
     * views in order, so the bind loop can show slot i and divider i-1.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CustomFontTextView labelName;
        ImageView labelLogo;
        ArrayList<ImageView> covers = new ArrayList<>();
        ArrayList<View> dividers = new ArrayList<>();
        ImageView cover1;
        ImageView cover2;
        ImageView cover3;
        ImageView cover4;
        View divider1;
        View divider2;
        View divider3;

        public LabelViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            labelName = itemView.findViewById(R.id.label_name);
            labelLogo = itemView.findViewById(R.id.label_logo);
            cover1 = itemView.findViewById(R.id.cover_1);
            cover2 = itemView.findViewById(R.id.cover_2);
            cover3 = itemView.findViewById(R.id.cover_3);
            cover4 = itemView.findViewById(R.id.cover_4);
            divider1 = itemView.findViewById(R.id.divider_1);
            divider2 = itemView.findViewById(R.id.divider_2);
            divider3 = itemView.findViewById(R.id.divider_3);

            covers.add(cover1);
            covers.add(cover2);
            covers.add(cover3);
            covers.add(cover4);

            dividers.add(divider1);
            dividers.add(divider2);
            dividers.add(divider3);

        }
    }
}
