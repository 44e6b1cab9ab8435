/*
 * Watches for content changes and, on each one, reads the music stream's volume through
 * AudioManager and compares it with the last volume it saw. It posts an AudioVolumeChangedEvent on
 * RxBus only when that volume really differs, so notifications that leave the volume unchanged are
 * dropped.
 */
package com.elrelor.android.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AudioVolumeChangedEvent;

public class AudioVolumeContentObserver extends ContentObserver {

    /**
     * The last music-stream volume seen; it stays 0 if AudioManager was unavailable in the
     * constructor.
     */
    private int previousVolume;
    private Context context;

    public AudioVolumeContentObserver(Context c, Handler handler) {
        super(handler);
        context = c;

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Seeds the baseline so that the first onChange reports only a real change.
        if (audio != null)
            previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            // For example, previous 7 and current 5 give a delta of 2, so the baseline becomes 5
            // and one event is posted.
            int delta = previousVolume-currentVolume;

            if (delta != 0) {
                previousVolume = currentVolume;
                RxBus.post(new AudioVolumeChangedEvent());
            }
        }
    }
}
