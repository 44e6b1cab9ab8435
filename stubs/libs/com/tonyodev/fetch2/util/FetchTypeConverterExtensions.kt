// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2.util

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.database.DownloadInfo

fun Download.toDownloadInfo(downloadInfo: DownloadInfo): DownloadInfo {
    downloadInfo.id = id
    downloadInfo.namespace = namespace
    downloadInfo.url = url
    downloadInfo.file = file
    downloadInfo.status = status
    downloadInfo.error = error
    downloadInfo.downloaded = downloaded
    downloadInfo.total = total
    downloadInfo.headers = HashMap(headers)
    downloadInfo.networkType = networkType
    return downloadInfo
}
