/*
 * Carries SD card availability and whether to show a message.
 */
package com.elrelor.android.eventbus.event;

public class SDCardEvent {
    public boolean isSDCardAvailable;
    public boolean showMessage;

    public SDCardEvent(boolean isSDCardAvailable, boolean showMessage) {
        this.isSDCardAvailable = isSDCardAvailable;
        this.showMessage = showMessage;
    }
}
