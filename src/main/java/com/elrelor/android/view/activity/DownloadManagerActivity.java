/*
 * Shows the user's tracks whose download status is DOWNLOADING and keeps that list current while
 * downloads run. After the views are set up, the activity subscribes to the event bus, configures
 * the adapter and the list, and then loads the tracks from the library store once. Later progress
 * events either update a row's progress or drop the row once its download has finished or been
 * canceled. The bus subscription and the background work tagged with BACKGROUND_TAG are released
 * in onDestroy.
 */
package com.elrelor.android.view.activity;

import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.UserController;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class DownloadManagerActivity extends BaseActivityWithMiniPlayer {

    /**
     * Tag of the background tasks that onDestroy cancels, with interruption, so none of them
     * outlive the screen.
     */
    private final static String BACKGROUND_TAG = "download_manager_load_tracks";

    UserController userController;

    LibraryDAO libraryDAO;

    TrackAdapter trackAdapter;

    RecyclerView list;

    String downloading;

    /**
     * Kept so that progress updates can find a track's row in the list.
     */
    private LinearLayoutManager trackListLayoutManager;
    private Disposable disposable;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Listen only for download progress events on the bus
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(DownloadProgressEvent.class)).subscribe(o -> {
                    // The filter compares exact classes, so subclasses of DownloadProgressEvent
                    // never reach this handler.
                    if (o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) o);
                    }
                });

        getSupportActionBar().setTitle(downloading);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        trackAdapter.setDummy(false);
        trackAdapter.setShowNumber(false);
        trackAdapter.setRoundedCover(true);
        trackAdapter.setShowMore(false);
        trackAdapter.setPlayingOrSamplingDisabled(true);
        trackAdapter.setFragmentManager(getSupportFragmentManager());

        list.addItemDecoration(new DividerItemDecoration(this, 1));
        list.setLayoutManager(trackListLayoutManager = new LinearLayoutManager(this));
        list.setAdapter(trackAdapter);
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on every start so the adapter uses the media manager's current download
        // manager.
        trackAdapter.setTrackDownloadManager(mediaManager.getTrackDownloadManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        BackgroundExecutor.cancelAll(BACKGROUND_TAG, true);
    }

    void loadData() {
        if (isBeyingDiscarded()) {
            return;
        }

        // Only tracks still marked DOWNLOADING are listed, and an empty result leaves the list
        // empty.
        List<BaseModel> downloadingTracks = libraryDAO.getAll(UserTrack.class, "downloadStatus", DownloadStatus.DOWNLOADING);
        updateUi(downloadingTracks);
    }

    void updateUi(final List<BaseModel> userReleaseList) {
        if (isBeyingDiscarded()) {
            return;
        }

        trackAdapter
                .setUserTrackList(userReleaseList);
        trackAdapter.notifyDataSetChanged();
    }

    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        UserTrack userTrack = event.getUserTrack();

        // A track that has finished or been canceled leaves the list, while any other event
        // updates its progress in place.
        if (!event.getUserTrack().isDownloadFinished() && !event.getUserTrack().isDownloadCanceled()) {
            trackAdapter.updateTrackDownloadProgress(userTrack, event, trackListLayoutManager);
        } else {
            trackAdapter.removeUserTrack(event.getUserTrack());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
