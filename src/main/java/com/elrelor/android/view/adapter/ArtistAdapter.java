/*
 * Shows artists in a RecyclerView, taken either from a store list of Artist items or from a
 * library list of UserArtist items, and on tap either hands the item to a listener or opens an
 * artist detail screen. The two lists exclude each other: setArtistList empties the library list
 * and clears library mode, and setUserArtistList does the reverse. getItemCount and
 * onBindViewHolder both prefer a non-empty library list. While the dummy flag is set the adapter
 * reports six rows and binds nothing. An optional promo banner row takes a slot that setArtistList
 * reserves with a blank Artist, and getItemViewType returns 1 for that slot.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrelor.android.R;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryArtistDetailActivity_;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation and for Glide. In this document it is only assigned by
     * ArtistAdapter_.init_, so an instance built with the bare constructor has it null.
     */
    Context context;

    private List<Artist> artistList = new ArrayList<>();
    /**
     * Typed as BaseModel but read back with casts to UserArtist, so every element stored here must
     * be a UserArtist or binding and tapping throw ClassCastException.
     */
    private List<? extends BaseModel> userArtistList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Starts true, so a new adapter shows placeholder rows until setDummy(false) is called.
     */
    private boolean dummy = true;
    /**
     * Chooses the click path. When true, a tap reads userArtistList at the row's position;
     * otherwise it uses the bound Artist and also reports analytics.
     */
    private boolean library = false;
    private boolean showArrow = true;
    private boolean showSubtitle = true;
    private boolean showPromoBanner = false;
    private boolean isFromSearchQuickResults = false;
    /**
     * Index of the banner row. setArtistList can lower it to the list size, and the lowered value
     * stays for later calls.
     */
    private int promoPosition = 24;
    private FragmentManager fragmentManager;

    /**
     * This string and the four size strings below are filled from resources by
     * ArtistAdapter_.init_.
     */
    String followingAlbumsSize;

    String albumSizeStr;

    String albumsSizeStr;

    String trackSizeStr;

    String tracksSizeStr;

    eMusic eMusic;

    /**
     * Set by ArtistAdapter_.init_ and called by the click handler on every non-library tap.
     */
    GoogleAnalyticsReporter googleAnalyticsReporter;

    public ArtistAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 for the banner slot and 0 for an artist row.
        switch (viewType) {
            case 1://promo banner
                View promoItemView = LayoutInflater.from(context).inflate(R.layout.list_item_extra_credit_promo, parent, false);
                // The banner row uses AlbumCardAdapter's PromoViewHolder. fragmentManager is
                // passed as it stands when the row is created, so a later setFragmentManager does
                // not reach banners already built.
                RecyclerView.ViewHolder promoViewHolder = new AlbumCardAdapter.PromoViewHolder(context, promoItemView, fragmentManager);
                return promoViewHolder;

            case 0:
                View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_artist, parent, false);
                RecyclerView.ViewHolder viewHolder = new SimpleViewHolder(context, itemView);
                return viewHolder;

            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the banner on and promoPosition 24, row 24 is type 1 and every other row
        // is type 0. With the banner off, every row is type 0.
        if (showPromoBanner && position == promoPosition)
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Banner holders fall through untouched, as do all rows while dummy is set, so placeholder
        // rows keep the layout's default content.
        if (holder instanceof SimpleViewHolder) {
            if (!dummy) {
                final Artist artist;
                // A non-empty library list takes priority for display, as in getItemCount, and its
                // UserArtist is unwrapped. Otherwise the row reads artistList.
                if (userArtistList == null || userArtistList.isEmpty())
                    artist = artistList.get(position);
                else {
                    UserArtist userArtist = (UserArtist) userArtistList.get(position);
                    artist = userArtist.getArtist();
                }

                final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;

                Utils.setFont(viewHolder.title, "MaisonNeue-Medium.otf");
                viewHolder.title.setText(artist.getName());

                // GONE also removes the arrow from layout, so the title can use the freed space.
                viewHolder.more.setVisibility(showArrow ? View.VISIBLE : View.GONE);

                String imageUrl = artist.getImageUrl();
                if (imageUrl != null) {
                    // Appends a width parameter of 300 joined with '&', as though the URL already
                    // carries a query string. Glide then crops the image to a circle.
                    Glide.with(context).load(imageUrl.concat("&width=").concat("300"))
                            .apply(RequestOptions.circleCropTransform())
                            .into(viewHolder.cover);
                } else {
                    // Clearing cancels any load still aimed at this recycled view and removes the
                    // previous artist's image.
                    Glide.with(context).clear(viewHolder.cover);
                    viewHolder.cover.setImageDrawable(null);
                }

                // The listener is replaced on each bind and captures this bind's position and
                // artist.
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // With a listener set, library rows pass the UserArtist from
                            // userArtistList and store rows pass the Artist.
                            if (library) {
                                UserArtist userArtist = (UserArtist) userArtistList.get(position);
                                onItemClickListener.onClick(userArtist);
                            } else {
                                onItemClickListener.onClick(artist);
                            }
                        } else {

                            // Without a listener, a tap opens the library detail screen or the
                            // store detail screen, each given the artist's code as its id.
                            if (library) {
                                UserArtist userArtist = (UserArtist) userArtistList.get(position);
                                MyLibraryArtistDetailActivity_.intent(context).artistId(userArtist.getArtist().getCode()).start();
                            } else {
                                ArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                            }
                        }
                        // Analytics is sent only for store taps. The label says quick or full
                        // results according to isFromSearchQuickResults, and the row position is
                        // sent as the value.
                        if (!library) {
                            if (isFromSearchQuickResults)
                                googleAnalyticsReporter.reportClickEvent("Store Search Results", "Quick Results", "Artist Quick Result Clicks", position);
                            else
                                googleAnalyticsReporter.reportClickEvent("Store Search Results", "Full Results", "Artist Full Result Clicks", position);
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Placeholder rows are shown until real data is set
        if (dummy) {
            return 6;
        }
        // Example: an artistList of 10 with an empty library list gives 10 rows; a library list of
        // 3 gives 3 rows whatever artistList holds.
        int count = artistList != null ? artistList.size() : 0;
        if (userArtistList != null && !userArtistList.isEmpty()) {
            count = userArtistList.size();
        }
        return count;
    }

    /**
     * Does not notify the RecyclerView, so the caller has to trigger the refresh after switching
     * placeholders off.
     */
    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public List<Artist> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<Artist> artistList) {
        // The list is stored, not copied, so the banner placeholder below goes into the caller's
        // own list, which must therefore accept add.
        this.artistList = artistList;
        // Setting a store list always leaves library mode and empties the library list.
        this.userArtistList = new ArrayList<>();
        library = false;
        // Reserve a slot in the list for the promo banner
        if (showPromoBanner) {
            if (artistList.size() > promoPosition) {
                this.artistList.add(promoPosition, new Artist());
            } else {
                promoPosition = artistList.size();
                this.artistList.add(new Artist());
            }
        }
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<? extends BaseModel> getUserArtistList() {
        return userArtistList;
    }

    /**
     * Null is ignored, so the previous lists and library flag stay as they were. Otherwise the
     * store list is emptied.
     */
    public void setUserArtistList(List<? extends BaseModel> userArtistList) {
        if (userArtistList != null) {
            this.userArtistList = userArtistList;
            this.artistList = new ArrayList<>();
            library = true;
        }
    }

    /**
     * Changes only the click path; it moves no data between the two lists.
     */
    public void setLibrary(boolean library) {
        this.library = library;
    }

    public boolean isShowPromoBanner() {
        return showPromoBanner;
    }

    /**
     * Read by getItemViewType and by setArtistList, so it must be set before the list for a banner
     * slot to be reserved.
     */
    public void setShowPromoBanner(boolean showPromoBanner) {
        this.showPromoBanner = showPromoBanner;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public boolean isFromSearchQuickResults() {
        return isFromSearchQuickResults;
    }

    public void setFromSearchQuickResults(boolean fromSearchQuickResults) {
        isFromSearchQuickResults = fromSearchQuickResults;
    }

    /**
     * Finds the title, cover and arrow views once per inflated row, so binding does no lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public TextView title;
        public ImageView cover;
        public ImageView more;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.view = view;
            this.title = (TextView) view.findViewById(R.id.title);
            this.cover = (ImageView) view.findViewById(R.id.cover);
            this.more = (ImageView) view.findViewById(R.id.more);
        }
    }

    /**
     * Any tap on the row shows the extra-credit options dialog through the FragmentManager given
     * at construction, under the tag extra_credit_options.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public View view;

        public PromoViewHolder(Context context, View view, final FragmentManager fragmentManager) {
            super(view);
            this.context = context;
            this.view = view;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraCreditOptionsDialog_.builder().build().show(fragmentManager, "extra_credit_options");
                }
            });

        }
    }


}
