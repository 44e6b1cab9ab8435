/*
 * Assigns the FileUtils and preferences helpers from their shared instances on each broadcast,
 * then delegates. Injection must happen before super.onReceive, which calls fileUtils.
 */
package com.elrelor.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.util.SharedPreferencesHelper_;

public final class SDCardBroadcastReceiver_
    extends SDCardBroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent intent) {
            init_(context);
            super.onReceive(context, intent);
    }

    private void init_(Context context) {
        fileUtils = FileUtils_.getInstance_(context);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context);
    }

}
