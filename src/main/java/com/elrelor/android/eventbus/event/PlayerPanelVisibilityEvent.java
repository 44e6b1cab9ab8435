package com.elrelor.android.eventbus.event;

/**
 * Event to be posted when the player panel needs to be either collapsed or expanded.
 */
public class PlayerPanelVisibilityEvent {
    private boolean shouldCollapse;

    public PlayerPanelVisibilityEvent(boolean shouldCollapse) {
        this.shouldCollapse = shouldCollapse;
    }

    /**
     * false means expand; there is no third state such as leave unchanged.
     */
    public boolean shouldCollapse() {
        return shouldCollapse;
    }

    public void setShouldCollapse(boolean shouldCollapse) {
        this.shouldCollapse = shouldCollapse;
    }
}
