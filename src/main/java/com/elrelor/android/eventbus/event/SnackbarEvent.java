/*
 * Carries the text of a snackbar message.
 */
package com.elrelor.android.eventbus.event;

public class SnackbarEvent {
    public String message;

    public SnackbarEvent(String message) {
        this.message = message;
    }
}
