/*
 * Binds a list of artists to cards that show a name, a fixed subtitle and a cover image. Card and
 * cover sizes are settled when each row is created. If setWidthInPx and setHeightInPx both gave
 * non-zero values beforehand, those values are converted from dp to pixels and applied directly.
 * Otherwise the cover is squared to the card's width after the first layout pass.
 * ArtistFilteredAdapter uses it as the adapter of its inner grid.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArtistCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Card margin in dp, applied on all four sides, and only in the fixed-size path.
     */
    public static final int DEFAULT_MARGIN = 5;

    Context context;

    private List<Artist> artistList = new ArrayList<>();
    /**
     * Both sizes are treated as dp and converted with TypedValue. 0 leaves sizing to the layout
     * listener.
     */
    private int widthInPx;
    private int heightInPx;

    public ArtistCardAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_filtered_artist, parent, false);
        final CardView card = (CardView) itemView.findViewById(R.id.card_view);
        final int margin;

        // Both sizes must be non-zero for the fixed path; setting only one falls back to the
        // listener.
        if (widthInPx != 0 && heightInPx != 0) {

            // The cast requires the card to carry RecyclerView.LayoutParams. Its fields are edited
            // in place before the card is first laid out.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) card.getLayoutParams();
            // applyDimension multiplies by screen density and the cast truncates. For example, 150
            // dp at density 2.0 gives 300 px, and the 5 dp margin at 2.625 gives 13.125, truncated
            // to 13.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInPx, context.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInPx, context.getResources().getDisplayMetrics());

            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARGIN, context.getResources().getDisplayMetrics());
            params.setMargins(margin, margin, margin, margin);

            ImageView cover = card.findViewById(R.id.cover);
            // The width is used for both sides of the cover, so the cover is square and heightInPx
            // affects only the card.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInPx, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInPx, context.getResources().getDisplayMetrics()));
            cover.setLayoutParams(params2);
            cover.setAdjustViewBounds(true);

        } else
            // Size the cover as a square once the card width is known
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    ImageView cover = (ImageView) card.findViewById(R.id.cover);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(card.getWidth(), card.getWidth());
                    cover.setLayoutParams(params);
                    // Removing itself makes the resize run once, after the first layout has given
                    // the card a width.
                    card.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });

        RecyclerView.ViewHolder viewHolder = new SimpleViewHolder(context, itemView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Rows map one-to-one to artistList, with no placeholder or banner rows.
        final Artist artist = artistList.get(position);

        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;

        Utils.setFont(viewHolder.title, "MaisonNeue-Demi.otf");
        Utils.setFont(viewHolder.subtitle, "MaisonNeue-Book.otf");

        viewHolder.title.setText(artist.getName());
        viewHolder.subtitle.setText("X albums - X Tracks");

        String imageUrl = artist.getImageUrl();
        if (imageUrl != null) {
            // Uses the same width=300 suffix as ArtistAdapter, but with no circle crop.
            Glide.with(context).load(imageUrl.concat("&width=").concat("300"))
                    .into(viewHolder.cover);
        } else {
            // Clearing stops a recycled card from showing the previous artist's cover.
            Glide.with(context).clear(viewHolder.cover);
            viewHolder.cover.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {

        int count = artistList.size();

        return count;
    }

    public void setWidthInPx(int widthInPx) {
        this.widthInPx = widthInPx;
    }

    public void setHeightInPx(int heightInPx) {
        this.heightInPx = heightInPx;
    }

    /**
     * Stored, not copied, and no notify is sent, so the caller refreshes the RecyclerView.
     */
    public void setArtistList(List<Artist> artistList) {
        this.artistList = artistList;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View card;
        public TextView title;
        public TextView subtitle;
        public ImageView cover;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.card = view;
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.subtitle);
            this.cover = (ImageView) view.findViewById(R.id.cover);
        }
    }

}
