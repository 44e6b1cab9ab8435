/*
 * On any broadcast, checks whether the SD card is available and posts an SDCardEvent with that
 * result and a second argument of true. The broadcast's contents are not read. FileUtils must be
 * assigned first, which SDCardBroadcastReceiver_ does.
 */
package com.elrelor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.util.SharedPreferencesHelper;

public class SDCardBroadcastReceiver extends BroadcastReceiver {

    FileUtils fileUtils;

    SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean sdCardAvailable = fileUtils.isSdCardAvailable();

        // The second argument is true here, while ChangeStorageLocationService's own posts pass
        // false; that service shows its unmount snackbar only when the flag is set.
        RxBus.post(new SDCardEvent(sdCardAvailable, true));

    }
}
