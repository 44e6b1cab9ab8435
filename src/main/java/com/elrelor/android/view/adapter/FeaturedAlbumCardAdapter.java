/*
 * Shows featured releases as cards with title, artist and the same cover loaded into both a
 * background and a foreground image. Whenever there are items the count is Integer.MAX_VALUE, and
 * each adapter position is mapped onto the section list by modulo. Tapping a card opens the album
 * detail for its release; tapping play cancels pending "load_tracks" tasks and calls loadTracks,
 * which fetches the release's tracks through catalogController, attaches the release to each one
 * and hands the list to updateUi, which plays it from the first track. Here both run on the
 * caller's thread; FeaturedAlbumCardAdapter_ moves the fetch to a background thread and playback
 * back to the main thread.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class FeaturedAlbumCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three fields are package-private so FeaturedAlbumCardAdapter_.init_ can assign them
     * before the adapter is used.
     */
    CatalogController catalogController;
    MediaManager mediaManager;
    Context context;

    /**
     * Null until setSectionItemList is called; getItemCount reports 0 for null or empty, which
     * keeps binding from taking a modulo by zero.
     */
    private List<SectionItem> sectionItemList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_featured_card_album, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;


        // Maps the very large adapter position back onto the list: with 3 items, position 7 gives
        // 7 % 3 = 1, the second item.
        position = position % sectionItemList.size();

        final Release release = sectionItemList.get(position).getRelease();

        viewHolder.title.setText(release.getTitle());
        viewHolder.subtitle.setText(release.getArtist().getName());
        // getCoverUrl must not be null here, since concat is called on it directly; both images
        // load the same URL with "&width=300" appended.
        Glide.with(this.context).load(release.getCoverUrl().concat("&width=").concat("300")).into(viewHolder.background);
        Glide.with(this.context).load(release.getCoverUrl().concat("&width=").concat("300")).into(viewHolder.cover);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailActivity_
                        .intent(context)
                        .localyticsReferral("Featured")
                        .release(release)
                        .start();

            }
        });
        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels, with interruption allowed, any queued or running load from an earlier
                // tap before this one is queued, so only the latest tap's tracks start playing.
                BackgroundExecutor.cancelAll("load_tracks", true);
                loadTracks(release);
            }
        });
    }

    /**
     * Blocks on the catalog request; a null response or a status other than SUCCESS ends here
     * without playing anything or reporting an error.
     */
    void loadTracks(final Release release) {
        GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release.getCode());
        GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Each fetched track is given the card's Release object, so code reading
            // track.getRelease later gets that release.
            for (Track track : response.getTrackList()) {
                track.setRelease(release);
            }
            updateUi(response.getTrackList());
        }
    }

    void updateUi(List<Track> trackList) {
        // Starts playback from index 0, the first track of the fetched list.
        this.mediaManager.playTracks(trackList, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same layout, so all positions share one view type and holders
        // are recycled across positions.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Endless carousel: adapter positions wrap around the section items
        if (sectionItemList != null && !sectionItemList.isEmpty()) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    public void setSectionItemList(List<SectionItem> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView background;
        public TextView title;
        public TextView subtitle;
        public ImageButton play;
        public View view;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            this.background = (ImageView) itemView.findViewById(R.id.bg_cover);
            this.cover = (ImageView) itemView.findViewById(R.id.cover);
            this.play = (ImageButton) itemView.findViewById(R.id.play);
            Utils.setFont(this.title, "MaisonNeue-Bold.otf");
            Utils.setFont(this.subtitle, "MaisonNeue-BoldItalic.otf");
        }
    }
}
