/*
 * Immutable, all-nullable device record. Every constructor parameter has a default, so a Device
 * can be built with no arguments.
 */
package com.elrelor.android.newarchitecture.data

import com.elrelor.android.persistence.enumeration.DeviceType
import com.elrelor.android.persistence.enumeration.Platform
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date

/**
 * Unknown JSON properties are skipped rather than failing Jackson deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Device(val platform: Platform? = Platform.MOBILE,
    val deviceType: DeviceType? = DeviceType.ANDROID,
    val deviceId: String? = null,
    val creationDate: Date? = null,
    val version: String? = null,
    val id: String? = null,
    val name: String? = null
)
