/*
 * Turns hardware media-button presses into commands for the playback service. Each key-down event
 * is mapped to a SongPlayer_ action, the service is started with the call each Android version
 * allows, and the choice is logged through the playback-event logger. Intents that are not
 * media-button broadcasts, lack extras or carry no key event are dropped.
 */
package com.elrelor.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.BugFenderHelper_;

import java.util.Objects;

public class MediaControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early unless the intent is non-null and its action is exactly the media-button
        // action.
        if (intent == null || !(intent.getAction() != null
                & Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_BUTTON))) return;
        if (intent.getExtras() == null) return;
        // The key event is read from the EXTRA_KEY_EVENT extra; a missing one ends handling.
        KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int action = event.getAction();

        // Only ACTION_DOWN is handled, so the matching ACTION_UP of the same press does not send a
        // second command; key codes outside the cases below are ignored.
        if (action == KeyEvent.ACTION_DOWN) {
            BugFenderHelper bugFenderHelper = BugFenderHelper_.getInstance_(context);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Intent startIntent = new Intent(context, SongPlayer_.class);
                    startIntent.setAction(SongPlayer.SKIP_BACK);
                    // From Android O a background start must use startForegroundService, and the
                    // extra records which path was taken; the same pattern repeats in every case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startIntent.putExtra("startForegroundService", true);
                        context.startForegroundService(startIntent);
                    } else {
                        startIntent.putExtra("startForegroundService", false);
                        context.startService(startIntent);
                    }
                    // Reads the extra back from the intent so the log shows the flag the service
                    // receives, true on O and later, false before.
                    bugFenderHelper.logPlaybackEvent(String.format("MEDIA CONTROL RECEIVER PREVIOUS - SHOULD START FOREGROUND %b", startIntent.getBooleanExtra("startForegroundService", false)));
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    Intent startIntent = new Intent(context, SongPlayer_.class);
                    startIntent.setAction(SongPlayer.SKIP_FORWARD);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startIntent.putExtra("startForegroundService", true);
                        context.startForegroundService(startIntent);
                    } else {
                        startIntent.putExtra("startForegroundService", false);
                        context.startService(startIntent);
                    }
                    bugFenderHelper.logPlaybackEvent(String.format("MEDIA CONTROL RECEIVER NEXT - SHOULD START FOREGROUND %b", startIntent.getBooleanExtra("startForegroundService", false)));
                    break;
                }
                // The headset hook, pause, play and play-pause keys all send the same PLAY action,
                // so these four keys are not told apart here.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    Intent startIntent = new Intent(context, SongPlayer_.class);
                    startIntent.setAction(SongPlayer.PLAY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startIntent.putExtra("startForegroundService", true);
                        context.startForegroundService(startIntent);
                    } else {
                        startIntent.putExtra("startForegroundService", false);
                        context.startService(startIntent);
                    }
                    bugFenderHelper.logPlaybackEvent(String.format("MEDIA CONTROL RECEIVER PLAY/PAUSE - SHOULD START FOREGROUND %b", startIntent.getBooleanExtra("startForegroundService", false)));
                    break;
                }
                // Stop sends the STOP action through the same version-dependent start.
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    Intent startIntent = new Intent(context, SongPlayer_.class);
                    startIntent.setAction(SongPlayer.STOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startIntent.putExtra("startForegroundService", true);
                        context.startForegroundService(startIntent);
                    } else {
                        startIntent.putExtra("startForegroundService", false);
                        context.startService(startIntent);
                    }
                    bugFenderHelper.logPlaybackEvent(String.format("MEDIA CONTROL RECEIVER STOP - SHOULD START FOREGROUND %b", startIntent.getBooleanExtra("startForegroundService", false)));
                    break;
                }
            }
        }
    }
}
