/*
 * Binds release cards and starts playback of a release from its play button. Tapping a card opens
 * the album detail screen. Tapping play cancels earlier "load_tracks" work, fetches the release's
 * tracks off the main thread through catalogController, attaches the release to each track and
 * hands the list to mediaManager on the UI thread. The context, mediaManager and catalogController
 * fields are filled by NewMusicAdapter_, so an instance has to come from
 * NewMusicAdapter_.getInstance_ for them to be set.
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

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class NewMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @RootContext
    Context context;
    @Bean
    MediaManager mediaManager;
    @Bean
    CatalogController catalogController;

    private List<SectionItem> sectionItemList;

    public NewMusicAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_featured_card_album, viewGroup, false);

        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SimpleViewHolder holder = (SimpleViewHolder) viewHolder;

        // The variable is final so the click listeners below capture this position's release at
        // bind time; a recycled holder gets new listeners on its next bind.
        final Release release = sectionItemList.get(i).getRelease();
        holder.tokenPromoSaleTag.setVisibility(release.isOnEmuQualifiedSale() ? View.VISIBLE : View.GONE);
        holder.title.setText(release.getTitle());
        holder.subtitle.setText(release.getArtist().getName());
        // The same URL, the cover URL followed by "&width=250", feeds both the background image
        // and the cover image.
        Glide.with(context).load(release.getCoverUrl().concat("&width=").concat("250")).into(holder.background);
        Glide.with(context).load(release.getCoverUrl().concat("&width=").concat("250")).into(holder.cover);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumDetailActivity_.intent(context)
                        .releaseId(release.getCode())
                        .release(release)
                        .localyticsReferral("New Music")
                        .start();
            }
        });

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A load still queued or running for an earlier tap is cancelled, with
                // interruption requested, before the new one is queued under the same id.
                BackgroundExecutor.cancelAll("load_tracks", true);
                loadTracks(release);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setSectionItemList supplies a list, so binding is never reached while
        // the list is null.
        int count = 0;

        if (sectionItemList != null) {
            count = sectionItemList.size();
        }

        return count;
    }

    /**
     * Runs on a background thread through the override in NewMusicAdapter_; the id matches the
     * cancelAll call in the play listener.
     */
    @Background(id = "load_tracks")
    void loadTracks(Release release) {
        GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release.getCode());
        GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);

        // A null response or any status other than SUCCESS ends the load without a message, so
        // nothing plays.
        if ((response != null) && (response.getResponseStatus() == ResponseStatus.SUCCESS)) {
            List<Track> trackList = response.getTrackList();
            // Each track is tied to the release it was fetched for before it is handed to the
            // player.
            for(Track track : trackList){
                //set release
                track.setRelease(release);
            }

            updateUi(response.getTrackList());
        }
    }

    @UiThread
    void updateUi(final List<Track> trackList) {
        // Starts playback from the first track (index 0) of the fetched list.
        mediaManager.playTracks(trackList, 0);
    }

    /**
     * Stores the reference without copying or notifying; call notifyDataSetChanged afterwards for
     * the cards to refresh.
     */
    public void setSectionItemList(List<SectionItem> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    /**
     * Looks up every card view once at creation and applies the fonts there, so binding only sets
     * text, images and listeners.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView title;
        public TextView subtitle;
        public ImageView background;
        public ImageView cover;
        public ImageButton play;
        View tokenPromoSaleTag;

        public SimpleViewHolder(View view) {
            super(view);
            this.view = view;
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.subtitle);
            this.background = (ImageView) view.findViewById(R.id.bg_cover);
            this.cover = (ImageView) view.findViewById(R.id.cover);
            this.play = (ImageButton) view.findViewById(R.id.play);
            tokenPromoSaleTag = view.findViewById(R.id.token_promo_tag);
            Utils.setFont(this.title, "MaisonNeue-Bold.otf");
            Utils.setFont(this.subtitle, "MaisonNeue-BoldItalic.otf");
        }
    }
}
