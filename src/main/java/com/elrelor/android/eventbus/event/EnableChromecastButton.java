/*
 * Carries one flag, read through enableButton(), telling listeners whether to enable the
 * Chromecast button.
 */
package com.elrelor.android.eventbus.event;

public class EnableChromecastButton {
    private boolean enableButton;

    public EnableChromecastButton(boolean enableButton) {
        this.enableButton = enableButton;
    }

    public boolean enableButton() {
        return enableButton;
    }

    public void setEnableButton(boolean enableButton) {
        this.enableButton = enableButton;
    }
}
