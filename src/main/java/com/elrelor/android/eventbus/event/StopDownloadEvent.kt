/*
 * Marker event with no fields, so only its type carries meaning.
 */
package com.elrelor.android.eventbus.event

class StopDownloadEvent
