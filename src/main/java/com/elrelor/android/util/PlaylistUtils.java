/*
 * Brings offline-available playlists in line with the server and queues newly added tracks for
 * download. syncPlaylists binds the download service, and when the binder arrives the connection
 * stores the service and calls startSyncing. startSyncing asks the server which local offline
 * playlists changed since the last sync, updates or deletes them, reconciles their track lists and
 * hands new tracks to the download service. The service connection and download manager are fields
 * shared between these steps, and startSyncing unbinds the connection at its end.
 */
package com.elrelor.android.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.elrelor.android.controller.SyncController;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.Status;
import com.elrelor.android.controller.model.ChangedUserPlaylist;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserPlaylistTrackListRequest;
import com.elrelor.android.controller.request.SyncPlaylistChangeListRequest;
import com.elrelor.android.controller.response.GetUserPlaylistTrackListResponse;
import com.elrelor.android.controller.response.SyncPlaylistChangeListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.download.TrackDownloadManager_;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserTrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaylistUtils {

    private ServiceConnection downloaderServiceConnection;

    eMusic eMusic;

    LibraryUtils libraryUtils;

    SyncController syncController;

    LibraryDAO libraryDAO;

    UserPlaylistController userPlaylistController;

    /**
     * Set only in onServiceConnected, so the download-queue step in startSyncing depends on
     * startSyncing being reached through the binding made by syncPlaylists.
     */
    private TrackDownloadManager trackDownloadManager;

    public void syncPlaylists() {
        downloaderServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected( ComponentName name, IBinder service ) {
                //get a reference to our service binder
                TrackDownloadManager.LocalBinder trackDownloaderBinder = (TrackDownloadManager.LocalBinder) service;

                //get a reference to our service through the Binder
                trackDownloadManager = trackDownloaderBinder.getService();
                startSyncing();
            }

            @Override
            public void onServiceDisconnected( ComponentName name ) {
                // Clearing both fields on disconnect keeps startSyncing from unbinding or queueing
                // through a service that is gone.
                downloaderServiceConnection = null;
                trackDownloadManager = null;
            }
        };
        Intent downloaderServiceIntent = TrackDownloadManager_.intent( eMusic ).get();
        // BIND_AUTO_CREATE starts the download service if it is not running; startSyncing is not
        // called until the binding completes.
        eMusic.bindService( downloaderServiceIntent, downloaderServiceConnection, Context.BIND_AUTO_CREATE );
    }

    public void startSyncing() {

        // Only playlists marked available offline take part; with none, no request is sent and the
        // method goes straight to unbinding.
        List<Playlist> userPlaylists = libraryDAO.getAll( Playlist.class, "isAvailableOffline", true );

        SharedPreferences prefs = eMusic.getSharedPreferences( "com.elrelor.PREFERENCES", Context.MODE_PRIVATE );

        if ( userPlaylists != null && userPlaylists.size() > 0 ) {

            ArrayList<Long> localUserPlaylistIdList = new ArrayList<>();

            for ( Playlist playlist : userPlaylists ) {
                localUserPlaylistIdList.add( playlist.getCode() );
            }

            Pagination pagination = new Pagination();
            pagination.setPageNumber( 1 );
            // A single page of up to 999 entries is requested, so any changes beyond that count
            // are not fetched.
            pagination.setPageSize( 999 );

            // With no saved sync time the default is one day before now (86,400,000 ms), and the
            // next line subtracts another day, so a first sync asks for changes from about two
            // days back; a saved time T yields T minus one day, giving a day of overlap.
            long lastTimeSyncedMillis = prefs.getLong( "com.elrelor.PREFERENCE_LAST_PLAYLIST_SYNC",
                    System.currentTimeMillis() - (1000 * 60 * 60 * 24) ); //1000milliseconds * 60 (1 minute) * 60 ( 1 hr) * 24 ( 1 day )

            // A stored value of zero or less sends a null date instead of a cut-off.
            Date lastTimeSyncedDate = lastTimeSyncedMillis > 0 ? new Date( lastTimeSyncedMillis - (1000 * 60 * 60 * 24) ) : null;

            SyncPlaylistChangeListRequest syncPlaylistChangeListRequest = new SyncPlaylistChangeListRequest( localUserPlaylistIdList,
                    pagination, lastTimeSyncedDate, null );

            SyncPlaylistChangeListResponse syncPlaylistChangeListResponse = syncController.getSyncPlaylistChangeListResponse(
                    syncPlaylistChangeListRequest );

            if ( syncPlaylistChangeListResponse != null
                    && syncPlaylistChangeListResponse.getResponseStatus() == ResponseStatus.SUCCESS ) {

                // Each changed playlist is matched to the local playlist whose code equals its id.
                for ( ChangedUserPlaylist changedUserPlaylist : syncPlaylistChangeListResponse.getChangedUserPlaylistList() ) {
                    Playlist userPlaylist = libraryDAO.get( Playlist.class, "code", changedUserPlaylist.getId() );
                    // ACTIVE playlists get their metadata refreshed and their track list
                    // reconciled; DELETED ones lose their tracks and then the playlist itself; any
                    // other status is left alone.
                    if ( changedUserPlaylist.getStatus() == Status.ACTIVE ) {
                        userPlaylist.setDurationInSeconds( (int) changedUserPlaylist.getDurationInSeconds() );
                        userPlaylist.setTrackCount( changedUserPlaylist.getTrackCount() );
                        userPlaylist.setName( changedUserPlaylist.getName() );
                        userPlaylist.save();

                        pagination = new Pagination();
                        pagination.setPageNumber( 1 );
                        pagination.setPageSize( 999 );

                        GetUserPlaylistTrackListRequest getUserPlaylistTrackListRequest = new GetUserPlaylistTrackListRequest();
                        getUserPlaylistTrackListRequest.setUserPlaylistId( changedUserPlaylist.getId() );
                        getUserPlaylistTrackListRequest.setPagination( pagination );

                        GetUserPlaylistTrackListResponse getUserPlaylistTrackListResponse = (GetUserPlaylistTrackListResponse) userPlaylistController
                                .getUserPlaylistTrackList( getUserPlaylistTrackListRequest );

                        if ( getUserPlaylistTrackListResponse != null
                                && getUserPlaylistTrackListResponse.getResponseStatus() == ResponseStatus.SUCCESS ) {

                            List<UserPlaylistTrack> addedList = getUserPlaylistTrackListResponse.getUserPlaylistTrackList();

                            // Local tracks also in the server list are removed from addedList and
                            // kept, and the rest are deleted, so afterwards addedList holds only
                            // tracks new to this playlist. Example: local A, B, C against server
                            // B, C, D deletes A and leaves D to add. Matching uses
                            // UserPlaylistTrack.equals through contains and remove.
                            for ( UserPlaylistTrack localPlaylistTrack : userPlaylist.userPlaylistTracks() ) {
                                if ( addedList.contains( localPlaylistTrack ) ) {
                                    addedList.remove( localPlaylistTrack );
                                } else {
                                    localPlaylistTrack.delete();
                                }
                            }

                            if ( addedList.size() > 0 ) {

                                List<UserTrack> userTrackList = new ArrayList<>();

                                for ( UserPlaylistTrack userPlaylistTrack : addedList ) {
                                    // New entries are linked to the local playlist before saving,
                                    // and their user tracks are collected for download.
                                    userPlaylistTrack.setPlaylist( userPlaylist );
                                    userPlaylistTrack.save();
                                    userTrackList.add( userPlaylistTrack.getUserTrack() );
                                }
                                // Downloads are queued only above API 29 or when
                                // write-external-storage permission is granted; otherwise the new
                                // tracks are saved but not downloaded.
                                if ( android.os.Build.VERSION.SDK_INT > 29 || (ContextCompat.checkSelfPermission( eMusic.getApplicationContext(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) ) {

                                    trackDownloadManager.addTracksToDownloadQueue( userTrackList, addedList );
                                }
                            }
                        }
                    } else if ( changedUserPlaylist.getStatus() == Status.DELETED ) {
                        // The playlist's tracks are removed before the playlist itself.
                        for ( UserPlaylistTrack userPlaylistTrack : userPlaylist.userPlaylistTracks() ) {
                            userPlaylistTrack.delete();
                        }
                        userPlaylist.delete();
                    }
                }

                // The sync time advances only after a successful change-list response, so a failed
                // request is retried from the same point next time.
                prefs.edit().putLong( "com.elrelor.PREFERENCE_LAST_PLAYLIST_SYNC", System.currentTimeMillis() ).apply();
            }
        }
        // Unbinding happens whether or not the sync succeeded; a failure to unbind is printed and
        // ignored.
        if ( downloaderServiceConnection != null ) {
            try {
                eMusic.unbindService( downloaderServiceConnection );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }
}
