/*
 * Gathers the locally stored play statistics for playlists, releases and tracks and turns each row
 * into one PlayEvent carrying its last-played time, code and play count. All events go to the
 * server in a single report. Each row's count is recorded while the list is built, and the DAO
 * receives those counts for removal only when the response status is SUCCESS.
 */
package com.elrelor.android.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.elrelor.android.base.enum_.PlayEventType
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.newarchitecture.UserControllerKt
import com.elrelor.android.newarchitecture.data.PlayEvent
import com.elrelor.android.persistence.LibraryDAO_
import com.elrelor.android.persistence.model.BaseModel
import com.elrelor.android.persistence.model.PlaylistLocalStatistics
import com.elrelor.android.persistence.model.UserReleaseLocalStatistics
import com.elrelor.android.persistence.model.UserTrackLocalStatistics

class PlayStatisticsWorker(val context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {
    override fun doWork(): Result {
        // The same DAO instance reads all three tables and is later used in the callback to remove
        // the reported counts.
        val libraryDAO = LibraryDAO_.getInstance_(context)
        val playEventList = arrayListOf<PlayEvent>()
        // Each row's count as reported, so that only those plays are taken off on success.
        val reportedPlayCounts = HashMap<BaseModel, Int>()
        for (playlisStat in libraryDAO.getAll(PlaylistLocalStatistics::class.java)) {
            // The is check skips rows of any other type and smart-casts the row so its typed
            // fields can be read; the release and track loops below follow the same pattern.
            if (playlisStat is PlaylistLocalStatistics) {
                reportedPlayCounts[playlisStat] = playlisStat.playCount
                // One event stands for all of a row's plays. For example, a playlist played 3
                // times yields a single PLAY_PLAYLIST event with count 3, not three events.
                playEventList.add(
                    PlayEvent(
                        playlisStat.lastPlayedDate.time,
                        PlayEventType.PLAY_PLAYLIST,
                        playlisStat.playlist.code,
                        playlisStat.playCount
                    )
                )
            }
        }

        for (userReleaseLoc in libraryDAO.getAll(UserReleaseLocalStatistics::class.java)) {
            if (userReleaseLoc is UserReleaseLocalStatistics) {
                reportedPlayCounts[userReleaseLoc] = userReleaseLoc.playCount
                playEventList.add(
                    PlayEvent(
                        userReleaseLoc.lastPlayedDate.time,
                        PlayEventType.PLAY_RELEASE,
                        userReleaseLoc.release.code,
                        userReleaseLoc.playCount
                    )
                )
            }
        }

        for (trackReleaseLoc in libraryDAO.getAll(UserTrackLocalStatistics::class.java)) {
            if (trackReleaseLoc is UserTrackLocalStatistics) {
                reportedPlayCounts[trackReleaseLoc] = trackReleaseLoc.playCount
                playEventList.add(
                    PlayEvent(
                        trackReleaseLoc.lastPlayedDate.time,
                        PlayEventType.PLAY_TRACK,
                        trackReleaseLoc.userTrack.code,
                        trackReleaseLoc.playCount
                    )
                )
            }
        }

        // When all three tables are empty, no request is made.
        if (playEventList.size > 0) {
            // The reported plays are taken off only once the server has accepted the report
            UserControllerKt(context).reportPlayEventList(playEventList).subscribe({
                if (it.responseStatus == ResponseStatus.SUCCESS) {
                    // Any other status, or an error, leaves every row untouched, so the same plays
                    // are sent again the next time this worker runs.
                    libraryDAO.removeReportedLocalStatistics(reportedPlayCounts)
                }
            }, {
                // Errors are only printed and do not change the result returned below.
                it.printStackTrace()
            })
        }
        // Success is returned whatever the report's outcome, so WorkManager does not retry this
        // work.
        return Result.success()
    }
}
