/*
 * Shows the items of one section as spotlight cards of three kinds: artist profile, trending
 * artist and label. Each item's template string picks the card kind, and a fallback card covers
 * any other template. Until setSection is called the adapter reports zero items. Binding fills
 * card texts from lookups keyed by the device language, loads images with a width parameter, and
 * wires taps to the artist or label detail screen. SpotlightPagerAdapter_ supplies the context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.utils.UnknonwContentViewHolder;
import com.elrelor.android.view.widget.CustomFontTextView;

import org.androidannotations.annotations.RootContext;

import java.util.Locale;

public class SpotlightPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    @RootContext
    Context context;


    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int SPOTLIGHT_ARTIST_PROFILE = 0;
    private static final int SPOTLIGHT_ARTIST_TRENDING = 1;
    private static final int SPOTLIGHT_LABEL = 2;


    /**
     * Null until setSection; getItemCount guards it, so binding only happens once it is set.
     */
    private com.elrelor.android.controller.model.Section section;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any code other than the three spotlight types, including UNKNOWN_TYPE, falls to the
        // default card.
        switch (viewType) {
            case SPOTLIGHT_ARTIST_PROFILE: {

                View v = LayoutInflater.from(context).inflate(R.layout.spotlight_artist_profile_card, viewGroup, false);
                return new SpotlightArtistProfile(v);
            }
            case SPOTLIGHT_ARTIST_TRENDING: {
                View v = LayoutInflater.from(context).inflate(R.layout.spotlight_artist_trending_card, viewGroup, false);
                return new SpotlightArtistTrending(v);
            }
            case SPOTLIGHT_LABEL: {
                View v = LayoutInflater.from(context).inflate(R.layout.spotlight_label_card, viewGroup, false);
                return new SpotlightLabel(v);
            }
            default: {
                final View v = LayoutInflater.from(context).inflate(R.layout.unknonw_section, viewGroup, false);
                return new UnknonwContentViewHolder(v);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Equals is called on the template itself, so the template must not be null; e.g.
        // "SPOTLIGHT_LABEL" maps to 2.
        if (section.getSectionItemList().get(position).getTemplate().equals("SPOTLIGHT_ARTIST_PROFILE"))
            return SPOTLIGHT_ARTIST_PROFILE;
        else if (section.getSectionItemList().get(position).getTemplate().equals("SPOTLIGHT_ARTIST_TRENDING"))
            return SPOTLIGHT_ARTIST_TRENDING;
        else if (section.getSectionItemList().get(position).getTemplate().equals("SPOTLIGHT_LABEL"))
            return SPOTLIGHT_LABEL;
        else {
            return UnknonwContentViewHolder.UNKNOWN_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SectionItem item = section.getSectionItemList().get(position);

        // Only the language code, e.g. "en" and not "en_US", is used to look up headline, caption
        // and call-to-action text.
        String locale = Locale.getDefault().getLanguage();

        // The holder class mirrors the view type; a fallback holder matches no branch and gets
        // nothing bound.
        if (holder instanceof SpotlightArtistProfile) {
            SpotlightArtistProfile spotlightArtistProfile = (SpotlightArtistProfile) holder;
            spotlightArtistProfile.title.setText(item.getHeadline().get(locale));
            spotlightArtistProfile.description.setText(item.getCaption().get(locale));
            spotlightArtistProfile.readMore.setText(item.getCta().get(locale));
            // The background URL gets "&width=300" appended, as in the other image loads.
            Glide.with(context).load((item.getBackgroundUrl().concat("&").concat("width=") + 300)).into(spotlightArtistProfile.background);

            final Artist artist = item.getArtist();
            // One listener serves both the card and its read-more text, so both open the same
            // artist.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                }
            };

            spotlightArtistProfile.itemView.setOnClickListener(listener);
            spotlightArtistProfile.readMore.setOnClickListener(listener);

        } else if (holder instanceof SpotlightArtistTrending) {
            final SpotlightArtistTrending spotlightArtistTrending = (SpotlightArtistTrending) holder;
            spotlightArtistTrending.title.setText(item.getHeadline().get(locale));
            spotlightArtistTrending.description.setText(item.getCaption().get(locale));
            spotlightArtistTrending.readMore.setText(item.getCta().get(locale));
            Glide.with(context).load((item.getBackgroundUrl().concat("&").concat("width=") + 300)).into(spotlightArtistTrending.background);

            final Artist artist = item.getArtist();

            // asBitmap makes the listener receive a Bitmap that can be wrapped in a rounded
            // drawable.
            Glide.with(context).asBitmap().load(artist.getImageUrl().concat("&").concat("width=") + 300)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            spotlightArtistTrending.artistCover.setImageDrawable(circularBitmapDrawable);
                            // Returning true tells Glide the image was already set here, so the
                            // into() target does not replace the circular drawable.
                            return true;
                        }
                    })
                    .into(spotlightArtistTrending.artistCover);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                }
            };

            spotlightArtistTrending.itemView.setOnClickListener(listener);
            spotlightArtistTrending.readMore.setOnClickListener(listener);

        } else if (holder instanceof SpotlightLabel) {
            final SpotlightLabel spotlightLabel = (SpotlightLabel) holder;
            final Label label = item.getLabel();
            // Storing the label in the holder lets the click listener made in the constructor open
            // the label last bound.
            spotlightLabel.label = label;
            spotlightLabel.discoverNow.setText(item.getCta().get(locale));
            // The logo is only loaded when a URL exists; otherwise the view keeps its current
            // image.
            if (label.getLogoUrl() != null)
                Glide.with(context).load((label.getLogoUrl().concat("&")
                        .concat("width=") + 300))
                        .into(spotlightLabel.logo);
            if (item.getBackgroundUrl() != null)
                Glide.with(context).load(item.getBackgroundUrl().concat("&width=")
                        .concat("300"))
                        .into(spotlightLabel.background);

        }
    }

    @Override
    public int getItemCount() {
        // No section yet means an empty list rather than a null dereference.
        if (section != null)
            return section.getSectionItemList().size();
        else
            return 0;
    }

    /**
     * Does not notify the RecyclerView; the caller must signal the change.
     */
    public void setSection(Section section) {
        this.section = section;
    }


    /**
     * An inner, non-static class, so it can reach the adapter's context.
     */
    public class SpotlightArtistProfile extends RecyclerView.ViewHolder {

        public ImageView background;
        public TextView title;
        public TextView description;
        public TextView readMore;

        public SpotlightArtistProfile(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.background);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            readMore = (TextView) itemView.findViewById(R.id.read_more);

            // Fonts are set once here because the holder is reused across binds.
            Utils.setFont(title, "MaisonNeue-Demi.otf");
            Utils.setFont(description, "MaisonNeue-Book.otf");
            Utils.setFont(readMore, "MaisonNeue-Demi.otf");

        }
    }

    public class SpotlightArtistTrending extends RecyclerView.ViewHolder {

        public ImageView background;
        public TextView title;
        public TextView description;
        public TextView readMore;
        public ImageView artistCover;

        public SpotlightArtistTrending(View itemView) {
            super(itemView);
            artistCover = (ImageView) itemView.findViewById(R.id.artist_cover);
            background = (ImageView) itemView.findViewById(R.id.background);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            readMore = (TextView) itemView.findViewById(R.id.read_more);

            Utils.setFont(title, "MaisonNeue-Demi.otf");
            Utils.setFont(description, "MaisonNeue-Book.otf");
            Utils.setFont(readMore, "MaisonNeue-Demi.otf");
        }
    }

    /**
     * The label field is written on each bind and read when the card is tapped.
     */
    public class SpotlightLabel extends RecyclerView.ViewHolder {

        public ImageView logo;
        public ImageView background;
        public CustomFontTextView discoverNow;
        public Label label;

        public SpotlightLabel(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.label_logo);
            background = (ImageView) itemView.findViewById(R.id.background);
            discoverNow = (CustomFontTextView) itemView.findViewById(R.id.discover_now);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses whichever label the latest onBindViewHolder stored in this holder.
                    LabelDetailActivity_.intent(context).labelId(label.getCode()).start();
                }
            });
        }
    }
}
