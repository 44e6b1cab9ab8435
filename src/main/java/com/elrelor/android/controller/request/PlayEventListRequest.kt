/*
 * Batch of play events, with reportDate set to epoch milliseconds.
 */
package com.elrelor.android.controller.request

import com.elrelor.android.newarchitecture.data.PlayEvent

data class PlayEventListRequest (
    val reportDate: Long,
    val playEventList: List<PlayEvent>
)
