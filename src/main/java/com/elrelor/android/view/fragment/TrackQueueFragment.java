/*
 * Shows a track's cover image inside a card, clipped to the card's outline on Lollipop and newer,
 * and loads the cover through Glide when a track is set.
 */
package com.elrelor.android.view.fragment;

import android.os.Build;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrelor.android.persistence.model.Track;

public class TrackQueueFragment extends BaseFragment {

    ImageView cover;
    ImageButton trackList;
    RelativeLayout card;

    Track track;

    @Override
    public void afterViewsInjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists only from API 21, so older devices show the card without
            // clipping.
            card.setClipToOutline(true);

        }
        if (track != null) {
            // Appends "&width=300" directly to the cover URL, so that only becomes a query
            // parameter if the URL already has a query part.
            Glide.with(getActivity().getApplicationContext())
                    .load(track.getCoverUrl().concat("&width=").concat("300"))
                    .into(cover);
        }
    }

    void onClickTrackList() {
    }
}
