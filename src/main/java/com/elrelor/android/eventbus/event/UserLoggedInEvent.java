/*
 * Carries the User object the sender supplies, fixed at construction.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.User;

public class UserLoggedInEvent {
    private User user;

    public UserLoggedInEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
