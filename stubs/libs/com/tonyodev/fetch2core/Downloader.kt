// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2core

import java.io.Closeable
import java.io.InputStream

interface Downloader : Closeable {

    enum class FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }

    class ServerRequest(val url: String, val headers: Map<String, String>)

    class Response(
        val code: Int,
        val isSuccessful: Boolean,
        val contentLength: Long,
        val byteStream: InputStream?,
        private val closeable: Closeable?
    ) : Closeable {
        override fun close() {
            closeable?.close()
        }
    }

    val fileDownloaderType: FileDownloaderType

    fun execute(request: ServerRequest): Response
}
