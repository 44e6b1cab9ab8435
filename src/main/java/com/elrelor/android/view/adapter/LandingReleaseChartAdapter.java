/*
 * Renders chart entries as ranked rows with a rounded cover, title, artist, current rank and a
 * marker of movement since the previous chart. Each SectionItem supplies the release, its rank and
 * a change value. The two label strings for the previous-position text must be assigned before
 * binding, which LandingReleaseChartAdapter_ does in init_. setReleaseChartItems replaces the list
 * without notifying, so callers refresh afterwards.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class LandingReleaseChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Format pattern taking one integer, the earlier rank; see the example in onBindViewHolder.
     */
    String previousPosition;

    /**
     * Text shown instead of an earlier rank for entries new to the chart.
     */
    String newPosition;

    private List<SectionItem> releaseChartItems = new ArrayList<SectionItem>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_landing_release_chart, viewGroup, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SimpleViewHolder holder = (SimpleViewHolder) viewHolder;

        final SectionItem sectionItem = releaseChartItems.get(position);
        Release release = sectionItem.getRelease();

        String coverUrl = release.getCoverUrl();
        // Loaded as a Bitmap so it can be wrapped in a RoundedBitmapDrawable; the URL gets a width
        // of 300 appended after '&'.
        Glide.with(context).asBitmap().load(coverUrl.concat("&width=").concat("300")).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                // The radius is in pixels, not dp, so the visible rounding varies with screen
                // density.
                drawable.setCornerRadius(8);
                holder.cover.setImageDrawable(drawable);
                // Returning true tells Glide the resource was handled, so the target does not
                // overwrite the rounded drawable with the plain bitmap.
                return true;
            }
        }).into(holder.cover);

        holder.albumName.setText(release.getTitle());

        // Falls back to the credited artist text when no Artist object is linked.
        if (release.getArtist() != null) {
            holder.artistName.setText(release.getArtist().getName());
        } else {
            holder.artistName.setText(release.getArtistAppearsAs());
        }

        holder.currentPosition.setText(String.valueOf(sectionItem.getRank()));

        if (sectionItem.isNew()) {
            holder.previousPosition.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
            holder.previousPosition.setText(newPosition);
            holder.positionArrow.setImageResource(R.drawable.ic_dot_drk_blu);
        } else {
            holder.previousPosition.setTextColor(ContextCompat.getColor(context, R.color.scrollbar));
            // The earlier rank is rank plus change: rank 3 with change 2 fills the pattern with 5
            // and, since change is positive, shows the green up arrow; rank 4 with change -1 shows
            // 3 and the red down arrow; change 0 gives a grey dot.
            holder.previousPosition.setText(String.format(previousPosition, sectionItem.getRank() + sectionItem.getChange()));

            if (sectionItem.getChange() < 0) {
                holder.positionArrow.setImageResource(R.drawable.ic_arrow_down_rank_red);
            } else if (sectionItem.getChange() > 0) {
                holder.positionArrow.setImageResource(R.drawable.ic_arrow_up_rank_grn);
            } else {
                holder.positionArrow.setImageResource(R.drawable.ic_dot_lt_gry);
            }

        }

    }


    @Override
    public int getItemCount() {
        return releaseChartItems.size();
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public ImageView positionArrow;
        public CustomFontTextView currentPosition;
        public CustomFontTextView previousPosition;
        public ImageView cover;
        public CustomFontTextView saleTag;
        public CustomFontTextView albumName;
        public CustomFontTextView artistName;


        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);

            positionArrow = (ImageView) itemView.findViewById(R.id.position_arrow);
            currentPosition = (CustomFontTextView) itemView.findViewById(R.id.current_position);
            previousPosition = (CustomFontTextView) itemView.findViewById(R.id.previous_position);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            saleTag = (CustomFontTextView) itemView.findViewById(R.id.sale_tag);
            albumName = (CustomFontTextView) itemView.findViewById(R.id.album_name);
            artistName = (CustomFontTextView) itemView.findViewById(R.id.artist_name);
        }
    }


    public List<SectionItem> getReleaseChartItems() {
        return releaseChartItems;
    }

    public void setReleaseChartItems(List<SectionItem> releaseChartItems) {
        this.releaseChartItems = releaseChartItems;
    }
}
