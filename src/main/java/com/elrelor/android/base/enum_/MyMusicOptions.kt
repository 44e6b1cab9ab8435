/*
 * Lists the entries of a music library menu, each pairing a label string resource with its icon
 * drawable.
 */
package com.elrelor.android.base.enum_

import com.elrelor.android.R

/**
 * Declaration order fixes each entry's ordinal and its place in values().
 */
enum class MyMusicOptions(val nameResourceId: Int, val iconResourceId: Int) {
    ALBUMS(R.string.albums, R.drawable.ic_album_32_px_blk),
    TRACKS(R.string.tracks, R.drawable.ic_track_32_px_blk),
    ARTISTS(R.string.artists, R.drawable.ic_artist_32_px_blk),
    PLAYLISTS(R.string.playlists, R.drawable.ic_playlist_32_px_blk),
    COLLECTIBLES(R.string.collectibles, R.drawable.ic_collectibles_32_px_blk),
    DOWNLOAD_QUEUE(R.string.download_queue, R.drawable.ic_download_lg_blk)
}
