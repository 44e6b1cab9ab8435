/*
 * Describes a purchase of either a whole release or a single track, with the type field saying
 * which one applies.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

public class PurchaseStartedEvent {
    public enum Type {
        RELEASE, TRACK
    }

    private Release release;
    private Track track;
    private Type type;

    public PurchaseStartedEvent(Release release) {
        // A release purchase needs no track, so this passes null and RELEASE; a TRACK purchase
        // goes through the three-argument constructor.
        this(release, null, Type.RELEASE);
    }

    public PurchaseStartedEvent(Release release, Track track, Type type) {
        this.release = release;
        this.track = track;
        this.type = type;
    }

    public Release getRelease() {
        return release;
    }

    public Track getTrack() {
        return track;
    }

    public Type getType() {
        return type;
    }
}
