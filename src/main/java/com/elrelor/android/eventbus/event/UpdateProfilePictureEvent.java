package com.elrelor.android.eventbus.event;

import android.net.Uri;

/**
 * Notification to update the user's profile picture.
 */
public class UpdateProfilePictureEvent {

    /**
     * Public and mutable, so any subscriber can replace the URI that others read.
     */
    public Uri pictureUri;

    /**
     * Creates the event with a given URI.
     * @param pictureUri URI of the new profile picture
     */
    public UpdateProfilePictureEvent(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }
}
