package com.elrelor.android;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the host (Host): the device's audio output. Robolectric's AudioTrack takes every write
 * at once and counts it as played; this one, as a device's does, takes no more than its buffer
 * holds, and plays it out only while started, in real time on the clock the app runs by
 * (SystemClock), so a player fills the buffer, starts, and plays at the audio's own pace.
 */
@Implements(AudioTrack.class)
public class HostAudioTrack extends ShadowAudioTrack {

    /** Bytes of audio the app has handed to the speaker since the host started. */
    public static final AtomicLong played = new AtomicLong();

    @RealObject
    private AudioTrack track;

    private long written;
    private long playedFrames;
    private boolean playing;
    private long since;

    /** Plays out what the time since the last look allows. */
    private synchronized void update() {
        long now = SystemClock.uptimeMillis();
        if (playing) {
            playedFrames = Math.min(written, playedFrames + (now - since) * track.getSampleRate() / 1000);
        }
        since = now;
    }

    private int frameSize() {
        int encoding = track.getAudioFormat();
        int sample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : encoding == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        return track.getChannelCount() * sample;
    }

    /** How many of the given bytes the buffer takes now (whole frames). */
    private synchronized int take(int bytes) {
        update();
        long free = (track.getBufferSizeInFrames() - (written - playedFrames)) * frameSize();
        int taken = (int) Math.max(0, Math.min(bytes, free)) / frameSize() * frameSize();
        written += taken / frameSize();
        played.addAndGet(taken);
        return taken;
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] audio, int offset, int size, int format, boolean blocking) {
        int taken = take(size);
        return taken == 0 ? 0 : super.native_write_byte(audio, offset, taken, format, blocking);
    }

    @Implementation(minSdk = 29)
    @Override
    protected int native_write_native_bytes(ByteBuffer audio, int position, int size, int format, boolean blocking) {
        int taken = take(size);
        return taken == 0 ? 0 : super.native_write_native_bytes(audio, position, taken, format, blocking);
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        update();
        return (int) playedFrames;
    }

    @Implementation
    protected synchronized void native_start() {
        update();
        playing = true;
    }

    @Implementation
    protected synchronized void native_pause() {
        update();
        playing = false;
    }

    @Implementation
    @Override
    protected synchronized void flush() {
        super.flush();
        written = 0;
        playedFrames = 0;
    }
}
