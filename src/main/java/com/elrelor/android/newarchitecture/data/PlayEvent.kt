/*
 * Immutable play record. Because playObjectId is typed Any, callers must know its concrete type.
 */
package com.elrelor.android.newarchitecture.data

import com.elrelor.android.base.enum_.PlayEventType

data class PlayEvent (val lastPlayed: Long,
                        val playEventType: PlayEventType,
                        val playObjectId: Any,
                        val playCount: Int
)
