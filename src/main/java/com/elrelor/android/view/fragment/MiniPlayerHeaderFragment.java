/*
 * Drives a compact playback header that shows the current track's title, artist, rounded cover and
 * progress, and swaps between a loading spinner and the play/pause, next and previous controls as
 * the player state changes. While started, it is registered as a state and metadata listener on
 * the media manager's song player, and it unregisters in onStop. Button handlers forward to the
 * media manager, and a tap on the header posts a visibility event carrying false to the event bus.
 * The title and cover come from the track field, which updateMiniPlayerMetadata reads on each
 * start, while progress callbacks overwrite the bar's maximum and position.
 */
package com.elrelor.android.view.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;

public class MiniPlayerHeaderFragment extends BaseFragment implements SongPlayer.SongPlayerStateListener, SongPlayer.SongPlayerMetadataListener {

    /**
     * View fields stay null until the views are bound after view creation, and they are cleared
     * again when the view is destroyed, which is why the callbacks check isFragmentBeyingDiscarded
     * and catch exceptions.
     */
    MediaManager mediaManager;
    ImageView coverMp;
    TextView titleMp;
    TextView subtitleMp;
    ProgressBar progressMp;
    ProgressBar loading;
    ImageButton playPauseMp;
    LinearLayout controls;
    ImageButton nextMp, previousMp;
    /**
     * Track whose title, artist and cover are shown; it is only read, in updateMiniPlayerMetadata.
     */
    Track track;
    RelativeLayout playerHeader;

    @Override
    public void afterViewsInjection() {
        playerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the header posts a panel visibility event carrying false
                // through the event bus rather than acting on the panel directly.
                RxBus.post(new PlayerPanelVisibilityEvent(false));
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The song player may be null, and then registration is skipped, but the header is still
        // filled from the manager below.
        SongPlayer songPlayer = mediaManager.getSongPlayer();

        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
        }
        // The current track and state are pulled now, so the header matches the player as soon as
        // it starts and does not wait for the next callback.
        updateMiniPlayerMetadata();
        updatePlaybackState(mediaManager.getState());
    }


    @Override
    public void onStop() {
        super.onStop();
        SongPlayer songPlayer = mediaManager.getSongPlayer();

        if (songPlayer != null) {
            // This mirrors the registration in onStart, so a stopped fragment receives no state or
            // progress calls that would touch its views.
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }

    @Override
    public void updateTrackMetadata(Track track, UserTrack userTrack) {

    }

    @Override
    public void updatePlaybackState(SongPlayer.State playbackState) {
        try {
            if (!isFragmentBeyingDiscarded()) {
                if (playbackState == SongPlayer.State.PLAYING) {
                    loading.setVisibility(View.GONE);
                    controls.setVisibility(View.VISIBLE);
                    // While playing, the button shows the pause icon.
                    playPauseMp.setImageResource(R.drawable.ic_mini_pause_red);
                } else if (playbackState == SongPlayer.State.PAUSED || playbackState == SongPlayer.State.STOPPED || playbackState == SongPlayer.State.FINISHED || playbackState == SongPlayer.State.PREPARED) {
                    loading.setVisibility(View.GONE);
                    controls.setVisibility(View.VISIBLE);
                    // Every settled state that is not playing shows the play icon, so the button
                    // offers to resume.
                    playPauseMp.setImageResource(R.drawable.ic_mini_play_drk);
                    if (playbackState == SongPlayer.State.STOPPED || playbackState == SongPlayer.State.FINISHED) {
                        // Only STOPPED and FINISHED rewind the bar to zero, while PAUSED and
                        // PREPARED keep the last position.
                        progressMp.setProgress(0);
                        loading.setVisibility(View.GONE);
                        controls.setVisibility(View.VISIBLE);
                    }
                } else if (playbackState == SongPlayer.State.INITIALIZING || playbackState == SongPlayer.State.BUFFERING) {
                    // While initializing or buffering, the spinner replaces the controls; any
                    // state not named in these branches leaves the views as they were.
                    loading.setVisibility(View.VISIBLE);
                    controls.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Exceptions, such as one from a view reference that has already been cleared, are
            // printed and not passed back to the player.
            e.printStackTrace();
        }
    }

    @Override
    public void updateTrackProgress(Track track, long msec, long totalLength) {

        try {
            if (!isFragmentBeyingDiscarded()) {
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max. Both values are cast to int, so for example 30000 of 180000 ms
                // fills one sixth of the bar.
                progressMp.setMax((int) totalLength);
                progressMp.setProgress((int) msec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onClickPlayPauseMiniPlayer() {
        mediaManager.playPause();
    }

    void onClickNextMiniPlayer() {
        mediaManager.nextTrack();
    }

    void onClickPreviousMiniPlayer() {
        mediaManager.previousTrack();
    }

    private void updateMiniPlayerMetadata() {
        if (track != null) {
            titleMp.setText(track.getTitle());
            subtitleMp.setText(track.getArtist().getName());

            final int SIZE = 300;
            // The width is appended as a query parameter, so a URL ending in ?id=5 becomes
            // ?id=5&width=300; this relies on the URL already having a query string. A null cover
            // URL stays null.
            String coverUrl = track.getCoverUrl() != null ? track.getCoverUrl().concat("&width=").concat(String.valueOf(SIZE)) : null;

            // The load is tied to the application context rather than to the fragment, so the
            // ready callback checks isFragmentBeyingDiscarded before it touches views.
            Glide.with(getActivity().getApplicationContext()).asBitmap().listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide apply its normal failure handling to the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (!isFragmentBeyingDiscarded()) {
                        // The bitmap is wrapped in a drawable with corners rounded to 8 pixels.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        coverMp.setImageDrawable(circularBitmapDrawable);
                    }
                    // Returning true tells Glide the resource was handled, so it does not put the
                    // plain bitmap over the rounded drawable.
                    return true;
                }
            }).load(coverUrl).into(coverMp);

            // The bar is seeded from the manager so that it is right before the first progress
            // callback arrives.
            progressMp.setMax((int) mediaManager.getCurrentDuration());
            progressMp.setProgress((int) mediaManager.getCurrentProgress());
        }
    }
}
