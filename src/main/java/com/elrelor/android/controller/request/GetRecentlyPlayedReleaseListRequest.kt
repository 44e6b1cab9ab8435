/*
 * Wraps the pagination sent by getRecentlyPlayedReleaseList; the field is mutable.
 */
package com.elrelor.android.controller.request

import com.elrelor.android.controller.model.Pagination

data class GetRecentlyPlayedReleaseListRequest(var pagination: Pagination)
