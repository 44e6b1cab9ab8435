/*
 * Declares a setter for an IdlingCallback and a method that receives idle-or-busy flags.
 */
package com.elrelor.android.espresso;

public interface IdlingListener {

    void setIdlingCallback(IdlingCallback idlingCallback);

    void notifyIdlingResource(boolean idle);
}
