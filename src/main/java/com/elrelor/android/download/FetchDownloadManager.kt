/*
 * Wraps one RxFetch instance that downloads a single file at a time over OkHttp, and turns its
 * callbacks into FetchDownloadProgressEvent posts on RxBus. The constructor is private, so
 * instances come only through the companion SingletonHolder. Callers enqueue requests and get back
 * the subscription Disposable, poll hasActiveDownloads synchronously, and delete downloads by id.
 * State changes then reach subscribers through RxBus, not through the return values of these
 * methods.
 */
package com.elrelor.android.download

import android.content.Context
import android.util.Log

import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.FetchDownloadProgressEvent
import com.elrelor.android.util.SingletonHolder
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2.util.toDownloadInfo
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import com.tonyodev.fetch2rx.RxFetch

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class FetchDownloadManager private constructor(context: Context) {
    private var rxFetch: RxFetch

    companion object : SingletonHolder<FetchDownloadManager, Context>(::FetchDownloadManager) {

    }

    init {
        // A call timeout of 0 sets no overall limit, so a long download is bounded only by the
        // 30-second read, write and connect timeouts.
        val okHttpClient = OkHttpClient.Builder()
                .callTimeout(0, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true).followSslRedirects(true)
                .build();

        // Let's use this downloader to leverage OkHTTP
        val downloader = OkHttpDownloader(okHttpClient, Downloader.FileDownloaderType.SEQUENTIAL)
        // Fetch posts no notifications of its own, reports progress at most once every 1000 ms and
        // runs one download at a time. The namespace keeps its stored downloads apart from other
        // Fetch namespaces.
        val fetchConfiguration = FetchConfiguration.Builder(context)
                .setNotificationManager(null)
                .setNamespace("com.elrelor.android.FetchDownloadManager")
                .setProgressReportingInterval(1000)
                .setDownloadConcurrentLimit(1)
                .setHttpDownloader(downloader)
                .build()
        // Pass the FetchConfiguration to instantiate your fetch instance
        rxFetch = RxFetch.Impl.getRxInstance(fetchConfiguration)
        // The queued, completed, cancelled, deleted, error, paused, progress and removed callbacks
        // each post the Download as it is. onAdded, onResumed, onStarted and
        // onDownloadBlockUpdated post nothing, so subscribers learn of a started or resumed
        // download only at its next posted callback.
        rxFetch.addListener(object : FetchListener {
            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onCompleted(download: Download) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onAdded(download: Download) {

            }

            override fun onCancelled(download: Download) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onDeleted(download: Download) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

            }

            override fun onError(download: Download, error: Error, throwable: Throwable?) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onPaused(download: Download) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onRemoved(download: Download) {
                RxBus.post(FetchDownloadProgressEvent(download))
            }

            override fun onResumed(download: Download) {
            }

            override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

            }

            // Only logs, and posts no event while the download waits for the network.
            override fun onWaitingNetwork(download: Download) {
                Log.e("onWaitingNetwork", "onWaitingNetwork")
            }

        })
    }

    fun hasActiveDownloads(): Boolean {
        // Blocks the calling thread for up to 500 ms. An empty result, a timeout or an error each
        // yield false, so false can mean unknown as well as idle.
        return rxFetch.hasActiveDownloads(true).asFlowable().last(false).timeout(500, TimeUnit.MILLISECONDS).onErrorReturnItem(false).blockingGet()
    }

    /**
     * The caller owns the returned Disposable. onNext receives the Request that Fetch accepted,
     * and onError receives any enqueue failure.
     */
    fun enqueue(request: Request, onNext: Consumer<Request>, onError: Consumer<Throwable>): Disposable {
        return rxFetch.enqueue(request).asObservable().subscribe(onNext, onError)
    }

    /**
     * The subscription is not kept, and the outcome is only logged, with the deleted download's
     * status.
     */
    fun delete(enqueueId: Int) {
        rxFetch.delete(enqueueId).asObservable().subscribe({
            Log.e("DELETE ID", it.toDownloadInfo(DownloadInfo()).status.toString())
        }, {
            Log.e("DELETE ERROR", it.message, it)
        })
    }
}
