// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2

import android.net.Uri

class Request(val url: String, val fileUri: Uri) {

    val file: String = fileUri.toString()

    val id: Int = (url.hashCode() * 31) + file.hashCode()

    val headers: MutableMap<String, String> = mutableMapOf()

    var networkType: NetworkType = NetworkType.ALL

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }
}
