// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2rx

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2.util.toDownloadInfo
import com.tonyodev.fetch2core.Downloader
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class RxFetchImpl(private val configuration: FetchConfiguration) : RxFetch {

    private val context: Context = configuration.appContext
    private val downloader: Downloader = configuration.httpDownloader
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    /**
     * Downloads are kept only in this map, so none outlives the process; Fetch stores them in a
     * database.
     */
    private val downloads = LinkedHashMap<Int, DownloadInfo>()
    private val lock = Any()
    private val uiHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newFixedThreadPool(maxOf(1, configuration.concurrentLimit)) { runnable ->
        Thread(runnable, "Fetch-" + configuration.namespace).apply { isDaemon = true }
    }

    override fun addListener(listener: FetchListener): RxFetch {
        listeners.add(listener)
        return this
    }

    override fun enqueue(request: Request): Convertible<Request> {
        return Convertible(Flowable.create<Request>({ emitter ->
            val downloadInfo = DownloadInfo()
            var start = false
            synchronized(lock) {
                val existing = downloads[request.id]
                if (existing == null || !isActive(existing.status)) {
                    downloadInfo.id = request.id
                    downloadInfo.namespace = configuration.namespace
                    downloadInfo.url = request.url
                    downloadInfo.file = request.file
                    downloadInfo.headers = HashMap(request.headers)
                    downloadInfo.networkType = request.networkType
                    downloadInfo.status = Status.QUEUED
                    downloads[request.id] = downloadInfo
                    start = true
                }
            }
            emitter.onNext(request)
            if (start) {
                notifyListeners(downloadInfo) { listener, download -> listener.onAdded(download) }
                notifyListeners(downloadInfo) { listener, download -> listener.onQueued(download, false) }
                executor.execute { download(downloadInfo) }
            }
            emitter.onComplete()
        }, io.reactivex.BackpressureStrategy.BUFFER))
    }

    override fun delete(id: Int): Convertible<Download> {
        return Convertible(Flowable.fromCallable<Download> {
            val downloadInfo = synchronized(lock) {
                val found = downloads.remove(id) ?: throw IllegalArgumentException("request_does_not_exist")
                found.status = Status.DELETED
                found
            }
            deleteFile(downloadInfo.file)
            notifyListeners(downloadInfo) { listener, download -> listener.onDeleted(download) }
            snapshot(downloadInfo)
        })
    }

    /**
     * In this stub includeAddedDownloads is ignored and only queued or running downloads count. In
     * Fetch, passing true also counts downloads that have only been added.
     */
    override fun hasActiveDownloads(includeAddedDownloads: Boolean): Convertible<Boolean> {
        return Convertible(Flowable.fromCallable {
            synchronized(lock) {
                downloads.values.any { isActive(it.status) }
            }
        })
    }

    private fun isActive(status: Status): Boolean {
        return status == Status.QUEUED || status == Status.DOWNLOADING
    }

    private fun isDeleted(downloadInfo: DownloadInfo): Boolean {
        synchronized(lock) {
            return downloadInfo.status == Status.DELETED || downloads[downloadInfo.id] !== downloadInfo
        }
    }

    private fun download(downloadInfo: DownloadInfo) {
        // The queue takes a queued download up at its next pass, not at once: whoever heard
        // "queued" has done with it before the download's own news comes.
        try {
            Thread.sleep(QUEUE_PASS_MILLIS)
        } catch (e: InterruptedException) {
            return
        }
        if (isDeleted(downloadInfo)) {
            return
        }
        var waitingNotified = false
        while (!isNetworkAvailable(downloadInfo.networkType)) {
            if (!waitingNotified) {
                waitingNotified = true
                notifyListeners(downloadInfo) { listener, download -> listener.onWaitingNetwork(download) }
            }
            try {
                Thread.sleep(NETWORK_RETRY_MILLIS)
            } catch (e: InterruptedException) {
                return
            }
            if (isDeleted(downloadInfo)) {
                return
            }
        }
        synchronized(lock) {
            // Each start writes the file again from its first byte, so a partly finished download
            // never resumes here as it can in Fetch.
            downloadInfo.status = Status.DOWNLOADING
            downloadInfo.downloaded = 0L
        }
        notifyListeners(downloadInfo) { listener, download -> listener.onStarted(download, emptyList(), 1) }
        try {
            downloader.execute(Downloader.ServerRequest(downloadInfo.url, downloadInfo.headers)).use { response ->
                if (!response.isSuccessful || response.byteStream == null) {
                    fail(downloadInfo, if (response.code == 404) Error.HTTP_NOT_FOUND else Error.REQUEST_NOT_SUCCESSFUL, null)
                    return
                }
                synchronized(lock) {
                    downloadInfo.total = response.contentLength
                }
                val output = openOutput(downloadInfo.file)
                if (output == null) {
                    fail(downloadInfo, Error.FILE_NOT_CREATED, null)
                    return
                }
                val startTime = System.currentTimeMillis()
                var lastReport = startTime
                output.use { out ->
                    val input = response.byteStream
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        if (isDeleted(downloadInfo)) {
                            break
                        }
                        val read = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        out.write(buffer, 0, read)
                        synchronized(lock) {
                            downloadInfo.downloaded += read
                        }
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= configuration.progressReportingIntervalMillis) {
                            lastReport = now
                            val elapsedSeconds = maxOf(1L, (now - startTime) / 1000L)
                            val bytesPerSecond = downloadInfo.downloaded / elapsedSeconds
                            val eta = if (downloadInfo.total > 0 && bytesPerSecond > 0) {
                                ((downloadInfo.total - downloadInfo.downloaded) * 1000L) / bytesPerSecond
                            } else {
                                -1L
                            }
                            notifyListeners(downloadInfo) { listener, download -> listener.onProgress(download, eta, bytesPerSecond) }
                        }
                    }
                    out.flush()
                }
                if (isDeleted(downloadInfo)) {
                    deleteFile(downloadInfo.file)
                    return
                }
                if (downloadInfo.total > 0 && downloadInfo.downloaded < downloadInfo.total) {
                    fail(downloadInfo, Error.UNKNOWN, null)
                    return
                }
                synchronized(lock) {
                    downloadInfo.total = downloadInfo.downloaded
                    downloadInfo.status = Status.COMPLETED
                }
                notifyListeners(downloadInfo) { listener, download -> listener.onCompleted(download) }
            }
        } catch (e: Exception) {
            if (!isDeleted(downloadInfo)) {
                fail(downloadInfo, if (e is SocketTimeoutException) Error.CONNECTION_TIMED_OUT else Error.UNKNOWN, e)
            }
        }
    }

    private fun fail(downloadInfo: DownloadInfo, error: Error, throwable: Throwable?) {
        synchronized(lock) {
            downloadInfo.status = Status.FAILED
            downloadInfo.error = error
        }
        notifyListeners(downloadInfo) { listener, download -> listener.onError(download, error, throwable) }
    }

    private fun openOutput(file: String): OutputStream? {
        val uri = Uri.parse(file)
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.openOutputStream(uri, "w")
        } else {
            val target = File(uri.path ?: file)
            target.parentFile?.mkdirs()
            FileOutputStream(target)
        }
    }

    private fun deleteFile(file: String) {
        try {
            val uri = Uri.parse(file)
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.delete(uri, null, null)
            } else {
                File(uri.path ?: file).delete()
            }
        } catch (e: Exception) {
        }
    }

    @Suppress("DEPRECATION")
    private fun isNetworkAvailable(networkType: NetworkType): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = connectivityManager?.activeNetworkInfo ?: return false
            info.isConnected && (networkType == NetworkType.ALL || info.type == ConnectivityManager.TYPE_WIFI)
        } catch (e: SecurityException) {
            true
        }
    }

    private fun snapshot(downloadInfo: DownloadInfo): Download {
        synchronized(lock) {
            return downloadInfo.toDownloadInfo(DownloadInfo())
        }
    }

    private fun notifyListeners(downloadInfo: DownloadInfo, call: (FetchListener, Download) -> Unit) {
        val download = snapshot(downloadInfo)
        uiHandler.post {
            for (listener in listeners) {
                call(listener, download)
            }
        }
    }

    companion object {
        private const val BUFFER_SIZE = 8192
        private const val NETWORK_RETRY_MILLIS = 1000L
        private const val QUEUE_PASS_MILLIS = 500L
    }
}
