/*
 * Join row linking a Queue to one UserTrack at a given position in that queue. The track is stored
 * as Gson JSON text in a column; only @Expose fields are kept. A track that fails to decode reads
 * as null instead of throwing.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

@Table(name = "queue_user_track")
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueueUserTrack extends BaseModel {
    @Column
    private Queue queue;

    @Column
    private int positionInQueue;

    @Column
    private String userTrack;

    private static final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).excludeFieldsWithoutExposeAnnotation().create();

    /**
     * ActiveAndroid needs a no-argument constructor to build rows when loading them.
     */
    public QueueUserTrack() {

    }

    public String serializeUserTrack(UserTrack userTrack) {
        return gson.toJson(userTrack);
    }

    /**
     * Any exception while parsing is printed and becomes null, which lets Queue.getUserTrackList
     * skip bad rows.
     */
    public UserTrack deserializeUserTrack(String userTrack) {
        try {
            return gson.fromJson(userTrack, UserTrack.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the track at construction, so later changes to the passed UserTrack are not
     * stored unless setUserTrack is called.
     */
    public QueueUserTrack(int positionInQueue, UserTrack userTrack, Queue queue) {
        this.positionInQueue = positionInQueue;
        this.userTrack = serializeUserTrack(userTrack);
        this.queue = queue;
    }

    public int getPositionInQueue() {
        return positionInQueue;
    }

    public void setPositionInQueue(int positionInQueue) {
        this.positionInQueue = positionInQueue;
    }

    /**
     * Decodes a new object on each call; edits to it are kept only through setUserTrack.
     */
    public UserTrack getUserTrack() {
        return deserializeUserTrack(userTrack);
    }

    public void setUserTrack(UserTrack userTrack) {
        this.userTrack = serializeUserTrack(userTrack);
    }

    public Queue getQueue() {
        return queue;
    }

    public void setQueue(Queue queue) {
        this.queue = queue;
    }
}
