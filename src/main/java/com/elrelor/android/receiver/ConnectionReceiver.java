/*
 * Reacts to connectivity broadcasts, but only below Lollipop. It stores the offline state on the
 * application object and announces it on RxBus. When Wi-Fi is up, it starts at most one upload
 * that an earlier request left pending under a flag in shared preferences. Its fields must be
 * assigned before onReceive runs; ConnectionReceiver_ does this.
 */
package com.elrelor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.SharedPreferencesHelper;

public class ConnectionReceiver extends BroadcastReceiver {

    eMusic eMusic;

    SharedPreferencesHelper sharedPreferences;

    MediaScanner mediaScanner;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // The offline flag is simply the inverse of being connected, so any connection type
            // counts as online.
            boolean disconnected = !ConnectivityUtils.isConnected(context);

            eMusic.setOfflineMode(disconnected);
            RxBus.post(new OfflineModeEvent(disconnected));

            // pending uploads are only started over Wi-Fi
            if (ConnectivityUtils.isWifiConnected(context)) {

                SharedPreferences preferences = eMusic.getSharedPreferences("com.elrelor.PREFERENCES", 0);
                boolean uploadHasBeenRequested = preferences.getBoolean("com.elrelor.AUTO_UPLOAD", false);
                if (uploadHasBeenRequested) {
                    // Clears the flag with a synchronous commit before uploading, so a later Wi-Fi
                    // broadcast does not start the same upload again.
                    preferences.edit().putBoolean("com.elrelor.AUTO_UPLOAD", false).commit();
                    mediaScanner.uploadFiles();
                }

            }

        }

    }
}
