/*
 * Fills the parent's eMusic, preferences and media-scanner fields from their shared instances on
 * every broadcast, then runs the parent's handling. The order matters because the parent
 * dereferences those fields.
 */
package com.elrelor.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrelor.android.eMusic_;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.util.SharedPreferencesHelper_;

public final class ConnectionReceiver_
    extends ConnectionReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        eMusic = eMusic_.getInstance();
        sharedPreferences = SharedPreferencesHelper_.getInstance_(context);
        mediaScanner = MediaScanner_.getInstance_(context);
    }

}
