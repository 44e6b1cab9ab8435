// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2rx

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request

interface RxFetch {

    fun addListener(listener: FetchListener): RxFetch

    fun enqueue(request: Request): Convertible<Request>

    fun delete(id: Int): Convertible<Download>

    fun hasActiveDownloads(includeAddedDownloads: Boolean): Convertible<Boolean>

    companion object Impl {

        private val instances = HashMap<String, RxFetch>()

        @JvmStatic
        fun getRxInstance(fetchConfiguration: FetchConfiguration): RxFetch {
            synchronized(instances) {
                return instances.getOrPut(fetchConfiguration.namespace) { RxFetchImpl(fetchConfiguration) }
            }
        }
    }
}
