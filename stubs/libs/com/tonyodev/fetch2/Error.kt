// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2

enum class Error {
    NONE,
    UNKNOWN,
    HTTP_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_TIMED_OUT,
    FILE_NOT_CREATED
}
