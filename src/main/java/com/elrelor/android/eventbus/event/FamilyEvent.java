/*
 * Carries one Family value chosen by the sender, fixed at construction and read through getFamily.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.enumeration.Family;

public class FamilyEvent {
    private Family family;

    public FamilyEvent(Family family) {
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }
}
