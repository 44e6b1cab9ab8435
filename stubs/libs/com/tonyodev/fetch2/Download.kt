// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2

interface Download {
    val id: Int
    val namespace: String
    val url: String
    val file: String
    val status: Status
    val error: Error
    val downloaded: Long
    val total: Long
    val progress: Int
    val headers: Map<String, String>
    val networkType: NetworkType
}
