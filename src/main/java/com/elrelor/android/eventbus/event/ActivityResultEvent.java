/*
 * Carries an activity result's request code, result code and returned intent in public fields that
 * any receiver can read or reassign.
 */
package com.elrelor.android.eventbus.event;

import android.content.Intent;

public class ActivityResultEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
