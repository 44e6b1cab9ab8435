/*
 * Persists a playback queue in the queue table: the playlist it came from, a queue index and a
 * position in milliseconds. The playlist is kept as Gson JSON text in one column. The queued
 * tracks live in separate QueueUserTrack rows that point back at this queue and are read in
 * positionInQueue order. The playlist and each track are decoded afresh on every read, so edits to
 * returned objects are kept only after the matching setter is called again.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@Table(name = "queue")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Queue extends BaseModel {
    private static final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Playlist stored as JSON text instead of a foreign key, so deleting the playlist row does not
     * touch this queue.
     */
    @Column
    private String playlist;

    @Column
    private int positionInQueue;

    @Column
    private int positionInMilliseconds;

    /**
     * Never returns null. Tracks whose stored JSON cannot be decoded are skipped because
     * getUserTrack returns null for them. The result order follows positionInQueue ascending.
     */
    public ArrayList<UserTrack> getUserTrackList() {
        List<QueueUserTrack> queueUserTrackList = getMany(QueueUserTrack.class, "queue", "positionInQueue asc");
        if (queueUserTrackList == null || queueUserTrackList.isEmpty()) {
            return new ArrayList<UserTrack>();
        }

        ArrayList<UserTrack> userTrackList = new ArrayList<UserTrack>();
        for (QueueUserTrack queueUserTrack : queueUserTrackList) {
            UserTrack userTrack = queueUserTrack.getUserTrack();
            if (userTrack != null) {
                userTrackList.add(userTrack);
            }
        }

        return userTrackList;
    }

    /**
     * Unlike getUserTrackList, passes getMany's result through unchecked.
     */
    public List<QueueUserTrack> getQueueUserTrackList() {
        return getMany(QueueUserTrack.class, "queue", "positionInQueue asc");
    }

    /**
     * A null column gives null. Otherwise a new Playlist is parsed from the JSON; unlike
     * QueueUserTrack, a Gson parse error is not caught here.
     */
    public Playlist getPlaylist() {
        if (playlist == null) {
            return null;
        }
        return gson.fromJson(playlist, Playlist.class);
    }

    public void setPlaylist(Playlist playlist) {
        if (playlist == null) {
            this.playlist = null;
        } else {
            this.playlist = gson.toJson(playlist);
        }
    }

    public int getPositionInQueue() {
        return positionInQueue;
    }

    public void setPositionInQueue(int positionInQueue) {
        this.positionInQueue = positionInQueue;
    }

    public int getPositionInMilliseconds() {
        return positionInMilliseconds;
    }

    public void setPositionInMilliseconds(int positionInMilliseconds) {
        this.positionInMilliseconds = positionInMilliseconds;
    }
}
