/*
 * Feeds a RecyclerView with the play queue as one flat list of section headers (view type 0) and
 * track rows (type 1), and answers the sticky-header callbacks of HeaderItemDecoration.
 * setAdapterQueueItems builds the list by dropping the playing track and inserting "previous" and
 * "up next" headers; updateQueue then edits it in place when playback moves, putting the track
 * that stopped back into the list. Both keep upNextHeaderIndex on the up-next header, or at
 * Integer.MAX_VALUE when there is none. The context, eMusic, mediaManager and
 * googleAnalyticsReporter fields must be set before any of this runs.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.QueueAdapterItemHeader;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.view.adapter.decoration.HeaderItemDecoration;
import com.elrelor.android.view.adapter.helper.QueueAdapterItem;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Collections;

public class UserTrackQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    Context context;
    eMusic eMusic;
    MediaManager mediaManager;
    GoogleAnalyticsReporter googleAnalyticsReporter;
    private ArrayList<QueueAdapterItem> queueAdapterItems = new ArrayList<>();
    /**
     * Position of the "up next" header, or Integer.MAX_VALUE when no such header exists; that
     * sentinel makes every currentTrackIndex > upNextHeaderIndex test in updateQueue false.
     */
    private int upNextHeaderIndex;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int type) {

        // view type 1 is a track row, anything else is a header
        if (type == 1) {

            View v = LayoutInflater.from(context).inflate(R.layout.list_item_queue_track, viewGroup, false);
            SimpleViewHolder holder = new SimpleViewHolder(v);
            return holder;

        } else {

            View v = LayoutInflater.from(context).inflate(R.layout.list_item_queue_header, viewGroup, false);
            HeaderViewHolder holder = new HeaderViewHolder(v);
            return holder;

        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Each item reports its own row type, so headers and tracks share one list and the bind
        // and click code cast items according to this value.
        return queueAdapterItems.get(position).getQueueUIType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {

            QueueAdapterItemHeader header = (QueueAdapterItemHeader) queueAdapterItems.get(position);
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.title.setText(header.getTitle());

        } else {

            final SimpleViewHolder trackHolder = (SimpleViewHolder) holder;
            final UserTrack userTrack = (UserTrack) queueAdapterItems.get(position);
            Track track = userTrack.getTrack();

            trackHolder.title.setText(track.getTitle());
            trackHolder.subtitle.setText(track.getArtist().getName());

            // Alphas are reset first because holders are recycled; a row dimmed for an earlier
            // track would otherwise stay dimmed.
            trackHolder.cover.setAlpha(1.0f);
            trackHolder.title.setAlpha(1.0f);
            trackHolder.subtitle.setAlpha(1.0f);

            if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                trackHolder.downloadStatus.setVisibility(View.VISIBLE);
            } else {

                // Only tracks that are not downloaded are dimmed, and only while offline; the
                // click listener below ignores the same tracks.
                if (eMusic.isOfflineMode()) {
                    //dim track image; disable item view(HolderView) click event
                    trackHolder.cover.setAlpha(0.5f);
                    trackHolder.title.setAlpha(0.5f);
                    trackHolder.subtitle.setAlpha(0.5f);
                }

                trackHolder.downloadStatus.setVisibility(View.GONE);
            }

            //handle album cover
            String coverUrl = track.getCoverUrl() != null ? track.getCoverUrl().concat("&width=").concat("300") : null;
            // The width is joined with '&', so a cover URL such as "...?id=7" is requested as
            // "...?id=7&width=300".
            if (coverUrl != null) {
                Glide
                        .with(context)
                        .asBitmap()
                        .load(coverUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // Returning false leaves failure handling to Glide.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                // The bitmap gets 16px rounded corners; returning true tells Glide
                                // the image is already set, so into() does not replace it with the
                                // square bitmap.
                                final RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                roundedBitmapDrawable.setCornerRadius(16.0f);

                                trackHolder.cover.setImageDrawable(roundedBitmapDrawable);

                                return true;
                            }
                        })
                        .into(trackHolder.cover);
            } else {
                // Clearing cancels any load still pending for this recycled view, so an earlier
                // track's cover cannot arrive after the image is emptied.
                Glide.with(context).clear(trackHolder.cover);
                trackHolder.cover.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return queueAdapterItems.size();
    }

    /**
     * Returns the list itself; edits made through it bypass the notify calls and
     * upNextHeaderIndex.
     */
    public ArrayList<QueueAdapterItem> getQueueAdapterItems() {
        return queueAdapterItems;
    }

    /**
     * queueItems is adopted and edited in place, so the caller's list changes too. For [A,B,C,D]
     * playing C: C is removed giving [A,B,D], "previous" goes to 0 giving [P,A,B,D] with
     * upNextHeaderIndex 3, then "up next" goes to 3 giving [P,A,B,U,D]. If the playing track is
     * absent nothing changes and no notify is sent.
     */
    public void setAdapterQueueItems(ArrayList<QueueAdapterItem> queueItems) {
        QueueAdapterItem currentTrack = mediaManager.getUserTrack();
        int currentTrackIndex = queueItems.indexOf(currentTrack);

        if (currentTrackIndex != -1) {
            queueAdapterItems = queueItems;
            queueAdapterItems.remove(currentTrackIndex);
            upNextHeaderIndex = currentTrackIndex;

            if (currentTrackIndex > 0) {
                QueueAdapterItem previousHeader = new QueueAdapterItemHeader(context.getString(R.string.previous));
                queueAdapterItems.add(0, previousHeader);
                upNextHeaderIndex++;
            }

            // queueItems is the same list as queueAdapterItems, so this size already reflects the
            // removal and any "previous" header. For [A,B,C] playing C the list is [P,A,B], 2 < 2
            // fails and no up-next header is added; for [A] playing A the list is empty and both
            // tests fail.
            if (currentTrackIndex < (queueItems.size() - 1)
                    || (currentTrackIndex == 0 && queueItems.size() > 0)) {
                QueueAdapterItem upNextHeader = new QueueAdapterItemHeader(context.getString(R.string.up_next));
                queueAdapterItems.add(upNextHeaderIndex, upNextHeader);

            } else {
                upNextHeaderIndex = Integer.MAX_VALUE;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * previousUserTrack takes the slot the new track leaves, which is how the track that stopped
     * playing rejoins the list. Nothing happens when newPlayingTrack is not in the list.
     */
    public void updateQueue(UserTrack newPlayingTrack, UserTrack previousUserTrack) {
        int currentTrackIndex = queueAdapterItems.indexOf(newPlayingTrack);

        if (currentTrackIndex != -1) {

            // The new track is in the up-next section. For [P,A,B,U,D,E] with header index 3,
            // playing D after C: the swap gives [P,A,B,D,U,E], D is replaced by C giving
            // [P,A,B,C,U,E], and the header index becomes 4.
            if (currentTrackIndex > upNextHeaderIndex) {

                // Playing the last track removes both it and the up-next header and puts C in the
                // header's slot, e.g. [P,A,B,U,D] becomes [P,A,B,C].
                if (currentTrackIndex == (queueAdapterItems.size() - 1)) {
                    queueAdapterItems.remove(currentTrackIndex);
                    notifyItemRemoved(currentTrackIndex);

                    queueAdapterItems.remove(upNextHeaderIndex);
                    notifyItemRemoved(upNextHeaderIndex);

                    queueAdapterItems.add(upNextHeaderIndex, previousUserTrack);
                    notifyItemInserted(upNextHeaderIndex);

                    upNextHeaderIndex = Integer.MAX_VALUE;

                } else {
                    Collections.swap(queueAdapterItems, upNextHeaderIndex, currentTrackIndex);
                    notifyItemMoved(upNextHeaderIndex, currentTrackIndex);

                    queueAdapterItems.remove(upNextHeaderIndex);
                    queueAdapterItems.add(upNextHeaderIndex, previousUserTrack);

                    notifyItemRangeChanged(upNextHeaderIndex, currentTrackIndex - upNextHeaderIndex);

                    upNextHeaderIndex = currentTrackIndex;
                }

                // When playback had started at the first track there was no previous section; e.g.
                // [U,B,C] playing B after A becomes [A,U,C] and then [P,A,U,C].
                if (getItemViewType(0) != 0) {

                    QueueAdapterItem previousHeader = new QueueAdapterItemHeader(context.getString(R.string.previous));
                    queueAdapterItems.add(0, previousHeader);
                    notifyItemInserted(0);

                    if (upNextHeaderIndex != Integer.MAX_VALUE) {
                        upNextHeaderIndex++;
                    }
                }

            } else if (currentTrackIndex == 1) {

                // Jumping back to the first previous track empties the previous section, so its
                // header at 0 goes. E.g. [P,A,B,U,D] playing A after C becomes [A,B,U,D], then the
                // swap and replace give [U,B,C,D], with the up-next header at 0.
                queueAdapterItems.remove(0);
                notifyItemRemoved(0);

                if (upNextHeaderIndex == Integer.MAX_VALUE) {

                    // No up-next header existed: [P,A,B] playing A after C becomes [U,A,B], then A
                    // is removed and C appended, giving [U,B,C].
                    queueAdapterItems.add(0, new QueueAdapterItemHeader(context.getString(R.string.up_next)));
                    notifyItemInserted(0);

                    queueAdapterItems.remove(currentTrackIndex);
                    queueAdapterItems.add(previousUserTrack);
                    notifyItemRangeChanged(0, queueAdapterItems.size());

                } else {
                    upNextHeaderIndex--;
                    currentTrackIndex--;

                    Collections.swap(queueAdapterItems, upNextHeaderIndex, currentTrackIndex);
                    notifyItemMoved(upNextHeaderIndex, currentTrackIndex);

                    queueAdapterItems.remove(upNextHeaderIndex);
                    queueAdapterItems.add(upNextHeaderIndex, previousUserTrack);

                    notifyItemRangeChanged(currentTrackIndex, upNextHeaderIndex - currentTrackIndex + 1);
                }

                upNextHeaderIndex = 0;

            } else {

                // A later previous track swaps with the up-next header, which is first added at
                // the end if missing. E.g. [P,A,B] playing B after C becomes [P,A,B,U], then
                // [P,A,U,C].
                if (upNextHeaderIndex == Integer.MAX_VALUE) {
                    QueueAdapterItem upNextHeader = new QueueAdapterItemHeader(context.getString(R.string.up_next));
                    queueAdapterItems.add(upNextHeader);

                    upNextHeaderIndex = queueAdapterItems.size() - 1;
                    notifyItemInserted(upNextHeaderIndex);
                }

                Collections.swap(queueAdapterItems, upNextHeaderIndex, currentTrackIndex);
                notifyItemMoved(upNextHeaderIndex, currentTrackIndex);

                queueAdapterItems.remove(upNextHeaderIndex);
                queueAdapterItems.add(upNextHeaderIndex, previousUserTrack);
                notifyItemRangeChanged(currentTrackIndex, upNextHeaderIndex - currentTrackIndex + 1);

                upNextHeaderIndex = currentTrackIndex;
            }
        }
    }

    public int getUpNextHeaderIndex() {
        return upNextHeaderIndex;
    }

    public void updateDownloadStatus(UserTrack track) {
        // indexOf matches by equals, so the passed instance replaces the stored entry at the same
        // position and only that row is rebound.
        int indexOfTrack = queueAdapterItems.indexOf(track);
        if (indexOfTrack != -1) {

            queueAdapterItems.remove(indexOfTrack);
            queueAdapterItems.add(indexOfTrack, track);
            notifyItemChanged(indexOfTrack);
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // walk back to the nearest header, falling back to 0
        int headerPosition = 0;
        // Stops at the first header at or before itemPosition; in [P,A,U,C] item 3 gives 2 and
        // item 1 gives 0.
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);

        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The item at headerPosition is cast to a header to fill the sticky header's title.
        QueueAdapterItem headerItem = queueAdapterItems.get(headerPosition);
        CustomFontTextView titleTextView = (CustomFontTextView) header.findViewById(R.id.title);
        titleTextView.setText(((QueueAdapterItemHeader) headerItem).getTitle());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItemViewType(itemPosition) == 0;

    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.list_item_queue_header;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public CustomFontTextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = (CustomFontTextView) view.findViewById(R.id.title);
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView title;
        CustomFontTextView subtitle;
        ImageView cover;
        ImageView downloadStatus;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            title = (CustomFontTextView) itemView.findViewById(R.id.title);
            subtitle = (CustomFontTextView) itemView.findViewById(R.id.subtitle);
            downloadStatus = (ImageView) itemView.findViewById(R.id.download_status);
            cover = (ImageView) itemView.findViewById(R.id.cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION for a holder whose item was removed
                    // or is not yet laid out; such clicks are ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    UserTrack userTrack = (UserTrack) queueAdapterItems.get(adapterPosition);

                    // Offline, only downloaded tracks respond. The track is found in
                    // MediaManager's queue rather than by adapter position, since the adapter list
                    // holds headers and omits the playing track.
                    if (!eMusic.isOfflineMode() || userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED) {

                        int userTrackPositionInQueue = mediaManager.getUserTrackQueue().indexOf(userTrack);

                        mediaManager.playUserTracks(mediaManager.getUserTrackQueue(), userTrackPositionInQueue);

                        googleAnalyticsReporter.reportClickEvent("Playback", "Q Playback", "Q Track Playback");
                    }
                }
            });
        }
    }
}
