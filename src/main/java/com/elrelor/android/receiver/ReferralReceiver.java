/*
 * Accepts broadcasts and ignores them; onReceive has an empty body.
 */
package com.elrelor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
