/*
 * Carries a list of menu options, each a text and a position; the list stays null until setOptions
 * is called.
 */
package com.elrelor.android.eventbus.event;

import java.util.List;

public class DiscoverMenuEvent {
    private List<MenuItem> options;

    public DiscoverMenuEvent() {
    }

    public List<MenuItem> getOptions() {
        return options;
    }

    public void setOptions(List<MenuItem> options) {
        this.options = options;
    }

    /**
     * An inner, non-static class, so each MenuItem must be created through a DiscoverMenuEvent
     * instance and keeps a reference to it.
     */
    public class MenuItem {
        private String text;
        private int position;

        public MenuItem(String text, int position) {
            this.text = text;
            this.position = position;
        }

        public String getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }
    }
}
