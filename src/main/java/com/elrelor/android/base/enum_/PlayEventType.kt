/*
 * Names the three kinds of content a play event can start.
 */
package com.elrelor.android.base.enum_

enum class PlayEventType {
    PLAY_TRACK, PLAY_RELEASE, PLAY_PLAYLIST
}
