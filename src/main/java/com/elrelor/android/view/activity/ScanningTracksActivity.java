/*
 * Shows a rotating progress image while MediaScanner counts the tracks on the device, then moves
 * on depending on the count. onCreate subscribes to MediaScannerCountEvent on RxBus.
 * afterViewsInjection then starts the count unless an upload is running, records when it began and
 * starts the animation. onMediaScannerCountEvent keeps the screen up until about 2000 ms after
 * that start. It then opens MainActivity or UploadScannedTracksActivity if tracks were found, or
 * shows a no-files snackbar that closes the screen. The cancelled flag, set by onCancel and
 * onDestroy, keeps these steps from running late.
 */
package com.elrelor.android.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.MediaScannerCountEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

public class ScanningTracksActivity
    extends BaseActivity {

    private Animation rotatingAnim;
    @ViewById (R.id.custom_progress)
    ImageView customProgress;

    /**
     * When true, found tracks lead to MainActivity with its upload dialog; when false, to
     * UploadScannedTracksActivity.
     */
    @Extra
    boolean showMainActivity;

    /**
     * Checked both when the count event arrives and again when the delayed step runs, because the
     * screen can close in between.
     */
    private boolean cancelled;

    @Bean
    MediaScanner mediaScanner;

    @StringRes(R.string.no_files_found)
    String noFilesFound;

    /**
     * Start of the count in milliseconds. It stays 0 when no count was started, so any event that
     * arrives is handled without delay.
     */
    private long scanStartedAt;

    /**
     * Bus subscription, disposed in onDestroy so events stop reaching a destroyed activity.
     */
    private Disposable disposable;

    /**
     * Timer for the 3-second auto-close of the no-files snackbar; cancelled in onDestroy.
     */
    private Timer hideTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed in onCreate, which the subclass runs before setContentView triggers
        // afterViewsInjection, so the listener exists before getCount is called. The filter
        // compares exact classes, so subclasses of MediaScannerCountEvent are not delivered.
        disposable = RxBus.getSubject()
            .filter(event -> event.getClass().equals(MediaScannerCountEvent.class))
            .subscribe(event -> {
                if(event instanceof MediaScannerCountEvent) {
                    onMediaScannerCountEvent((MediaScannerCountEvent) event);
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Freemium Intro / Scanning for Tracks");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a pending delayed step from opening another screen after this one is gone.
        cancelled = true;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @AfterViews
    @Override
    void afterViewsInjection(){
        super.afterViewsInjection();

        // Remove the status bar
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // While an upload is running, no count is requested, scanStartedAt stays 0 and
        // rotatingAnim stays null; the null check in the delayed step allows for this.
        if(!mediaScanner.isUploading()) {
            scanStartedAt = System.currentTimeMillis();
            mediaScanner.getCount();

            // Custom progress
            rotatingAnim = AnimationUtils.loadAnimation(ScanningTracksActivity.this, R.anim.rotating);
            // One turn every 2000 ms, the same span as the minimum time on screen enforced in
            // onMediaScannerCountEvent.
            rotatingAnim.setDuration(2000);
            customProgress.startAnimation(rotatingAnim);
        }
    }

    @Click(R.id.cancel)
    public void onCancel(){
        // Set before MainActivity is started so that a count event arriving now is ignored.
        cancelled = true;
        MainActivity_.intent(this).start();
        finish();
    }

    @UiThread
    public void onMediaScannerCountEvent(final MediaScannerCountEvent event) {
        if (!cancelled){
            // Example: an event 500 ms after the start gives diff 1500, so the result is acted on
            // 1500 ms later. At 2600 ms diff is -600 and is clamped to 0.
            long diff = ((new Date().getTime() - scanStartedAt));
            diff = 2000 - diff;

            if (diff < 0){
                diff = 0;
            }

            // The subclass routes this method to the main thread, so this Handler is bound to the
            // main looper and the delayed step runs there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled){
                        if (rotatingAnim != null) {
                            rotatingAnim.cancel();
                        }

                        if (showMainActivity) {

                            // A count of 0 or less falls through to the no-files snackbar in both
                            // branches.
                            if (event.getCount() > 0) {

                                MainActivity_.intent(ScanningTracksActivity.this)
                                    .showUploadDialog(true)
                                    .scannedTracksCount(event.getCount())
                                    .start();
                                finish();
                                return;
                            }

                        } else {

                            if (event.getCount() > 0) {

                                UploadScannedTracksActivity_.intent(ScanningTracksActivity.this)
                                    .foundTracks(event.getCount())
                                    .start();
                                finish();
                                return;
                            }
                        }

                        // An indefinite snackbar that stays until OK is pressed or the timer below
                        // fires; either way it is dismissed and the activity finishes.
                        final Snackbar bar = Snackbar.make(getWindow().findViewById(android.R.id.content),
                            noFilesFound,
                            Snackbar.LENGTH_INDEFINITE);
                        bar.setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bar.dismiss();
                                finish();
                            }
                        });

                        bar.show();

                        // Hide the snackbar and close after 3 seconds
                        TimerTask hideSnack = new TimerTask() {
                            @Override
                            public void run() {
                                bar.dismiss();
                                finish();
                            }
                        };

                        // Closes the screen after 3000 ms if OK was not pressed first; the task
                        // runs on the Timer's own thread.
                        hideTimer = new Timer();
                        hideTimer.schedule(hideSnack, 3000);
                    }
                }
            }, diff);
        }
    }
}
