/*
 * Binds a list of Playlist objects to RecyclerView rows that show a name, a subtitle, an offline
 * badge and a four-tile cover grid, and wires each row's tap, play button and overflow menu.
 * Tapping a non-empty row opens the detail screen. The play button and the menu's play entry go
 * through loadTracks, which reads tracks on a background thread (from local data in offline mode,
 * otherwise from the server) and hands them to playPlaylist on the UI thread. Rename and delete
 * open dialogs through the FragmentManager set with setFragmentManager, and both are refused with
 * a snackbar in offline mode. A finished delete removes the playlist from the shared list and
 * calls notifyAdapter, which also broadcasts the removal on RxBus.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserPlaylistTrackListRequest;
import com.elrelor.android.controller.response.GetUserPlaylistTrackListResponse;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.view.activity.MyLibraryPlaylistDetailActivity_;
import com.elrelor.android.view.dialog.DeletePlaylistDialog;
import com.elrelor.android.view.dialog.DeletePlaylistDialog_;
import com.elrelor.android.view.dialog.PlaylistNameDialog;
import com.elrelor.android.view.dialog.PlaylistNameDialog_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from PlaylistAdapter_.getInstance_, which fills the annotated fields; creating
 * this class with new leaves them null.
 */
@EBean
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, to start Glide loads, to read strings and dimensions and to launch the
     * detail activity.
     */
    @RootContext
    Context context;

    @StringRes(R.string.playlist_subtitle_format_plural)
    String playlistSubtitleFormatStrPlural;

    @StringRes(R.string.playlist_subtitle_format)
    String playlistSubtitleFormat;
    @StringRes(R.string.error_removing_playlist)
    String errorRemovingPlaylistStr;

    /**
     * Only isOfflineMode is read; it blocks rename and delete and makes loadTracks read local
     * tracks instead of calling the server.
     */
    @App
    eMusic eMusic;

    @Bean
    UserPlaylistController userPlaylistController;

    @Bean
    LibraryUtils libraryUtils;

    @Bean
    MediaManager mediaManager;

    @Bean
    LocalStatisticsReporter localStatisticsReporter;

    /**
     * Shared row data. setPlaylistList replaces it, and the delete callback removes from it in
     * place.
     */
    private List<Playlist> playlistList = new ArrayList<>();
    /**
     * Needed by the rename and delete dialogs; if it is not set before the menu is used, show
     * receives null.
     */
    private FragmentManager fragmentManager;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_playlist, parent, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Playlist playlist = playlistList.get(position);

        // The cast holds because onCreateViewHolder only creates SimpleViewHolder.
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        viewHolder.title.setText(playlist.getName());

        // The subtitle text comes from the static LibraryUtils helper, not from the format strings
        // held in this class.
        viewHolder.subtitle.setText(LibraryUtils.getPlaylistSubtitle(playlist, context));

        // The badge is set in both branches so a recycled row does not keep the previous
        // playlist's state.
        if (playlist.isAvailableOffline()) {
            viewHolder.downloadStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadStatus.setVisibility(View.GONE);
        }

        // A null or zero track count gets the wish-list placeholder colours and hides the play
        // button. Tiles alternate diagonally: 0 and 3 get the darker colour, 1 and 2 the lighter
        // one.
        if (playlist.getTrackCount() == null || playlist.getTrackCount() == 0) {
            for (int i = 0; i < viewHolder.covers.length; i++) {
                // Clearing the Glide target first stops a load started for this view's previous
                // row from landing after the placeholder is set.
                Glide.with(context).clear(viewHolder.covers[i]);
                if (i == 0 || i == 3) {
                    viewHolder.covers[i].setImageResource(R.color.wish_list_cover_darker);
                } else if (i == 1 || i == 2) {
                    viewHolder.covers[i].setImageResource(R.color.wish_list_cover_lighter);
                }
            }

            viewHolder.playAll.setVisibility(View.GONE);
        } else {
            // A playlist with tracks gets grey placeholders and a visible play button. Real covers
            // may replace these below.
            for (int i = 0; i < viewHolder.covers.length; i++) {
                Glide.with(context).clear(viewHolder.covers[i]);
                if (i == 0 || i == 3) {
                    viewHolder.covers[i].setImageResource(R.color.gray_d1);
                } else if (i == 1 || i == 2) {
                    viewHolder.covers[i].setImageResource(R.color.bg_gray);
                }
            }

            viewHolder.playAll.setVisibility(View.VISIBLE);
        }

        // Cover URLs then overwrite tiles by index, so entry i goes into tile i. A null or empty
        // list leaves all placeholders in place.
        final List<String> playlistCoverUrlList = playlist.getCoverUrlList();

        if (playlistCoverUrlList != null && !playlistCoverUrlList.isEmpty()) {
            for (int i = 0; i < playlistCoverUrlList.size(); i++) {
                String playlistCoverUrl = playlistCoverUrlList.get(i);

                if (playlistCoverUrl != null) {
                    // A value without an http or https scheme is treated as a server path and gets
                    // BASE_URL put in front of it; absolute URLs are kept as they are.
                    if (!(playlistCoverUrl.startsWith("http://") || playlistCoverUrl.startsWith("https://"))) {
                        playlistCoverUrl = ServerAddresses.BASE_URL.getValue().concat(playlistCoverUrl);
                    }

                    // The width parameter is appended with "&", so "…/cover?id=7" becomes
                    // "…/cover?id=7&width=300".
                    Glide.with(context).load(playlistCoverUrl.concat("&width=").concat("300")).into(viewHolder.covers[i]);
                } else {
                    // A null entry falls back to the same grey colours used for a non-empty
                    // playlist.
                    if (i == 0 || i == 3) {
                        viewHolder.covers[i].setImageResource(R.color.gray_d1);
                    } else if (i == 1 || i == 2) {
                        viewHolder.covers[i].setImageResource(R.color.bg_gray);
                    }
                }
            }
        }

        // Only a playlist with a positive track count opens the detail screen; tapping an empty
        // one does nothing.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlist.getTrackCount() != null && playlist.getTrackCount() > 0) {
                    MyLibraryPlaylistDetailActivity_.intent(context).playlist(playlist).start();
                }
            }
        });

        viewHolder.playAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTracks(playlist);
            }
        });

        // The menu is built again on each tap, so its entries reflect the track count at that
        // moment.
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options;

                // A playlist with tracks gets three entries (play, rename, delete); an empty one
                // gets only rename and delete.
                if (playlist.getTrackCount() != null && playlist.getTrackCount() > 0) {
                    options = new String[]{
                            context.getString(R.string.play),
                            context.getString(R.string.rename_playlist),
                            context.getString(R.string.delete_playlist)};
                } else {
                    options = new String[]{context.getString(R.string.rename_playlist), context.getString(R.string.delete_playlist)};
                }

                ListPopupAdapter adapter = new ListPopupAdapter(context, options, -1);
                final ListPopupWindow popup = new ListPopupWindow(context);
                popup.setAnchorView(viewHolder.more);
                popup.setAdapter(adapter);
                popup.setModal(true);
                // Height is the entry count times the element height plus a bottom margin, so
                // three entries take 3 × element height + margin.
                popup.setHeight(options.length * context.getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height) + context.getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin));
                popup.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_menu_width));

                // A final copy so the anonymous listener can capture the options array.
                final String[] options1 = options;
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup is dismissed before any action, so a dialog or snackbar does
                        // not open under it.
                        popup.dismiss();

                        // Item positions shift when the "play" entry is absent
                        int playItemPos = -1;
                        int renameItemPos = -1;
                        int deleteItemPos = -1;

                        // With three entries play is 0, rename 1 and delete 2. With two entries
                        // rename is 0, delete is 1 and play stays -1, which no clicked position
                        // equals.
                        if (options1.length == 3 || options1.length == 1) {
                            playItemPos = 0;
                        }

                        if (options1.length == 3) {
                            renameItemPos = 1;
                        } else if (options1.length == 1) {
                            renameItemPos = -1;
                        } else {
                            renameItemPos = 0;
                        }

                        if (options1.length == 3) {
                            deleteItemPos = 2;
                        } else if (options1.length == 1) {
                            deleteItemPos = -1;
                        } else {
                            deleteItemPos = 1;
                        }

                        if (position == playItemPos) {
                            loadTracks(playlist);
                        } else if (position == renameItemPos) {
                            // Rename and delete both need a connection. In offline mode they only
                            // post a snackbar event.
                            if (!eMusic.isOfflineMode()) {
                                PlaylistNameDialog dialog = PlaylistNameDialog_.builder()
                                        .playlist(playlist)
                                        .rename(true)
                                        .build();

                                dialog.show(fragmentManager, "playlist_name_dialog");
                            } else {
                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                            }
                        } else if (position == deleteItemPos) {
                            if (!eMusic.isOfflineMode()) {
                                DeletePlaylistDialog dialog = DeletePlaylistDialog_.builder()
                                        .playlist(playlist)
                                        .build();

                                dialog.setOnFinishListener(new DeletePlaylistDialog.OnFinishListener() {
                                    @Override
                                    public void onFininsh() {
                                        // The current index is looked up again because the bound
                                        // position may be stale by the time the dialog finishes.
                                        // -1 means the playlist is already gone, and then nothing
                                        // happens.
                                        int pos = playlistList.indexOf(playlist);

                                        if (pos != -1) {
                                            playlistList.remove(pos);
                                            // The list is changed before notifyAdapter runs, so
                                            // RecyclerView sees a count that matches the removal.
                                            notifyAdapter(playlist, true, false, false, pos);
                                        }
                                    }
                                });

                                dialog.show(fragmentManager, "delete_playlist_dialog");
                            } else {
                                RxBus.post(new SnackbarEvent(context.getString(R.string.no_connection_snackbar_message)));
                            }
                        }
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Caches the row's view lookups. The order of the covers array decides which cover URL index
     * each tile shows.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public TextView title;
        public TextView subtitle;
        public ImageView downloadStatus;
        public ImageView playAll;
        public ImageView more;
        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
        public ImageView cover4;
        public ImageView[] covers;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.downloadStatus = itemView.findViewById(R.id.download_status);
            this.playAll = itemView.findViewById(R.id.play_all);
            this.more = itemView.findViewById(R.id.more);
            this.cover1 = itemView.findViewById(R.id.cover_1);
            this.cover2 = itemView.findViewById(R.id.cover_2);
            this.cover3 = itemView.findViewById(R.id.cover_3);
            this.cover4 = itemView.findViewById(R.id.cover_4);
            // The same four views as cover1 to cover4, kept in an array so binding can loop over
            // them by index.
            this.covers = new ImageView[]{this.cover1, this.cover2, this.cover3, this.cover4};
        }
    }

    @Override
    public int getItemCount() {
        // The null check covers setPlaylistList(null); onBindViewHolder is never reached for such
        // an adapter because the count is 0.
        return playlistList != null ? playlistList.size() : 0;
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the screen only after a
     * notify call.
     */
    public List<Playlist> getPlaylistList() {
        return playlistList;
    }

    /**
     * Stores the reference without notifying RecyclerView; the caller must trigger a refresh.
     */
    public void setPlaylistList(List<Playlist> playlistList) {
        this.playlistList = playlistList;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only the first true flag acts, checked in the order removed, inserted, changed. For example,
     * removed=true with changed=true gives notifyItemRemoved and the event only. Only removal
     * posts a PlaylistChangedEvent.
     */
    @UiThread
    void notifyAdapter(Playlist playlist, boolean isRemoved, boolean isInserted, boolean isChanged, int position) {
        if (isRemoved) {
            notifyItemRemoved(position);
            RxBus.post(new PlaylistChangedEvent(playlist, PlaylistChangedEvent.Action.REMOVED));
        } else if (isInserted) {
            notifyItemInserted(position);
        } else if (isChanged) {
            notifyItemChanged(position);
        }
    }

    /**
     * Runs on the UI thread. It records the play, starts playback from the first track (index 0),
     * then tells MediaManager which playlist is playing.
     */
    @UiThread
    void playPlaylist(Playlist playlist, List<UserTrack> userTrackList) {
        localStatisticsReporter.reportPlaylistPlay(playlist);
        mediaManager.playUserTracks(userTrackList, 0);
        mediaManager.setPlaylist(playlist);
    }

    /**
     * Runs off the UI thread, so the blocking server call does not freeze the list. A null
     * playlist is ignored.
     */
    @Background
    void loadTracks(Playlist playlist) {
        if (playlist != null) {
            if (eMusic.isOfflineMode()) {
                // Offline mode builds the queue from the playlist's locally stored track entries.
                List<UserTrack> userTrackList = libraryUtils.getUserTrackList(playlist.userPlaylistTracks());
                playPlaylist(playlist, userTrackList);
            } else {
                // The request asks for page 1, sorted by DATE_UPDATED in descending order.
                GetUserPlaylistTrackListRequest request = new GetUserPlaylistTrackListRequest();
                request.setUserPlaylistId(playlist.getCode());
                Pagination pagination = new Pagination();
                pagination.setPageNumber(1);
                pagination.setPageSize(-1);
                pagination.setDescending(true);
                pagination.setSortField(SortField.DATE_UPDATED);
                request.setPagination(pagination);
                // The controller's return value is cast to the concrete response type.
                GetUserPlaylistTrackListResponse response = (GetUserPlaylistTrackListResponse) userPlaylistController.getUserPlaylistTrackList(request);

                // A null response or a status other than SUCCESS ends the call quietly: nothing
                // plays and no message is shown.
                if (response != null) {
                    if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                        List<UserTrack> userTrackList = libraryUtils.getUserTrackList(response.getUserPlaylistTrackList());
                        playPlaylist(playlist, userTrackList);
                    }
                }
            }
        }
    }
}
