/*
 * Callback interface that receives one boolean flag saying whether something is idle.
 */
package com.elrelor.android.espresso;

public interface IdlingCallback {
    void notify(boolean idle);
}
