/*
 * Binds album rows (title, artist name and cover image) for a RecyclerView from one of two lists:
 * plain Release objects in store mode or UserRelease entries in library mode. The two setters pick
 * the mode and empty the other list, and both getItemCount and onBindViewHolder read whichever
 * list is non-empty. A tap either goes to a caller-supplied OnItemClickListener or opens the
 * matching detail activity. In store mode the tap is also reported to analytics with its row
 * position.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

@EBean
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @RootContext
    Context context;

    @Bean
    GoogleAnalyticsReporter googleAnalyticsReporter;

    private List<Release> releaseList = new ArrayList<>();

    /**
     * Typed as BaseModel but cast to UserRelease in both binding and clicks, so every element must
     * be a UserRelease or the cast throws ClassCastException.
     */
    private List<? extends BaseModel> userReleaseList = new ArrayList<>();

    /**
     * True after setUserReleaseList and false after setReleaseList. It decides what a click passes
     * on and which detail screen opens, and it turns analytics off for library rows.
     */
    private boolean library = false;

    private OnItemClickListener onItemClickListener;

    /**
     * Only picks the analytics label for store rows: Quick Results when true, Full Results
     * otherwise.
     */
    private boolean isFromSearchQuickResults = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout; viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_album, parent, false);
        return new SimpleViewHolder(context, view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, final int position) {
        Release release;
        // A null or empty releaseList means library mode, so position indexes userReleaseList
        // instead. With both lists empty getItemCount is 0 and this method is never reached.
        if (releaseList == null || releaseList.isEmpty()) {
            UserRelease userRelease = (UserRelease) userReleaseList.get(position);
            release = userRelease.getRelease();
        }else{
            release = releaseList.get(position);
        }

        SimpleViewHolder viewHolder = (SimpleViewHolder) itemViewHolder;

        // The font is applied on every bind, not once per holder.
        Utils.setFont(viewHolder.title, "MaisonNeue-Medium.otf");
        Utils.setFont(viewHolder.subtitle, "MaisonNeue-Medium.otf");

        viewHolder.title.setText(release.getTitle());

        Artist artist = release.getArtist();
        if (artist != null) {
            viewHolder.subtitle.setText(artist.getName());
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous row's artist
            // name.
            viewHolder.subtitle.setText("");
        }

        String coverUrl = release.getCoverUrl();
        if (coverUrl != null) {
            // Appends a width of 300 to the URL as is, so a URL ending in ?id=7 loads
            // ?id=7&width=300. The join with & assumes the URL already has a query part.
            Glide.with(context).load(coverUrl.concat("&width=").concat(Integer.toString(300))).into(viewHolder.cover);
        } else {
            // Clearing cancels any pending load into this recycled ImageView, so a release without
            // a cover does not show another album's art.
            Glide.with(context).clear(viewHolder.cover);
        }

        // The listener captures this Release and the position at bind time. The library branches
        // read userReleaseList again at that position when the row is clicked.
        final Release finalRelease = release;
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A set listener replaces navigation entirely: library mode passes the
                // UserRelease, store mode passes the Release, and no activity starts.
                if (onItemClickListener != null) {
                    if (library) {
                        if (userReleaseList != null) {
                            onItemClickListener.onClick((UserRelease) userReleaseList.get(position));
                        }
                    } else {
                        onItemClickListener.onClick(finalRelease);
                    }
                } else {
                    if (library) {
                        if (userReleaseList != null) {
                            UserRelease userRelease = (UserRelease) userReleaseList.get(position);
                            // The library detail screen is opened with the release code alone,
                            // while the store branch below passes the whole Release object.
                            MyLibraryAlbumDetailActivity_.intent(context).
                                    releaseId(userRelease.getRelease().getCode()).start();
                        }
                    } else {
                        AlbumDetailActivity_.intent(context).
                                localyticsReferral("Search").
                                release(finalRelease).start();
                    }
                }

                // Analytics runs after either path (listener or navigation), but only for store
                // rows; position is the 0-based row index.
                if (!library){
                    if (isFromSearchQuickResults){
                        googleAnalyticsReporter.reportClickEvent(
                                "Store Search Results",
                                "Quick Results",
                                "Album Quick Result Clicks",
                                position);
                    }  else{
                        googleAnalyticsReporter.reportClickEvent(
                                "Store Search Results",
                                "Full Results",
                                "Album Full Result Clicks",
                                position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A non-empty releaseList takes precedence over userReleaseList, as in binding. With both
        // lists null or empty the count is 0.
        int size = 0;
        if (userReleaseList != null && !userReleaseList.isEmpty()) {
            size = userReleaseList.size();
        }

        // Checked second so it overwrites the user-list size: for example, 3 user releases and 5
        // releases give 5.
        if (releaseList != null && !releaseList.isEmpty()) {
            size = releaseList.size();
        }
        return size;
    }

    /**
     * Switches to store mode and empties userReleaseList.
     */
    public void setReleaseList(List<Release> releaseList) {
        // The list is kept by reference, not copied. A null here makes binding fall back to
        // userReleaseList.
        this.releaseList = releaseList;
        this.userReleaseList = new ArrayList<>();
        library = false;
    }

    /**
     * Switches to library mode and empties releaseList.
     */
    public void setUserReleaseList(List<? extends BaseModel> userReleaseList) {
        // Kept by reference. Binding switches to this list only because releaseList is now empty,
        // while clicks switch because library is true.
        this.userReleaseList = userReleaseList;
        this.releaseList = new ArrayList<>();
        library = true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the three child views once at creation so later binds reuse them; view is the whole
     * row and serves as the click target.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public View view;

        public TextView title;

        public TextView subtitle;

        public ImageView cover;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.view = view;
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            cover = (ImageView) view.findViewById(R.id.cover);
        }
    }


    /**
     * Returns the same list binding reads, so changes made through it change the rows.
     */
    public List<Release> getReleaseList() {
        return releaseList;
    }

    /**
     * Returns the same list object that binding and clicks index into.
     */
    public List<? extends BaseModel> getUserReleaseList() {
        return userReleaseList;
    }

    public boolean isFromSearchQuickResults() {
        return isFromSearchQuickResults;
    }

    public void setFromSearchQuickResults(boolean fromSearchQuickResults) {
        isFromSearchQuickResults = fromSearchQuickResults;
    }
}
