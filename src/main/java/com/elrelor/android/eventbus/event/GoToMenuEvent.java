/*
 * Carries a MainActivity.MenuOption naming which menu entry to navigate to.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.view.activity.MainActivity;

public class GoToMenuEvent {

    /**
     * May be null, since neither the constructor nor the setter checks it.
     */
    private MainActivity.MenuOption menuOption;

    public GoToMenuEvent(MainActivity.MenuOption menuOption) {
        this.menuOption = menuOption;
    }

    public MainActivity.MenuOption getMenuOption() {
        return menuOption;
    }

    public void setMenuOption(MainActivity.MenuOption menuOption) {
        this.menuOption = menuOption;
    }
}
