/*
 * Reports an integer type code for a track item through one method.
 */
package com.elrelor.android.view.adapter.helper;

public interface TrackItem {

    int getTrackItemType();
}
