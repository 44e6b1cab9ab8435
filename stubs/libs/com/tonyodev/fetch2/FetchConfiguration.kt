// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2core.Downloader

class FetchConfiguration private constructor(
    val appContext: Context,
    val namespace: String,
    val progressReportingIntervalMillis: Long,
    val concurrentLimit: Int,
    val httpDownloader: Downloader,
    val fetchNotificationManager: FetchNotificationManager?
) {

    class Builder(context: Context) {

        private val appContext = context.applicationContext ?: context
        private var namespace = "LibGlobalFetchLib"
        private var progressReportingIntervalMillis = 2000L
        private var concurrentLimit = 1
        private var httpDownloader: Downloader? = null
        private var fetchNotificationManager: FetchNotificationManager? = null

        fun setNotificationManager(fetchNotificationManager: FetchNotificationManager?): Builder {
            this.fetchNotificationManager = fetchNotificationManager
            return this
        }

        fun setNamespace(namespace: String?): Builder {
            this.namespace = if (namespace.isNullOrEmpty()) "LibGlobalFetchLib" else namespace
            return this
        }

        fun setProgressReportingInterval(progressReportingIntervalMillis: Long): Builder {
            require(progressReportingIntervalMillis >= 0) { "progressReportingIntervalMillis cannot be less than 0" }
            this.progressReportingIntervalMillis = progressReportingIntervalMillis
            return this
        }

        fun setDownloadConcurrentLimit(downloadConcurrentLimit: Int): Builder {
            require(downloadConcurrentLimit >= 0) { "Concurrent limit cannot be less than 0" }
            this.concurrentLimit = downloadConcurrentLimit
            return this
        }

        fun setHttpDownloader(downloader: Downloader): Builder {
            this.httpDownloader = downloader
            return this
        }

        /**
         * With no downloader set, this stub falls back to its OkHttp downloader, unlike Fetch,
         * whose default downloader is built on HttpURLConnection.
         */
        fun build(): FetchConfiguration {
            return FetchConfiguration(
                appContext,
                namespace,
                progressReportingIntervalMillis,
                concurrentLimit,
                httpDownloader ?: com.tonyodev.fetch2okhttp.OkHttpDownloader(null),
                fetchNotificationManager
            )
        }
    }
}
