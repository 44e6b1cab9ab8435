/*
 * Shows search results as a vertical list of up to five titled sections: artists, similar artists,
 * albums, tracks and labels. Each section row holds its own nested RecyclerView, driven by a
 * shared child adapter kept in a field. Callers first hand over result lists through the set
 * methods, which also record the query text, whether a section gets a "see all" link and the store
 * flag. They then call setupViewTypes, which decides which sections exist and in what order.
 * onBindViewHolder pushes the stored lists into the child adapters and wires each "see all" link
 * to open the full results screen for that result type.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.HorizontalSpaceItemDecoration;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.SearchResultsSeeAllActivity;
import com.elrelor.android.view.activity.SearchResultsSeeAllActivity_;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating rows, building layout managers and decorations, and starting the see-all
     * screen, so it must be set before any row is created.
     */
    Context context;

    /**
     * Section titles shown in each row header; similarTo is used as a format pattern rather than
     * as plain text.
     */
    String albums;
    String artists;
    String tracks;
    String labels;
    String similarTo;

    /**
     * One child adapter per section, shared by every row of that type rather than created per row,
     * so the lists and options set on bind stay on them afterwards.
     */
    AlbumAdapter albumAdapter;
    ArtistAdapter artistAdapter;
    SimilarArtistAdapter similarArtistAdapter;
    TrackAdapter trackAdapter;
    LabelAdapter labelAdapter;
    /**
     * Sends a click event when a see-all link is tapped, but only for store searches.
     */
    GoogleAnalyticsReporter googleAnalyticsReporter;
    //region View types
    private static final int ARTIST_TYPE = 0;
    /**
     * These values are both the RecyclerView view types and the entries of viewTypes, so a
     * position maps to a section by looking it up in that list.
     */
    private static final int SIMILAR_ARTIST_TYPE = 1;
    private static final int ALBUM_TYPE = 2;
    private static final int TRACK_TYPE = 3;
    private static final int LABEL_TYPE = 4;
    //endregion
    private String textToSearchFor;
    /**
     * Store-side result lists, read when store is true; labels and similar artists have only this
     * store form.
     */
    private List<Release> releaseList;
    private List<Label> labelList;
    private List<Artist> artistList;
    private List<Artist> similarArtistList;
    private List<Track> trackList;
    /**
     * User-side result lists, read in place of the store lists when store is false.
     */
    private List<? extends BaseModel> userReleaseList;
    private List<? extends BaseModel> userArtistList;
    private List<? extends BaseModel> userTrackList;
    /**
     * Whether each section shows its see-all link; each is set by the matching list setter.
     */
    private boolean showSeeAllSimilar = false;
    private boolean showSeeAllRelease = false;
    private boolean showSeeAllArtist = false;
    private boolean showSeeAllTrack = false;
    private boolean showSeeAllLabel = false;
    /**
     * A single flag shared by every section: each set method overwrites it, so whichever setter
     * ran last decides whether releases, artists and tracks come from the store lists or the user
     * lists.
     */
    private boolean store = true;
    /**
     * Number of sections to show; setupViewTypes keeps it equal to viewTypes.size().
     */
    private int itemCount = 0;
    /**
     * Ordered section types, one per adapter position, rebuilt by setupViewTypes.
     */
    private List<Integer> viewTypes = new ArrayList<>();
    /**
     * Handed to the track adapter on each bind of the track section.
     */
    private FragmentManager fragmentManager;
    /**
     * Passed on to every child adapter on bind, so item clicks in any section reach the same
     * listener.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Every section inflates the same row layout; only the holder class differs. An unknown view
     * type leaves holder null, which is returned as is.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ARTIST_TYPE:
                View v1 = LayoutInflater.from(context).inflate(R.layout.search_result_element, parent, false);
                holder = new ArtistViewHolder(v1);
                break;
            case SIMILAR_ARTIST_TYPE:
                View v2 = LayoutInflater.from(context).inflate(R.layout.search_result_element, parent, false);
                holder = new SimilarArtistViewHolder(v2);
                break;
            case ALBUM_TYPE:
                View v3 = LayoutInflater.from(context).inflate(R.layout.search_result_element, parent, false);
                holder = new AlbumViewHolder(v3);
                break;
            case TRACK_TYPE:
                View v4 = LayoutInflater.from(context).inflate(R.layout.search_result_element, parent, false);
                holder = new TrackViewHolder(v4);
                break;
            case LABEL_TYPE:
                View v5 = LayoutInflater.from(context).inflate(R.layout.search_result_element, parent, false);
                holder = new LabelViewHolder(v5);
                break;

        }

        return holder;
    }

    /**
     * Each branch shows its row, sets the header and see-all visibility, loads the current list
     * into the shared child adapter, attaches that adapter to the row's nested list, and sets the
     * see-all click handler. The type is read from viewTypes again for each branch test.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ALBUM_TYPE) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // Rows are recycled, so visibility is reset on every bind instead of relying on the
            // inflated defaults.
            albumViewHolder.noResults.setVisibility(View.GONE);
            albumViewHolder.view.setVisibility(View.VISIBLE);
            albumViewHolder.elements.setVisibility(View.VISIBLE);
            albumViewHolder.seeAll.setVisibility(showSeeAllRelease ? View.VISIBLE : View.GONE);
            albumViewHolder.name.setText(albums);
            // The store flag chooses which list goes to the child adapter; a null list is passed
            // on unchanged.
            if (store) {
                albumAdapter.setReleaseList(releaseList);
            } else {
                albumAdapter.setUserReleaseList(userReleaseList);
            }
            // The listener is set after setAdapter; both happen on every bind of this row.
            albumViewHolder.elements.setAdapter(albumAdapter);
            albumAdapter.setOnItemClickListener(onItemClickListener);

            albumViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full results screen for releases, carrying the same store flag and
                    // query text this adapter holds at click time.
                    SearchResultsSeeAllActivity_.intent(context).typeOfSearch(SearchResultsSeeAllActivity.TypeOfSearch.RELEASE).searchStore(store).textToSearchFor(textToSearchFor).start();
                    if (store) {
                        // The trailing 1l is the event value sent with the click.
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "All Albums Results", "All Albums Results", 1l);
                    }
                }
            });

        } else if (getItemViewType(position) == ARTIST_TYPE) {
            ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
            artistViewHolder.noResults.setVisibility(View.GONE);
            artistViewHolder.view.setVisibility(View.VISIBLE);
            artistViewHolder.elements.setVisibility(View.VISIBLE);
            artistViewHolder.seeAll.setVisibility(showSeeAllArtist ? View.VISIBLE : View.GONE);
            artistViewHolder.name.setText(artists);
            // A new layout manager is set on each bind, since this holder's constructor does not
            // set one.
            artistViewHolder.elements.setLayoutManager(new LinearLayoutManager(context));
            // Adding a decoration only when none exists stops dividers from stacking each time a
            // recycled row is bound again.
            if (artistViewHolder.elements.getItemDecorationCount() == 0) {
                artistViewHolder.elements.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            }
            // The artist adapter is put into list mode without subtitle or arrow on each bind.
            artistAdapter.setShowSubtitle(false);
            artistAdapter.setShowArrow(false);
            artistAdapter.setDummy(false);
            if (store) {
                artistAdapter.setArtistList(artistList);
            } else {
                artistAdapter.setUserArtistList(userArtistList);
            }
            artistViewHolder.elements.setAdapter(artistAdapter);
            artistAdapter.setOnItemClickListener(onItemClickListener);

            artistViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultsSeeAllActivity_.intent(context).typeOfSearch(SearchResultsSeeAllActivity.TypeOfSearch.ARTIST).searchStore(store).textToSearchFor(textToSearchFor).start();
                    if (store) {
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "All Artists Results", "All Artists Results", 1l);
                    }
                }
            });

        } else if (getItemViewType(position) == SIMILAR_ARTIST_TYPE) {
            // Similar artists reuse the artist row fields through the holder subclass.
            SimilarArtistViewHolder artistViewHolder = (SimilarArtistViewHolder) holder;
            artistViewHolder.noResults.setVisibility(View.GONE);
            artistViewHolder.view.setVisibility(View.VISIBLE);
            artistViewHolder.elements.setVisibility(View.VISIBLE);
            artistViewHolder.seeAll.setVisibility(showSeeAllSimilar ? View.VISIBLE : View.GONE);
            // The title is the similarTo pattern filled with the query text, then upper-cased, so
            // the query appears in capitals too.
            artistViewHolder.name.setText(String.format(similarTo, textToSearchFor).toUpperCase());

            // Similar artists scroll sideways, unlike the vertical lists of the other sections.
            artistViewHolder.elements.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Same guard as the artist row, so only one spacing decoration is ever added to a
            // recycled row.
            if (artistViewHolder.elements.getItemDecorationCount() == 0) {
                artistViewHolder.elements.addItemDecoration(new HorizontalSpaceItemDecoration(15));
            }
            // Only the store list is used here, whatever the store flag says.
            similarArtistAdapter.setArtistList(similarArtistList);
            artistViewHolder.elements.setAdapter(similarArtistAdapter);
            similarArtistAdapter.setOnItemClickListener(onItemClickListener);

            artistViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the artist results screen; unlike the other see-all links, no
                    // analytics event is sent here.
                    SearchResultsSeeAllActivity_.intent(context).typeOfSearch(SearchResultsSeeAllActivity.TypeOfSearch.ARTIST).searchStore(store).textToSearchFor(textToSearchFor).start();
                }
            });
        } else if (getItemViewType(position) == TRACK_TYPE) {
            // The track row does not touch noResults, so it keeps the visibility it was inflated
            // with.
            TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            trackViewHolder.view.setVisibility(View.VISIBLE);
            trackViewHolder.elements.setVisibility(View.VISIBLE);
            trackViewHolder.seeAll.setVisibility(showSeeAllTrack ? View.VISIBLE : View.GONE);
            trackViewHolder.name.setText(tracks);
            trackAdapter.setDummy(false);
            trackAdapter.setSearch(true);
            trackAdapter.setShowMore(false);
            trackAdapter.setShowPrice(false);
            trackAdapter.setShowCover(false);
            trackAdapter.setShowLength(false);
            trackAdapter.setShowNumber(false);
            trackAdapter.setShowNumber(false);
            trackAdapter.setShowRedPlayingIcon(false);
            // The fragment manager is handed over before the list so the track adapter has it when
            // items bind.
            trackAdapter.setFragmentManager(fragmentManager);
            // As with releases, the store flag picks which track list the adapter gets.
            if (store) {
                trackAdapter.setTrackList(trackList);
            } else {
                trackAdapter.setUserTrackList(userTrackList);
            }
            trackViewHolder.elements.setAdapter(trackAdapter);
            // loadIndexes runs after the list is set and the adapter attached, so it works on the
            // list just given.
            trackAdapter.loadIndexes();
            trackAdapter.setOnItemClickListener(onItemClickListener);

            trackViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultsSeeAllActivity_.intent(context).typeOfSearch(SearchResultsSeeAllActivity.TypeOfSearch.TRACK).searchStore(store).textToSearchFor(textToSearchFor).start();
                    if (store) {
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "All Tracks Results", "All Tracks Results", 1l);
                    }
                }
            });
        } else if (getItemViewType(position) == LABEL_TYPE) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            labelViewHolder.view.setVisibility(View.VISIBLE);
            labelViewHolder.elements.setVisibility(View.VISIBLE);
            labelViewHolder.seeAll.setVisibility(showSeeAllLabel ? View.VISIBLE : View.GONE);
            labelViewHolder.name.setText(labels);
            // Labels are always read from labelList, whatever the store flag says.
            labelAdapter.setDummy(false);
            labelAdapter.setShowArrow(true);
            labelAdapter.setLabelList(labelList);
            labelViewHolder.elements.setAdapter(labelAdapter);
            labelAdapter.setOnItemClickListener(onItemClickListener);

            labelViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultsSeeAllActivity_.intent(context).typeOfSearch(SearchResultsSeeAllActivity.TypeOfSearch.LABEL).searchStore(store).textToSearchFor(textToSearchFor).start();
                    if (store) {
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "All Labels Results", "All Labels Results", 1l);
                    }
                }
            });
        }
    }

    /**
     * A null list counts as empty; for example, store true and releaseList null gives true, so the
     * album section is left out.
     */
    private boolean isReleaseEmpty() {
        if (store) {
            return !(releaseList == null) && !releaseList.isEmpty() ? false : true;
        } else {
            return !(userReleaseList == null) && !userReleaseList.isEmpty() ? false : true;
        }
    }

    /**
     * These size methods assume a non-null list for the current store flag and throw otherwise.
     */
    private int getReleaseSize() {
        if (store) {
            return releaseList.size();
        } else {
            return userReleaseList.size();
        }
    }

    private boolean isArtistEmpty() {
        if (store) {
            return !(artistList == null) && !artistList.isEmpty() ? false : true;
        } else {
            return !(userArtistList == null) && !userArtistList.isEmpty() ? false : true;
        }
    }

    private int getArtistSize() {
        if (store) {
            return artistList.size();
        } else {
            return userArtistList.size();
        }
    }

    /**
     * Similar artists and labels ignore the store flag and check only their store lists.
     */
    private boolean isSimilarArtistEmpty() {
        return !(similarArtistList == null) && !similarArtistList.isEmpty() ? false : true;
    }

    private int getSimilarArtistSize() {
        return similarArtistList.size();
    }

    private boolean isTrackEmpty() {
        if (store) {
            return !(trackList == null) && !trackList.isEmpty() ? false : true;
        } else {
            return !(userTrackList == null) && !userTrackList.isEmpty() ? false : true;
        }
    }

    private int getTrackSize() {
        if (store) {
            return trackList.size();
        } else {
            return userTrackList.size();
        }
    }

    private boolean isLabelEmpty() {
        return !(labelList == null) && !labelList.isEmpty() ? false : true;
    }

    private int getLabelSize() {
        return labelList.size();
    }

    /**
     * Throws for a position outside viewTypes, so setupViewTypes must have run after the latest
     * list change.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Stays 0 until setupViewTypes runs, so nothing shows before then.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Forwards to the track adapter so its rows can refresh their playing state.
     */
    public void updatePlayingTrack() {
        trackAdapter.updatePlayingTrack();
    }

    /**
     * Besides storing the list, this also pushes it into the album adapter and refreshes it right
     * away; the other setters only store their values and wait for setupViewTypes and the next
     * bind.
     */
    public void setReleaseList(List<Release> releaseList, String textToSearchFor, boolean showSeeAll) {
        this.store = true;
        this.releaseList = releaseList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllRelease = showSeeAll;
        albumAdapter.setReleaseList(releaseList);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the shared store flag to false, which also affects artists and tracks.
     */
    public void setUserReleaseList(List<? extends BaseModel> userReleaseList, String textToSearchFor, boolean showSeeAll) {
        this.store = false;
        this.userReleaseList = userReleaseList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllRelease = showSeeAll;
    }

    /**
     * The query text is shared, so the last setter called supplies the text every see-all link
     * sends.
     */
    public void setArtistList(List<Artist> artistList, String textToSearchFor, boolean showSeeAll) {
        this.store = true;
        this.artistList = artistList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllArtist = showSeeAll;
    }

    public void setUserArtistList(List<? extends BaseModel> userArtistList, String textToSearchFor, boolean showSeeAll) {
        this.store = false;
        this.userArtistList = userArtistList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllArtist = showSeeAll;
    }

    /**
     * Sets store to true even though similar artists never read the flag, so calling this after a
     * user setter switches the other sections back to the store lists.
     */
    public void setSimilarArtistList(List<Artist> similarArtistList, String textToSearchFor, boolean showSeeAll) {
        this.store = true;
        this.textToSearchFor = textToSearchFor;
        this.similarArtistList = similarArtistList;
        this.showSeeAllSimilar = showSeeAll;
    }

    public void setTrackList(List<Track> trackList, String textToSearchFor, boolean showSeeAll) {
        this.store = true;
        this.trackList = trackList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllTrack = showSeeAll;
    }

    public void setUserTrackList(List<? extends BaseModel> userTrackList, String textToSearchFor, boolean showSeeAll) {
        this.store = false;
        this.userTrackList = userTrackList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllTrack = showSeeAll;
    }

    public void setLabelList(List<Label> labelList, String textToSearchFor, boolean showSeeAll) {
        this.store = true;
        this.labelList = labelList;
        this.textToSearchFor = textToSearchFor;
        this.showSeeAllLabel = showSeeAll;
    }

    /**
     * Call after all set methods: it checks each section's current list, appends the type of every
     * non-empty one in a fixed order (artists, similar, albums, tracks, labels), then refreshes
     * the whole list. For example, empty artists and similar artists, 3 releases, 2 tracks and no
     * labels gives viewTypes [ALBUM_TYPE, TRACK_TYPE] and itemCount 2.
     */
    public void setupViewTypes() {
        // Both are reset so a section that has become empty since the last call is dropped.
        itemCount = 0;
        viewTypes = new ArrayList<>();

        // The emptiness checks read the lists chosen by the current store flag, so that flag must
        // already be set as intended.
        if (!isArtistEmpty()) {
            itemCount++;
            viewTypes.add(ARTIST_TYPE);
        }

        if (!isSimilarArtistEmpty()) {
            itemCount++;
            viewTypes.add(SIMILAR_ARTIST_TYPE);
        }

        if (!isReleaseEmpty()) {
            itemCount++;
            viewTypes.add(ALBUM_TYPE);
        }

        if (!isTrackEmpty()) {
            itemCount++;
            viewTypes.add(TRACK_TYPE);
        }

        if (!isLabelEmpty()) {
            itemCount++;
            viewTypes.add(LABEL_TYPE);
        }

        // A full refresh is used because any section may have been added, removed or moved.
        notifyDataSetChanged();
    }

    /**
     * Stored only; child adapters pick it up when their section is next bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Stored only; the track adapter receives it when the track section is next bound.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Declared as an inner class because the constructor uses the enclosing adapter's child
     * adapters, so a holder can only be made by an adapter instance.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView name;
        public final LinearLayout seeAll;
        public final TextView noResults;
        public final RecyclerView elements;
        public final TextView seeAllLabel;

        public ArtistViewHolder(View view) {
            super(view);
            this.view = view;
            this.name = (TextView) view.findViewById(R.id.name);
            this.seeAll = (LinearLayout) view.findViewById(R.id.see_all);
            this.noResults = (TextView) view.findViewById(R.id.no_results);
            this.elements = (RecyclerView) view.findViewById(R.id.elements);
            this.seeAllLabel = (TextView) view.findViewById(R.id.see_all_label);

            // Fonts are loaded by file name through the utility class; each holder type sets the
            // same three fonts.
            Utils.setFont(name, "MaisonNeue-Bold.otf");
            Utils.setFont(noResults, "MaisonNeue-Book.otf");
            Utils.setFont(seeAllLabel, "MaisonNeue-Bold.otf");

            // Each time a holder of this type is created, the shared artist adapter is flagged for
            // quick-results mode.
            artistAdapter.setFromSearchQuickResults(true);
        }
    }

    /**
     * The parent constructor runs first, so creating this holder also flags the artist adapter
     * before the similar artist adapter.
     */
    public class SimilarArtistViewHolder extends ArtistViewHolder {
        public SimilarArtistViewHolder(View view) {
            super(view);
            // Flags the shared similar artist adapter each time a similar-artist holder is
            // created.
            similarArtistAdapter.setFromSearchQuickResults(true);
        }
    }

    /**
     * Unlike the artist row, this holder sets its vertical layout manager and divider once here,
     * so the album bind adds neither.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView name;
        public final LinearLayout seeAll;
        public final TextView noResults;
        public final RecyclerView elements;
        public final TextView seeAllLabel;

        public AlbumViewHolder(View view) {
            super(view);
            this.view = view;
            this.name = (TextView) view.findViewById(R.id.name);
            this.seeAll = (LinearLayout) view.findViewById(R.id.see_all);
            this.noResults = (TextView) view.findViewById(R.id.no_results);
            this.elements = (RecyclerView) view.findViewById(R.id.elements);
            this.seeAllLabel = (TextView) view.findViewById(R.id.see_all_label);

            Utils.setFont(name, "MaisonNeue-Bold.otf");
            Utils.setFont(noResults, "MaisonNeue-Book.otf");
            Utils.setFont(seeAllLabel, "MaisonNeue-Bold.otf");

            // Done in the constructor, which runs once per holder, so recycling never adds a
            // second divider.
            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

            albumAdapter.setFromSearchQuickResults(true);
        }
    }

    /**
     * Like the album holder, the vertical layout and divider are set once here; binding adds
     * neither.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView name;
        public final RecyclerView elements;
        public final TextView noResults;
        public final LinearLayout seeAll;
        public final TextView seeAllLabel;

        public TrackViewHolder(View view) {
            super(view);
            this.view = view;
            this.name = (TextView) view.findViewById(R.id.name);
            this.elements = (RecyclerView) view.findViewById(R.id.elements);
            this.noResults = (TextView) view.findViewById(R.id.no_results);
            this.seeAll = (LinearLayout) view.findViewById(R.id.see_all);
            this.seeAllLabel = (TextView) view.findViewById(R.id.see_all_label);

            Utils.setFont(name, "MaisonNeue-Bold.otf");
            Utils.setFont(noResults, "MaisonNeue-Book.otf");
            Utils.setFont(seeAllLabel, "MaisonNeue-Bold.otf");

            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

            trackAdapter.setFromSearchQuickResults(true);
        }
    }

    /**
     * Same pattern as the track holder: fixed vertical layout and one divider added at creation,
     * with the label adapter flagged for quick results.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView name;
        public final RecyclerView elements;
        public final TextView noResults;
        public final LinearLayout seeAll;
        public final TextView seeAllLabel;

        public LabelViewHolder(View view) {
            super(view);
            this.view = view;
            this.name = (TextView) view.findViewById(R.id.name);
            this.elements = (RecyclerView) view.findViewById(R.id.elements);
            this.noResults = (TextView) view.findViewById(R.id.no_results);
            this.seeAll = (LinearLayout) view.findViewById(R.id.see_all);
            this.seeAllLabel = (TextView) view.findViewById(R.id.see_all_label);

            Utils.setFont(name, "MaisonNeue-Bold.otf");
            Utils.setFont(noResults, "MaisonNeue-Book.otf");
            Utils.setFont(seeAllLabel, "MaisonNeue-Bold.otf");

            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

            labelAdapter.setFromSearchQuickResults(true);
        }
    }
}
