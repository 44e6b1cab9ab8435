/*
 * Wraps one fetch2 Download object as an event, with no other state.
 */
package com.elrelor.android.eventbus.event

import com.tonyodev.fetch2.Download

class FetchDownloadProgressEvent(val download: Download) {
}
