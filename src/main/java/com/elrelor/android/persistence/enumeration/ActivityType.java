/*
 * Names two kinds of activity: an app launch and a playback.
 */
package com.elrelor.android.persistence.enumeration;

public enum ActivityType {
    APP_LAUNCHED,
    PLAYBACK
}
