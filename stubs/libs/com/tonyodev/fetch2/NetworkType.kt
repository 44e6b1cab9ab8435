// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2

enum class NetworkType {
    ALL,
    WIFI_ONLY
}
