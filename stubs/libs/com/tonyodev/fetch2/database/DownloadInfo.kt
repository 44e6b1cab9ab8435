// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2.database

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Status

open class DownloadInfo : Download {
    override var id: Int = 0
    override var namespace: String = ""
    override var url: String = ""
    override var file: String = ""
    override var status: Status = Status.QUEUED
    override var error: Error = Error.NONE
    override var downloaded: Long = 0L
    override var total: Long = -1L
    override var headers: Map<String, String> = emptyMap()
    override var networkType: NetworkType = NetworkType.ALL

    override val progress: Int
        get() = when {
            // A completed download gives 100 here, whatever its byte counts; Fetch works progress
            // out from the byte counts alone.
            status == Status.COMPLETED -> 100
            total <= 0L -> -1
            else -> ((downloaded.toDouble() / total.toDouble()) * 100).toInt().coerceIn(0, 100)
        }

    override fun toString(): String {
        return "DownloadInfo(id=$id, url='$url', file='$file', status=$status, error=$error, downloaded=$downloaded, total=$total)"
    }
}
