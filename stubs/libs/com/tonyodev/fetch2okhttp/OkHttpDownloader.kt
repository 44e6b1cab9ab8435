// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2okhttp

import com.tonyodev.fetch2core.Downloader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

open class OkHttpDownloader @JvmOverloads constructor(
    okHttpClient: OkHttpClient?,
    override val fileDownloaderType: Downloader.FileDownloaderType = Downloader.FileDownloaderType.SEQUENTIAL
) : Downloader {

    private val client: OkHttpClient = okHttpClient ?: OkHttpClient.Builder()
        .readTimeout(20_000L, TimeUnit.MILLISECONDS)
        .connectTimeout(15_000L, TimeUnit.MILLISECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .retryOnConnectionFailure(false)
        .build()

    override fun execute(request: Downloader.ServerRequest): Downloader.Response {
        val builder = Request.Builder().url(request.url).get()
        request.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        val response = client.newCall(builder.build()).execute()
        val body = response.body
        return Downloader.Response(
            response.code,
            response.isSuccessful,
            body?.contentLength() ?: -1L,
            body?.byteStream(),
            response
        )
    }

    /**
     * Closing does nothing in this stub; Fetch's OkHttpDownloader closes the responses it still
     * holds open.
     */
    override fun close() {
    }
}
