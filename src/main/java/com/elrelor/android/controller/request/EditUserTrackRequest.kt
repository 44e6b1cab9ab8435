/*
 * Carries the fields editUserTrack sends; disc and track numbers are non-null IntegerSetting
 * values.
 */
package com.elrelor.android.controller.request

import com.elrelor.android.controller.model.IntegerSetting

data class EditUserTrackRequest (
    val userTrackId: Long?,
    val artistName: String?,
    val title: String?,
    val releaseTitle: String?,
    val discNumber: IntegerSetting,
    val trackNumber: IntegerSetting
)
